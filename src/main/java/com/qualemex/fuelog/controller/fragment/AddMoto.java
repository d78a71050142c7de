/*
 * Shows a form for adding a new vehicle or editing a stored one, including an optional photo, and
 * writes it through MotoCareHelper. An "id" argument switches to edit mode, where the stored
 * vehicle fills the text fields, the reserve switch and the three unit spinners. Tapping the image
 * starts a chain: a storage permission check, a choice of camera, gallery or removal, then an
 * external crop activity. The crop's output is downsampled, shown, and kept as bytes in
 * imageBytes. saveMoto validates the text fields, inserts or updates the row with those bytes,
 * logs an analytics event and pops the back stack.
 */
package com.qualemex.fuelog.controller.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.adapter.IconItemAdapter;
import app.db.MotoCareHelper;
import app.model.ActionItem;
import app.model.BitmapUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Moto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddMoto extends Fragment implements View.OnClickListener
{
    public TextView saveText;
    public EditText nameEdit,regNoEdit;
    public ImageView imageView;
    public Spinner kmsUnitSpinner,fuelUnitSpinner, costUnitSpinner;
    public Switch hasReserveSwitch;
    public TextInputLayout nameLayout,regNoLayout;
    public View rootView;
    public Moto editingMoto;
    /**
     * -1 means a new vehicle is being added. Any other value is the id of the vehicle being
     * edited, which also skips the unique-name check in saveMoto.
     */
    public int motoId=-1;
    /**
     * Image bytes saved with the vehicle. Null means no image, and the "Remove" option resets it
     * to null.
     */
    public byte[] imageBytes=null;
    public String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public MotoCareHelper motoRepository;
    public MainActivity activity;
    /**
     * imageFile receives the crop output and tempFile the camera capture, both in the external
     * cache dir. The crop-result branch of onActivityResult deletes both.
     */
    public File imageFile=null,tempFile;
    public Uri imageUri;
    public FirebaseAnalytics analytics;
    /**
     * Stays "Edit " unless onCreateView finds no id; it is used only in the analytics screen name.
     */
    public String titlePrefix="Edit ";

    public static AddMoto create()
    {
        AddMoto inst = new AddMoto();
        return inst;
    }

    public static AddMoto newInstance(Integer id)
    {
        AddMoto inst = new AddMoto();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        inst.setArguments(bundle);
        return inst;
    }

    /**
     * Without arguments getArguments() returns null, so the lookup throws and is caught. id then
     * stays -1 and the form opens in add mode with empty fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = (MainActivity) getActivity();
        rootView=inflater.inflate(R.layout.add_moto_fragment, container, false);

        int id=-1;
        try
        {
            id=getArguments().getInt("id");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(id==-1)
        {
            titlePrefix="Add ";
        }
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), titlePrefix+"Vehicle Screen", null);

        motoRepository=new MotoCareHelper(activity);

        // Views must be bound before edit mode writes into them below.
        initViews();

        if(id!=-1)
        {
            motoId=id;
            editingMoto =motoRepository.getMoto(motoId);

            nameEdit.setText(editingMoto.getMotoName());
            regNoEdit.setText(editingMoto.getRegNo());

            // The reserve flag is stored as an int. Any non-zero value checks the switch, and
            // saveMoto writes back 1 or 0.
            boolean hasReserve=editingMoto.getHasReserve()!=0;
            hasReserveSwitch.setChecked(hasReserve);

            imageBytes=editingMoto.getImage();
            if(imageBytes!=null)
                imageView.setImageBitmap(BitmapUtils.toBitmap(imageBytes));

            // Each unit is located by exact string match in its resource array, the same strings
            // saveMoto stores. A stored value not in the array falls back to index 0. The second
            // argument to setSelection requests an animated change.
            String[] kmsUnits=getResources().getStringArray(R.array.kms_unit_dropdown_arrays);
            int kmsIndex=0;
            for(int i=0;i<kmsUnits.length;i++)
            {
                if(kmsUnits[i].equals(editingMoto.getKmsUnit()))
                {
                    kmsIndex=i;
                    break;
                }
            }
            kmsUnitSpinner.setSelection(kmsIndex, true);

            String[] fuelUnits=getResources().getStringArray(R.array.fuel_unit_dropdown_arrays);
            int fuelIndex=0;
            for(int i=0;i<fuelUnits.length;i++)
            {
                if(fuelUnits[i].equals(editingMoto.getFuelUnit()))
                {
                    fuelIndex=i;
                    break;
                }
            }
            fuelUnitSpinner.setSelection(fuelIndex, true);

            String[] costUnits=getResources().getStringArray(R.array.cost_unit_dropdown_arrays);
            int costIndex=0;
            for(int i=0;i<costUnits.length;i++)
            {
                if(costUnits[i].equals(editingMoto.getCostUnit()))
                {
                    costIndex=i;
                    break;
                }
            }
            costUnitSpinner.setSelection(costIndex, true);
        }

        return rootView;
    }

    public void initViews()
    {
        // Both paths are fixed, so each image round overwrites the same two files in the external
        // cache dir.
        imageFile=new File(activity.getExternalCacheDir(),"moto_img.jpeg");
        tempFile=new File(activity.getExternalCacheDir(),"temp.jpg");
        imageView=(ImageView)rootView.findViewById(R.id.moto_image);

        kmsUnitSpinner=(Spinner)rootView.findViewById(R.id.kms_unit_spinner);
        fuelUnitSpinner=(Spinner)rootView.findViewById(R.id.fuel_unit_spinner);
        costUnitSpinner=(Spinner)rootView.findViewById(R.id.cost_unit_spinner);
        saveText=(TextView)rootView.findViewById(R.id.save_txt);
        nameEdit=(EditText)rootView.findViewById(R.id.moto_name_ed_txt);
        regNoEdit=(EditText)rootView.findViewById(R.id.moto_reg_no_ed_txt);
        hasReserveSwitch=(Switch)rootView.findViewById(R.id.kms_has_reserve);

        nameLayout=(TextInputLayout)rootView.findViewById(R.id.moto_name_lay);
        regNoLayout=(TextInputLayout)rootView.findViewById(R.id.moto_reg_no_lay);

        saveText.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.save_txt:
                saveMoto();
                break;
            case R.id.moto_image:
                requestImagePermission();
                break;
        }
    }

    /**
     * When the permission is already granted, this goes straight to showImageOptions. Otherwise it
     * asks with request code 100, first showing the rationale dialog when Android reports one is
     * due. The answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void requestImagePermission()
    {
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(activity, storagePermission);
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            if (shouldShowRequestPermissionRationale(storagePermission))
            {
                showPermissionRationale();
            }
            else
            {
                requestPermissions(new String[] {storagePermission}, 100);
            }
        }
        else
        {
            showImageOptions();
        }
    }

    /**
     * Rejects an empty or whitespace-only name with an error and focus; otherwise it turns the
     * layout's error state off.
     */
    public final boolean validateName()
    {
        if (nameEdit.getText().toString().trim().isEmpty())
        {
            nameLayout.setError(getString(R.string.error_name));
            focusView(nameEdit);
            return false;
        }
        else
        {
            nameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Rejects a trimmed name that getMotoCountByName reports as already used by at least one
     * stored vehicle.
     */
    public final boolean validateNameUnique()
    {
        String name=nameEdit.getText().toString().trim();
        int count= motoRepository.getMotoCountByName(name);

        if(count!=0)
        {
            nameLayout.setError(getString(R.string.error_name_exist));
            focusView(nameEdit);
            return false;
        }
        else
        {
            nameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same empty check as validateName, applied to the registration number.
     */
    public final boolean validateRegNo()
    {
        if (regNoEdit.getText().toString().trim().isEmpty())
        {
            regNoLayout.setError(getString(R.string.error_reg_no));
            focusView(regNoEdit);
            return false;
        }
        else
        {
            regNoLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    public final void focusView(View view)
    {
        if (view.requestFocus())
        {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * After the rationale, OK repeats the permission request with the same code 100.
     */
    public final void showPermissionRationale()
    {
        String alert=getResources().getString(R.string.permission_dialog);
        showConfirmDialog(alert, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[] {storagePermission}, 100);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Only OK runs the listener; Cancel
     * just closes the dialog.
     */
    public final void showConfirmDialog(String alert,DialogInterface.OnClickListener okClickListener)
    {
        new AlertDialog.Builder(activity)
                .setMessage(alert)
                .setPositiveButton("OK", okClickListener)
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Code 100 is the storage permission request. A grant reruns requestImagePermission, which now
     * reaches showImageOptions. A denial with no rationale due, as after the user blocks further
     * prompts, offers the app's system settings page under code 125, which onActivityResult has no
     * branch for. A denial with a rationale due shows the rationale again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    requestImagePermission();
                }
                else
                {
                    if(!shouldShowRequestPermissionRationale(storagePermission))
                    {
                        String alert=getResources().getString(R.string.permission_alert_dialog);
                        showConfirmDialog(alert, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 125);
                            }
                        });
                    }
                    else if(this.storagePermission.equals(permissions[0]))
                    {
                        showPermissionRationale();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The tapped option is identified by comparing its text to the same string resources. Capture
     * passes a FileProvider URI for tempFile as EXTRA_OUTPUT, so the camera writes the full photo
     * there. Gallery uses ACTION_PICK with code 100, the same number as the permission request,
     * but its result arrives through onActivityResult instead.
     */
    public final void showImageOptions()
    {
        final CharSequence[] options = {getResources().getString(R.string.str_capture_photo), getResources().getString(R.string.str_choose_from_gallery), getResources().getString(R.string.str_remove), getResources().getString(R.string.str_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.str_choose_option));
        builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals(getResources().getString(R.string.str_capture_photo))) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            imageUri = FileProvider.getUriForFile(activity, "com.qualemex.fuelog.provider", tempFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, 200);
                        } else if (options[item].equals(getResources().getString(R.string.str_choose_from_gallery))) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 100);
                        } else if (options[item].equals(getResources().getString(R.string.str_remove))) {
                            imageBytes=null;
                            imageView.setImageResource(R.drawable.ic_default_vehicle);
                            dialog.dismiss();
                        } else if (options[item].equals(getResources().getString(R.string.str_cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked image's URI becomes the crop input. The old crop output is
        // deleted first, so a file at imageFile after code 300 can only come from the new crop.
        if ((requestCode == 100) && (resultCode == activity.RESULT_OK) && (data != null)) {
            imageFile.delete();
            imageUri = data.getData();
            System.out.println("Gallery Image URI : "+imageUri);
            startCrop();
        } else if ((requestCode == 200) && (resultCode == activity.RESULT_OK)) {
            imageFile.delete();
            imageUri = FileProvider.getUriForFile(activity, "com.qualemex.fuelog.provider", tempFile);
            System.out.println("Camera Image URI : "+imageUri);
            startCrop();
        } else if (requestCode == 300) {
            try {
                if (imageFile.exists()) {
                    Bitmap b = decodeSampledBitmap(imageFile);
                    imageView.setImageBitmap(b);
                    this.imageBytes = BitmapUtils.toByteArray(b);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tempFile.exists()) {
                tempFile.delete();
            }
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions, without pixel memory. The
     * second decodes at a power-of-two sample size that keeps both sides at or above 200. Any
     * IOException yields null.
     */
    public final Bitmap decodeSampledBitmap(File f)
    {
        try
        {
            final int REQUIRED_SIZE = 200;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            // For example, 1000x800 halves to 500x400 (scale 2), then to 250x200 (scale 4). The
            // next halving, 125x100, drops below 200, so the image decodes at sample size 4, about
            // 250x200. An image under 400 on either side keeps scale 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halve the sample size until either side would drop below the required size
            while (true)
            {
                if (width_tmp / 2 < REQUIRED_SIZE  || height_tmp / 2 < REQUIRED_SIZE)
                {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return bitmap;
        }
        catch(IOException e)
        {
            return null;
        }
    }

    /**
     * Sends the image at imageUri to an installed crop activity. The crop is asked for a 200x200
     * square written to imageFile, and the result returns under code 300.
     */
    public final void startCrop()
    {

        ArrayList<ActionItem> dataList =new ArrayList<>();

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image/*");

        // Finds the activities that answer the crop action. If there are none, the chain stops
        // with a toast and imageBytes is left unchanged.
        List<ResolveInfo> list =activity.getPackageManager().queryIntentActivities(cropIntent, 0);

        int size = list.size();
        if (size == 0)
        {
            Toast.makeText(activity, "Cann't find image croping app", Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            cropIntent.setData(imageUri);
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

            // A single crop app is started directly, otherwise the user picks one
            if(size==1)
            {
                Intent i = new Intent(cropIntent);
                ResolveInfo res	=	list.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                // The read grant lets the crop app open content URIs such as the FileProvider one
                // built for camera photos.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(i, 300);
            }
            else
            {
                // Each list entry gets its own copy of cropIntent bound to one app, with its label
                // and icon for the chooser. Tapping an entry launches that copy with code 300.
                for (ResolveInfo res : list) {
                    ActionItem item=new ActionItem();
                    item.title=activity.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    item.icon=activity.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    item.intent = new Intent(cropIntent);
                    item.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    item.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    dataList.add(item);
                }
                IconItemAdapter adapter = new IconItemAdapter(activity.getApplicationContext(), dataList);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Choose Croping App");
                builder.setCancelable(false);
                builder.setAdapter(adapter,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        startActivityForResult(dataList.get(item).intent, 300);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        if(imageUri!=null)
                        {
                            activity.getContentResolver().delete(imageUri, null, null);
                            imageUri=null;
                        }
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * The name is checked first, then the registration number. Uniqueness is checked only when
     * adding, so an edited vehicle can keep its own name. Spinner values are stored as their
     * display strings, which are the strings onCreateView matches when editing.
     */
    public void saveMoto()
    {
        if (!validateName()) {
            return;
        }

        if (!validateRegNo()) {
            return;
        }



        int hasReserve=hasReserveSwitch.isChecked()?1:0;

        // A failed unique-name check stops here before any row is written.
        if(motoId==-1)
        {
            if (!validateNameUnique()) {
                return;
            }

            motoRepository.insertMoto(nameEdit.getText().toString().trim(),regNoEdit.getText().toString().trim(),
                    String.valueOf(kmsUnitSpinner.getSelectedItem()),String.valueOf(fuelUnitSpinner.getSelectedItem()),
                    imageBytes,String.valueOf(costUnitSpinner.getSelectedItem()),hasReserve);

            ((MainActivity) getActivity()).showToast("Vehicle added successfully");
            Bundle params = new Bundle();
            params.putString("details", "Vehicle Added");
            analytics.logEvent("Vehicle_Added", params);
            getFragmentManager().popBackStack();
        }
        else
        {
            motoRepository.updateMoto(motoId,nameEdit.getText().toString().trim(),regNoEdit.getText().toString().trim(),
                    String.valueOf(kmsUnitSpinner.getSelectedItem()),String.valueOf(fuelUnitSpinner.getSelectedItem()),
                    imageBytes,String.valueOf(costUnitSpinner.getSelectedItem()),hasReserve);

            ((MainActivity) getActivity()).showToast("vehicle updated successfully");
            Bundle params = new Bundle();
            params.putString("details", "Vehicle Updated");
            analytics.logEvent("Vehicle_Updated", params);
            getFragmentManager().popBackStack();
        }
    }
}
