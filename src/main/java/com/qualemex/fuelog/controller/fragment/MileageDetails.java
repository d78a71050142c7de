/*
 * Shows one fuel log entry and its vehicle, both read from the local database, and lets the user
 * attach, replace, remove or share a photo of the invoice. onCreateView sets up the database
 * helper and analytics, then calls loadDetails, which reads the "id" and "showInvoiceAdd"
 * arguments, fills the views and wires the click handlers. Invoice edits go through
 * checkStoragePermission, which either asks for the storage permission (answered in
 * onRequestPermissionsResult) or opens the option dialog. Camera and gallery results arrive in
 * onActivityResult, which shows the image and, one second later, stores a snapshot of the image
 * view through saveInvoice. The interstitial ad and the native ad use the progressDialog helpers,
 * and the interstitial's listener is attached in loadDetails, so loadInterstitialAd relies on
 * loadDetails having run first.
 */
package com.qualemex.fuelog.controller.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.db.MotoCareHelper;
import app.model.AppConstants;
import app.model.AppPreferences;
import app.model.BitmapUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Mileage;
import com.qualemex.fuelog.model.entity.Moto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fields are public and shared across callbacks; mileage and moto are assigned only when
 * loadDetails receives an id other than -1.
 */
public class MileageDetails extends Fragment {

	public MainActivity activity;
	/**
	 * The entry on screen; loadDetails sets it from mileageId, and saveInvoice updates its invoice
	 * bytes in place.
	 */
	public Mileage mileage = null;
	public Moto moto;
	public View rootView;
	public MotoCareHelper database;

	public FirebaseAnalytics analytics;

	public Integer mileageId = -1;
	public TextView dateText, prevKmsText, curKmsText, distanceText, fuelQtyText, fuelPriceText, mileageText, travelCostText, invoiceUpdateText, shareInstructionText, motoNameText, motoRegNoText, motoMileageText, prevKmsTitleText, curKmsTitleText;
	public ImageView invoiceImage, motoImage;
	/**
	 * Camera output target; onActivityResult reads it back for request code 200.
	 */
	public File invoiceFile;
	/**
	 * Holds the most recent image URI: the FileProvider URI given to the camera, the gallery's
	 * returned URI, or a file URI of invoiceFile after a capture.
	 */
	public Uri invoiceUri;
	/**
	 * The single permission name that is checked, requested and compared against permissions[0] in
	 * onRequestPermissionsResult.
	 */
	public String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";

	public InterstitialAd interstitialAd;

	/**
	 * Kept so the previous native ad can be destroyed when a newer one loads.
	 */
	public UnifiedNativeAd nativeAd;

	/**
	 * Created lazily by showProgress and reused after that; dismissProgress only hides it.
	 */
	public ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.mileage_detail_fragment, container, false);
		AppPreferences.getInstance(activity);
		database = new MotoCareHelper(activity);
		analytics = FirebaseAnalytics.getInstance(getActivity());
		analytics.setCurrentScreen(getActivity(), "Log Summary Screen", null);
		// Must come after rootView and database are assigned, because loadDetails looks up views
		// in rootView and reads the entry through database.
		loadDetails();
		return rootView;
	}

	public void loadDetails() {
		// The file name is fixed, so each new camera capture overwrites the previous one in the
		// external cache directory.
		invoiceFile = new File(activity.getExternalCacheDir(), "invoice.jpg");
		int id = -1;
		boolean showInvoiceAdd = false;
		try {
			// The "id" argument is used below as a mileage id. Bundle.getInt yields 0 for a
			// missing key, so id stays -1 only when getArguments() itself throws.
			id = getArguments().getInt("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// getBoolean returns false for a missing key, so the prompt stays off unless the
			// caller asked for it.
			showInvoiceAdd = getArguments().getBoolean("showInvoiceAdd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// newInstance(-1, ...) also lands in the else branch, which shows an error dialog instead
		// of loading the entry.
		if (id != -1) {
			mileageId = id;
			mileage = database.getMileageById(mileageId);
			moto = database.getMoto(mileage.getMotoId());

			// The prompt's "Add Invoice" button takes the same permission path as tapping the
			// invoice label.
			if (showInvoiceAdd) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("Do you want to add the fuel invoice copy?");

				builder.setPositiveButton("Add Invoice", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						checkStoragePermission();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				builder.create().show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Unable to view this record. Try again later.");
			builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Popping the back stack removes this screen and returns to the previous
					// fragment.
					getFragmentManager().popBackStack();
				}
			});
			builder.create().show();
		}

		dateText = (TextView) rootView.findViewById(R.id.mdetails_date);
		prevKmsText = (TextView) rootView.findViewById(R.id.mdetails_prev_kms);
		curKmsText = (TextView) rootView.findViewById(R.id.mdetails_cur_kms);
		prevKmsTitleText = (TextView) rootView.findViewById(R.id.mdetails_prev_kms_title);
		curKmsTitleText = (TextView) rootView.findViewById(R.id.mdetails_cur_kms_title);
		distanceText = (TextView) rootView.findViewById(R.id.mdetails_distance);
		fuelQtyText = (TextView) rootView.findViewById(R.id.mdetails_fuel_qty);
		fuelPriceText = (TextView) rootView.findViewById(R.id.mdetails_fuel_price);
		mileageText = (TextView) rootView.findViewById(R.id.mdetails_mileage);
		travelCostText = (TextView) rootView.findViewById(R.id.mdetails_travel_cost);
		invoiceUpdateText = (TextView) rootView.findViewById(R.id.add_update_invoice_txt);
		shareInstructionText = (TextView) rootView.findViewById(R.id.share_instruction);
		motoNameText = (TextView) rootView.findViewById(R.id.moto_row_name);
		motoRegNoText = (TextView) rootView.findViewById(R.id.moto_row_reg_no);
		motoMileageText = (TextView) rootView.findViewById(R.id.moto_row_mileage);
		invoiceImage = (ImageView) rootView.findViewById(R.id.details_invoice_img);
		motoImage = (ImageView) rootView.findViewById(R.id.moto_row_img);
		// The stored date text is parsed with the first pattern and shown with the second, which
		// uses an abbreviated month name in the default locale.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormatterDisplay = new SimpleDateFormat("dd-MMM-yyyy");
		Date refuelingDate = null;
		try {
			// A parse failure is only printed, and refuelingDate stays null.
			refuelingDate = dateFormatter.parse(mileage.getNotedDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dateText.setText("Refueling date: " + dateFormatterDisplay.format(refuelingDate));
		// A value of 1 means the readings are taken at reserve, so the two titles describe reserve
		// points instead of fill-ups.
		if (moto.getHasReserve() == 1) {
			prevKmsTitleText.setText("Last Reserve");
			curKmsTitleText.setText("Current Reserve");
		} else {
			prevKmsTitleText.setText("Previous Fueling");
			curKmsTitleText.setText("Refueling");
		}
		// "##.##" keeps at most two decimals and drops trailing zeros, so 12345.678 becomes
		// "12345.68" and 3.0 becomes "3"; values below one lose the leading zero, so 0.5 becomes
		// ".5".
		prevKmsText.setText(new DecimalFormat("##.##").format(mileage.getPrevKms()) + " " + mileage.getKmsUnit());
		curKmsText.setText(new DecimalFormat("##.##").format(mileage.getCurrentKms()) + " " + mileage.getKmsUnit());
		// Distance is the current reading minus the previous one; for example, 1250 - 1000 shows
		// as "250" followed by the entry's distance unit.
		distanceText.setText(new DecimalFormat("##.##").format(mileage.getCurrentKms() - mileage.getPrevKms()) + " " + mileage.getKmsUnit());
		fuelQtyText.setText(new DecimalFormat("##.##").format(mileage.getFuelQuantity()) + " " + mileage.getFuelUnit());
		// Html.fromHtml renders HTML entities stored in the cost unit as symbols, and string
		// concatenation keeps only the plain text.
		fuelPriceText.setText(new DecimalFormat("##.##").format(mileage.getPrice()) + " " + Html.fromHtml(mileage.getCostUnit()));
		// Mileage is shown as distance unit per fuel unit, and the line after it shows cost per
		// distance unit.
		mileageText.setText(new DecimalFormat("##.##").format(mileage.getMileage()) + " " + mileage.getKmsUnit() + "/" + mileage.getFuelUnit());
		travelCostText.setText(new DecimalFormat("##.##").format(mileage.getPerKms()) + " " + Html.fromHtml(mileage.getCostUnit()) + "/" + mileage.getKmsUnit());
		// Stored invoice bytes decide the whole invoice state: whether the image shows, whether
		// the label reads "Update" or "Attach", and whether the share hint is visible.
		if (mileage.getInvoiceImage() != null) {
			invoiceImage.setVisibility(View.VISIBLE);
			invoiceUpdateText.setText("Update Invoice");
			shareInstructionText.setVisibility(View.VISIBLE);
			invoiceImage.setImageBitmap(BitmapUtils.toBitmap(mileage.getInvoiceImage()));
		} else {
			invoiceImage.setVisibility(View.GONE);
			invoiceUpdateText.setText("Attach Invoice");
			shareInstructionText.setVisibility(View.GONE);
		}
		motoNameText.setText(moto.getMotoName());
		// The registration number row is hidden when the value is null or empty.
		if (moto.getRegNo() != null && !moto.getRegNo().equals("")) {
			motoRegNoText.setText(moto.getRegNo());
			motoRegNoText.setVisibility(View.VISIBLE);
		} else
			motoRegNoText.setVisibility(View.GONE);

		// Without a stored vehicle image, the layout's default image stays in place.
		if (moto.getImage() != null) {
			motoImage.setImageBitmap(BitmapUtils.toBitmap(moto.getImage()));
		}
		// The average row appears only when the average is non-zero.
		if (moto.getAverageMileage() != 0 && moto.getAverageMileage() != 0.0) {
			motoMileageText.setText("Avg: " + new DecimalFormat("##.##").format(moto.getAverageMileage()) + " " + moto.getKmsUnit() + "/" + moto.getFuelUnit());
			motoMileageText.setVisibility(View.VISIBLE);
		} else
			motoMileageText.setVisibility(View.GONE);

		// Tapping the label re-enters the permission check each time, so a revoked permission is
		// caught before the options dialog opens.
		invoiceUpdateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkStoragePermission();
			}
		});
		// Tapping the image and tapping the instruction text both share the current invoice.
		invoiceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareInvoice();
			}
		});

		shareInstructionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareInvoice();
			}
		});

		// Only the ad and its listener are created here; loading waits until loadInterstitialAd
		// runs after an image is picked.
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(getActivity().getResources().getString(R.string.interstitial_ad_unit_id));
		// Every callback closes the progress dialog opened by loadInterstitialAd, so the spinner
		// closes on whichever callback arrives. Only onAdLoaded also shows the ad.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				dismissProgress();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				dismissProgress();
			}

			@Override
			public void onAdOpened() {
				dismissProgress();
			}

			@Override
			public void onAdLoaded() {
				dismissProgress();
				// The ad is shown as soon as it loads, so calling loadInterstitialAd effectively
				// asks for the ad to be displayed.
				interstitialAd.show();
			}
		});

		// loadNativeAd runs here only when AppConstants.showAds is set.
		if (AppConstants.showAds) {
			loadNativeAd();
		}
	}

	/**
	 * Decodes the stored invoice bytes, writes them as a PNG named invoice_share.png in the
	 * external cache (overwritten on each share), wraps the file in a FileProvider content URI and
	 * opens a share chooser. Any failure is only printed.
	 */
	public void shareInvoice() {
		Bitmap image = BitmapUtils.toBitmap(mileage.getInvoiceImage());

		try {
			File cachePath = new File(activity.getExternalCacheDir(), "invoice_share.png");
			FileOutputStream stream = new FileOutputStream(cachePath);
			// PNG is lossless, so the quality value of 100 does not change the output.
			image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
			cachePath.setReadable(true, false);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
			// this authority is declared and covers the cache path; the exception is caught and
			// printed below.
			Uri uri = FileProvider.getUriForFile(activity, "com.qualemex.fuelog.provider", cachePath);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/png");
			startActivity(Intent.createChooser(intent, "Share image via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one native ad; when it arrives, the ad is inflated into the ad_unified layout,
	 * filled, and swapped into the fl_adplaceholder frame.
	 */
	public final void loadNativeAd() {
		AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getActivity().getResources().getString(R.string.native_ad_unit_id));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				try {
					// The previously held ad is destroyed before the field is replaced.
					if (MileageDetails.this.nativeAd != null) {
						MileageDetails.this.nativeAd.destroy();
					}

					nativeAd = ad;
					FrameLayout frameLayout = rootView.findViewById(R.id.fl_adplaceholder);
					// Inflated with no parent because the view is attached to frameLayout after it
					// is filled.
					UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(R.layout.ad_unified, null);
					populateNativeAd(ad, adView);
					frameLayout.removeAllViews();
					frameLayout.addView(adView);
				} catch (Exception e) {
				}
			}
		});

		// Video creatives start muted.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

		builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		AdLoader adLoader = builder.build();
		// Requests from the listed devices are marked as test requests.
		adLoader.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
				.addTestDevice(AppConstants.hexKey).build());
	}

	/**
	 * Each asset view is registered with adView before it is filled. A missing optional asset
	 * hides its view with INVISIBLE, which keeps the layout space, except the icon, which uses
	 * GONE. setNativeAd is called only after every view has been registered and filled.
	 */
	public final void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		adView.setMediaView(adView.findViewById(R.id.ad_media));
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		}
		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon()
					.getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}
		if (nativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}
		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		// Binds the ad to the view after all asset views are registered, so clicks and impressions
		// map to those views.
		adView.setNativeAd(nativeAd);
		VideoController vc = nativeAd.getVideoController();
		if (vc.hasVideoContent()) {
			// The callback only calls the default onVideoEnd.
			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			});
		}
	}

	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 100: {
				// An empty grantResults array means the request was interrupted, and it is treated
				// the same as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Re-running the check now passes and opens the image options dialog.
					checkStoragePermission();
				} else {
					// When a rationale should not be shown after a denial, the user is sent to the
					// app's system settings page instead of being asked again.
					if (!shouldShowRequestPermissionRationale(storagePermission)) {
						showPermissionDialog(getResources().getString(R.string.permission_alert_dialog),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent appSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										appSettingIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
										startActivityForResult(appSettingIntent, 125);
									}
								});
					} else if (storagePermission.equals(permissions[0])) {
						// Otherwise the explanation dialog is shown, and its OK button requests
						// the permission again.
						showPermissionRationale();
					}
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@TargetApi(23)
	public final void checkStoragePermission() {
		int permission = androidx.core.content.ContextCompat.checkSelfPermission(activity, storagePermission);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(storagePermission)) {
				showPermissionRationale();
			} else {
				// This code must match the case label in onRequestPermissionsResult.
				int STORAGE_PERMISSION_REQUEST = 100;
				requestPermissions(new String[]{storagePermission}, STORAGE_PERMISSION_REQUEST);
			}
			return;
		}
		showImageOptionsDialog();
	}

	/**
	 * Explains why storage access is needed; OK re-requests the permission with code 100, and
	 * Cancel simply closes the dialog.
	 */
	public final void showPermissionRationale() {
		showPermissionDialog(getResources().getString(R.string.permission_dialog), new DialogInterface.OnClickListener() {
			@TargetApi(23)
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestPermissions(new String[]{storagePermission}, 100);
			}
		});
	}

	/**
	 * Not cancelable, so the user must pick OK or Cancel; Cancel has no listener and only closes
	 * the dialog.
	 */
	public final void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("OK", listener)
				.setNegativeButton("Cancel", null)
				.setCancelable(false)
				.create()
				.show();
	}

	/**
	 * The chosen entry is identified by comparing its label with the string resources, not by its
	 * index, so reordering the options array keeps each action tied to its label.
	 */
	public final void showImageOptionsDialog() {
		final CharSequence[] options = {getResources().getString(R.string.str_capture_photo), getResources().getString(R.string.str_choose_from_gallery), getResources().getString(R.string.str_remove), getResources().getString(R.string.str_cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getResources().getString(R.string.str_choose_option));
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals(getResources().getString(R.string.str_capture_photo))) {
					Bundle bundle = new Bundle();
					bundle.putString("details", "Try to add invoice");
					analytics.logEvent("Try_Add_Invoice", bundle);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes straight into invoiceFile through this content URI, which
					// is why the camera result carries no data.
					invoiceUri = FileProvider.getUriForFile(activity, "com.qualemex.fuelog.provider", invoiceFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, invoiceUri);
					startActivityForResult(intent, 200);
				} else if (options[item].equals(getResources().getString(R.string.str_choose_from_gallery))) {
					Bundle bundle = new Bundle();
					bundle.putString("details", "Try to add invoice");
					analytics.logEvent("Try_Add_Invoice", bundle);
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 100 is the gallery request handled in onActivityResult.
					startActivityForResult(intent, 100);
				} else if (options[item].equals(getResources().getString(R.string.str_remove))) {
					Bundle bundle = new Bundle();
					bundle.putString("details", "Try to remove invoice");
					analytics.logEvent("Try_RemoveInvoice", bundle);
					// Removal is saved straight away, without any ad or delay.
					saveInvoice(null);
					dialog.dismiss();
				} else if (options[item].equals(getResources().getString(R.string.str_cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap image = null;
		if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != data) {
			invoiceUri = data.getData();
			System.out.println("Gallery Image URI : " + invoiceUri);
			try {
				// A decode failure leaves image null, and the rest of the branch is skipped.
				image = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), invoiceUri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (image != null) {
				invoiceImage.setImageBitmap(image);
				invoiceImage.setVisibility(View.VISIBLE);
				invoiceUpdateText.setText("Update Invoice");
				shareInstructionText.setVisibility(View.VISIBLE);
				// The interstitial is requested only with a network connection and showAds set.
				// The snapshot is saved either way.
				if (AppConstants.isNetworkAvailable() && AppConstants.showAds)
					loadInterstitialAd();
				// Store a snapshot of the image view once it has been drawn
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						saveInvoice(MileageDetails.this.captureView(invoiceImage));
					}
				}, 1000);
			}
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			// The capture is read back through a file URI of the same invoiceFile that was given
			// to the camera.
			invoiceUri = Uri.fromFile(invoiceFile);
			System.out.println("Camera Image URI : " + invoiceUri);
			try {
				image = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), invoiceUri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (image != null) {
				invoiceImage.setImageBitmap(image);
				invoiceImage.setVisibility(View.VISIBLE);
				invoiceUpdateText.setText("Update Invoice");
				shareInstructionText.setVisibility(View.VISIBLE);
				if (AppConstants.isNetworkAvailable() && AppConstants.showAds)
					loadInterstitialAd();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						saveInvoice(MileageDetails.this.captureView(invoiceImage));
					}
				}, 1000);
			}
		}
	}

	/**
	 * Shows the "Storing image..." spinner, which every interstitial listener callback set in
	 * loadDetails closes. interstitialAd must already exist, so loadDetails has to have run first.
	 */
	public final void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
				.addTestDevice(AppConstants.hexKey).build();
		showProgress("Storing image...");
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * A null image clears the invoice from the view, the in-memory entry and the database row. A
	 * non-null image is encoded by BitmapUtils and written to the entry and the database, and an
	 * analytics event is logged. The non-null branch leaves the views alone because
	 * onActivityResult has already updated them.
	 */
	public void saveInvoice(Bitmap image) {
		if (image == null) {
			invoiceImage.setVisibility(View.GONE);
			invoiceUpdateText.setText("Attach Invoice");
			shareInstructionText.setVisibility(View.GONE);
			mileage.setInvoiceImage(null);
			database.updateInvoiceImage(mileage.getMileageId(), null);
		} else {
			byte[] imageData = BitmapUtils.toByteArray(image);
			mileage.setInvoiceImage(imageData);
			database.updateInvoiceImage(mileage.getMileageId(), imageData);
			Bundle bundle = new Bundle();
			bundle.putString("details", "Invoice added");
			analytics.logEvent("Invoice_Added", bundle);
		}
	}

	/**
	 * The view must already be laid out with a non-zero width and height, because
	 * Bitmap.createBitmap rejects zero dimensions.
	 */
	public final Bitmap captureView(View v) {
		Bitmap snapshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(snapshot);
		Drawable drawable = v.getBackground();
		if (drawable != null) {
			drawable.draw(canvas);
		} else {
			// Without a background drawable, the canvas is filled with white so transparent areas
			// of the view are not stored as transparent pixels.
			canvas.drawColor(Color.WHITE);
		}
		// Draws the view on top of the background, at the view's own size and scaling.
		v.draw(canvas);
		return snapshot;
	}

	/**
	 * Packs the two arguments read by loadDetails. The Integer is unboxed by putInt, so passing
	 * null throws NullPointerException.
	 */
	public static MileageDetails newInstance(Integer mileageId, boolean showInvoiceAdd) {
		MileageDetails myFragment = new MileageDetails();

		Bundle args = new Bundle();
		args.putInt("id", mileageId);
		args.putBoolean("showInvoiceAdd", showInvoiceAdd);
		myFragment.setArguments(args);

		return myFragment;
	}

	/**
	 * Closes any dialog that is showing before showing it again. The message is applied only when
	 * the dialog is first created, so later calls reuse the first message.
	 */
	public final void showProgress(String msg) {
		dismissProgress();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created or it is already hidden, so every ad callback
	 * can call it.
	 */
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
