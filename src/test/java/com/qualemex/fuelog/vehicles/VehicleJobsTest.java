/*
 * Covers adding, editing, photographing, listing and deleting vehicles through the app's forms
 * under Robolectric, with results checked in the database helper. Photo tests script the outside
 * world: a permission grant, the camera or gallery result, a fake crop app registered with the
 * package manager, and the crop output written to the cache folder. Spinner choices are made by
 * position, and units are checked by the values they store. The static helpers grantStorage,
 * writeJpeg and forgetFileProviderRoots are package-visible because the fuel-log tests reuse them.
 */
package com.qualemex.fuelog.vehicles;

import static com.qualemex.fuelog.AppDriver.click;
import static com.qualemex.fuelog.AppDriver.drawer;
import static com.qualemex.fuelog.AppDriver.idle;
import static com.qualemex.fuelog.AppDriver.start;
import static com.qualemex.fuelog.AppDriver.texts;
import static com.qualemex.fuelog.AppDriver.toast;
import static com.qualemex.fuelog.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import app.adapter.IconItemAdapter;
import app.db.MotoCareHelper;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.AddMoto;
import com.qualemex.fuelog.controller.fragment.Dashboard;
import com.qualemex.fuelog.controller.fragment.MileageEntry;
import com.qualemex.fuelog.controller.fragment.ViewMoto;
import com.qualemex.fuelog.model.entity.Moto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Add, edit, photograph, list and delete vehicles. */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    @Before
    public void setUp() throws Exception {
        // Clears FileProvider's static roots so that this test's cache folder is used.
        forgetFileProviderRoots();
    }

    @Test
    public void addVehicleFromDashboardPromptAndFromList() {
        MainActivity activity = start();
        // With no vehicle stored, the dashboard shows the add-vehicle prompt.
        View prompt = top(activity).getView().findViewById(R.id.add_moto_lay);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        idle();
        // Position 1 of the unit spinners stores Mile, Gallon and $, and the checked reserve
        // switch is stored as 1.
        fill((AddMoto) top(activity), "Bike A", "KA01 1234", true, 1, 1, 1);
        click(top(activity).getView(), R.id.save_txt);

        assertEquals("Vehicle added successfully", toast());
        assertTrue(top(activity) instanceof Dashboard);
        MotoCareHelper db = new MotoCareHelper(activity);
        Moto moto = db.getMotos().get(0);
        assertEquals("Bike A KA01 1234 Mile Gallon $ 1", moto.getMotoName() + " " + moto.getRegNo() + " " + moto.getKmsUnit()
                + " " + moto.getFuelUnit() + " " + moto.getCostUnit() + " " + moto.getHasReserve());
        // Adding a vehicle also creates a pending fuel record for it.
        assertTrue(db.getLatestPendingMileage(moto.getMotoId()).getMileageId() > 0);

        drawer(activity, R.id.menu_moto_list);
        click(top(activity).getView(), R.id.add_moto_fab);
        fill((AddMoto) top(activity), "Car B", "MH02", false, 0, 0, 0);
        click(top(activity).getView(), R.id.save_txt);
        ViewMoto list = (ViewMoto) top(activity);
        // The list keeps insertion order, with a Delete per row and the add button last.
        assertEquals("[Bike A] [KA01 1234] [Delete] [Car B] [MH02] [Delete] [+] ", texts(list.getView()));
        assertEquals(2, db.getMotos().size());
    }

    @Test
    public void addVehicleFieldErrorsSaveNothing() {
        MainActivity activity = start();
        new MotoCareHelper(activity).insertMoto("Bike A", "KA01", "Km", "Litre", null, "$", 0);
        drawer(activity, R.id.menu_moto_list);
        click(top(activity).getView(), R.id.add_moto_fab);
        AddMoto form = (AddMoto) top(activity);

        // Errors come one per save, in the order name, registration, duplicate name.
        click(form.getView(), R.id.save_txt);
        assertEquals(activity.getString(R.string.error_name), form.nameLayout.getError());
        fill(form, "Bike A", "", false, 0, 0, 0);
        click(form.getView(), R.id.save_txt);
        assertEquals(activity.getString(R.string.error_reg_no), form.regNoLayout.getError());
        // The name with surrounding spaces still matches the stored "Bike A", so it is compared
        // after trimming.
        fill(form, " Bike A ", "KA02", false, 0, 0, 0);
        click(form.getView(), R.id.save_txt);
        assertEquals(activity.getString(R.string.error_name_exist), form.nameLayout.getError());

        assertEquals(form, top(activity));
        // None of the failed saves stored a vehicle.
        assertEquals(1, new MotoCareHelper(activity).getMotos().size());
    }

    @Test
    public void editVehicleFromListRow() {
        MainActivity activity = start();
        MotoCareHelper db = new MotoCareHelper(activity);
        db.insertMoto("Bike A", "KA01", "Km", "Litre", null, "$", 0);
        db.insertMoto("Car B", "MH02", "Mile", "Gallon", png(Color.RED), "€", 1);
        drawer(activity, R.id.menu_moto_list);
        ((ViewMoto) top(activity)).listView.getChildAt(1).performClick();
        idle();

        AddMoto form = (AddMoto) top(activity);
        // The form is filled from the stored vehicle: a reserve value of 1 shows as checked, and
        // each spinner shows the stored unit.
        assertEquals("Car B MH02 true Mile Gallon €", form.nameEdit.getText() + " " + form.regNoEdit.getText() + " "
                + form.hasReserveSwitch.isChecked() + " " + form.kmsUnitSpinner.getSelectedItem() + " "
                + form.fuelUnitSpinner.getSelectedItem() + " " + form.costUnitSpinner.getSelectedItem());
        assertNotNull(form.imageBytes);
        form.nameEdit.setText("Car C");
        // Cost position 0 stores ₹, replacing the €.
        form.costUnitSpinner.setSelection(0);
        click(form.getView(), R.id.save_txt);

        assertEquals("vehicle updated successfully", toast());
        Moto moto = db.getMoto(2);
        // The fuel unit and the photo are kept, and no extra vehicle is created.
        assertEquals("Car C ₹ Gallon", moto.getMotoName() + " " + moto.getCostUnit() + " " + moto.getFuelUnit());
        assertNotNull(moto.getImage());
        assertEquals(2, db.getMotos().size());
        assertTrue(texts(top(activity).getView()).contains("[Car C] [MH02]"));
    }

    @Test
    public void vehiclePhotoFromCameraThroughTheCropApp() throws Exception {
        MainActivity activity = start();
        drawer(activity, R.id.menu_moto_list);
        click(top(activity).getView(), R.id.add_moto_fab);
        AddMoto form = (AddMoto) top(activity);
        fill(form, "Bike A", "KA01", false, 0, 0, 0);

        // The first tap on the photo asks for storage permission through the platform's permission
        // request intent.
        form.imageView.performClick();
        idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.intent.getAction());
        grantStorage(activity, ask.intent);
        chooseOption(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write temp.jpg in the cache folder through the app's FileProvider
        // authority.
        assertEquals("content://com.qualemex.fuelog.provider/cache/temp.jpg",
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

        // The crop app is registered before the camera returns, so the photo is handed straight to
        // it.
        cropApp(activity, "com.crop.one");
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.crop.one", crop.intent.getComponent().getPackageName());
        // The crop is started with request code 300.
        assertEquals(300, crop.requestCode);
        // Writes the file the crop app would have produced.
        writeJpeg(new File(activity.getExternalCacheDir(), "moto_img.jpeg"), 800, 600);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();

        Bitmap shown = BitmapFactory.decodeByteArray(form.imageBytes, 0, form.imageBytes.length);
        // An 800x600 crop output ends up as 400x300 image bytes.
        assertEquals("400x300", shown.getWidth() + "x" + shown.getHeight());
        click(form.getView(), R.id.save_txt);
        // The stored photo has the same length as the bytes held by the form.
        assertEquals(form.imageBytes.length, new MotoCareHelper(activity).getMoto(1).getImage().length);
    }

    @Test
    public void cropAppNoneOneOrSeveral() {
        MainActivity activity = start();
        // Granting the permission up front skips the request, so the option dialog opens directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawer(activity, R.id.menu_moto_list);
        click(top(activity).getView(), R.id.add_moto_fab);
        AddMoto form = (AddMoto) top(activity);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Intent picked = new Intent().setData(activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image));

        form.imageView.performClick();
        idle();
        chooseOption(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        idle();
        // With no crop app installed, the user gets a toast and no activity is started.
        assertEquals("Cann't find image croping app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        cropApp(activity, "com.crop.one");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        idle();
        Intent direct = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.crop.one", direct.getComponent().getPackageName());
        assertEquals(picked.getData(), direct.getData());
        // With one crop app, it is started directly on the picked Uri with an output width of 200.
        assertEquals(200, direct.getIntExtra("outputX", 0));

        // Registrations add up, so now two apps answer the crop intent and a chooser dialog lists
        // both.
        cropApp(activity, "com.crop.two");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.getListView().getAdapter() instanceof IconItemAdapter);
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(1);
        ShadowActivity.IntentForResult chosen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.crop.two", chosen.intent.getComponent().getPackageName());
        // The chosen app gets read permission on the picked Uri and the same request code, 300.
        assertTrue((chosen.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(300, chosen.requestCode);
    }

    @Test
    public void removePhotoShowsDefaultAndSavesNoImage() {
        MainActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MotoCareHelper db = new MotoCareHelper(activity);
        db.insertMoto("Bike A", "KA01", "Km", "Litre", png(Color.BLUE), "$", 0);
        drawer(activity, R.id.menu_moto_list);
        ((ViewMoto) top(activity)).listView.getChildAt(0).performClick();
        idle();
        AddMoto form = (AddMoto) top(activity);

        form.imageView.performClick();
        idle();
        // Item 2 removes the photo: the form drops its bytes and shows the default image.
        chooseOption(2);
        assertNull(form.imageBytes);
        assertEquals(R.drawable.ic_default_vehicle, shadowOf(form.imageView.getDrawable()).getCreatedFromResId());
        click(form.getView(), R.id.save_txt);
        // The vehicle is saved without a photo.
        assertNull(db.getMoto(1).getImage());
    }

    @Test
    public void listVehiclesAndDeleteOneWithItsRecords() {
        MainActivity activity = start();
        MotoCareHelper db = new MotoCareHelper(activity);
        db.insertMoto("Bike A", "KA01", "Km", "Litre", png(Color.GREEN), "$", 0);
        db.insertMoto("Car B", "", "Km", "Litre", null, "$", 0);
        db.updateCurrentMileage(2, 100, 200, 50, 5, "2026-01-10", 20, 0.5f);
        db.insertService(2, 200, "2026-01-11", 1000, 90, 30);
        db.insertExpanse(2, 4, 15, "2026-01-12", "");
        // A recycled row of a vehicle without a photo shows the default image, in the spinner too.
        drawer(activity, R.id.menu_log_entry);
        Spinner spinner = ((MileageEntry) top(activity)).motoSpinner;
        // Passing the row built for Bike A, which has a photo, as the view to recycle for Car B,
        // which has none, checks that the row is reset to the default image.
        View recycled = spinner.getAdapter().getDropDownView(1, spinner.getAdapter().getDropDownView(0, null, spinner), spinner);
        assertEquals(R.drawable.ic_default_vehicle, shadowOf(((ImageView) recycled.findViewById(R.id.moto_row_img)).getDrawable()).getCreatedFromResId());
        drawer(activity, R.id.menu_moto_list);
        ViewMoto list = (ViewMoto) top(activity);
        // The same recycling check for the vehicle list adapter.
        recycled = list.listView.getAdapter().getView(1, list.listView.getAdapter().getView(0, null, list.listView), list.listView);
        assertEquals(R.drawable.ic_default_vehicle, shadowOf(((ImageView) recycled.findViewById(R.id.view_moto_img)).getDrawable()).getCreatedFromResId());

        assertEquals("[Bike A] [KA01] [Delete] [Car B] [Delete] [+] ", texts(list.getView()));
        // A blank registration hides its text view.
        assertEquals(View.GONE, list.listView.getChildAt(1).findViewById(R.id.view_moto_reg_no).getVisibility());
        assertTrue(((ImageView) list.listView.getChildAt(0).findViewById(R.id.view_moto_img)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.ic_default_vehicle, shadowOf(((ImageView) list.listView.getChildAt(1)
                .findViewById(R.id.view_moto_img)).getDrawable()).getCreatedFromResId());

        // Deletes Car B, which holds a fuel record, a service and an expense.
        list.listView.getChildAt(1).findViewById(R.id.view_moto_delete).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("[Bike A] [KA01] [Delete] [+] ", texts(list.getView()));
        assertEquals(0, db.getMileageList(2).size());
        assertEquals(0, db.getServices(2).size());
        assertEquals(0, db.getOtherExpanses(2).size());
        // All of Car B's records are gone, including its road-map entries.
        assertEquals(0, db.getRoadMapLogs(2).size());
        assertEquals(1, db.getMotos().size());
    }

    /**
     * Units are chosen by spinner position, not by value.
     */
    private static void fill(AddMoto form, String name, String regNo, boolean reserve, int kms, int fuel, int cost) {
        form.nameEdit.setText(name);
        form.regNoEdit.setText(regNo);
        form.hasReserveSwitch.setChecked(reserve);
        form.kmsUnitSpinner.setSelection(kms);
        form.fuelUnitSpinner.setSelection(fuel);
        form.costUnitSpinner.setSelection(cost);
    }

    private static void chooseOption(int index) {
        // Clicks an item of the latest option dialog, then idles so its action completes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** Answers the system's permission request with a grant, as the permission screen would. */
    static void grantStorage(Activity activity, Intent request) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answers the permission request intent; a result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {0}));
        idle();
    }

    private static void cropApp(Activity activity, String pkg) {
        // Makes the package manager resolve the crop action on image types to a fake app with an
        // activity named after its package.
        Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Crop";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(crop, info);
    }

    static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds a solid red bitmap compressed as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** FileProvider caches its roots statically, while each Robolectric test has its own cache folder. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static cache by reflection and empties it, so the next Uri lookup
        // rebuilds the roots from the current test's folders rather than an earlier test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static byte[] png(int color) {
        // Builds a 40x40 solid bitmap and turns it into bytes with the app's own conversion, for
        // use as a stored vehicle photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return app.model.BitmapUtils.toByteArray(bitmap);
    }
}
