/*
 * Wraps the default SharedPreferences to store reminder thresholds, the first-launch and
 * fingerprint flags and the last-open time, taking keys and defaults from AppConstants.
 * getInstance builds one shared instance from the first context it is given. Every write goes
 * through the single stored editor and is committed at once. The class also opens the store page
 * and reads the app's version name.
 */
package app.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPreferences {

	public static AppPreferences instance;
	
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;

	public Context context;
	
	public AppPreferences(Context context) {
		super();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		this.context = context;
	}
	
	/**
	 * Later calls return the cached instance and ignore their context argument.
	 */
	public static AppPreferences getInstance(Context context) {
	    if (instance == null) {
	        instance = new AppPreferences(context);
	    }
	    return instance;
	}
	
	
	/**
	 * Tries the market: scheme first and falls back to the web page when no app can handle that
	 * scheme.
	 */
	public void openPlayStore(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
		    context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}
	
	public int getInsuranceBeforeDays(){
		return getInt(AppConstants.insuranceBeforeDaysKey, AppConstants.defaultInsuranceBeforeDays);
	}

	public int getServiceBeforeDays() {
		return getInt(AppConstants.serviceBeforeDaysKey, AppConstants.defaultServiceBeforeDays);
	}

	public int getServiceBeforeKms() {
		return getInt(AppConstants.serviceBeforeKmsKey, AppConstants.defaultServiceBeforeKms);
	}

	public int getReminderIntervalDays() {
		return getInt(AppConstants.reminderIntervalDaysKey, AppConstants.defaultReminderIntervalDays);
	}

	/**
	 * Returns -1 when the flag has never been stored.
	 */
	public int getFingerPrintEnabled() {
		return preferences.getInt(AppConstants.fingerPrintEnabledKey, -1);
	}
	
	/**
	 * Returns true until setFirstTimeLaunch(false) stores a different value.
	 */
	public boolean isFirstTimeLaunch() {
		return preferences.getBoolean(AppConstants.firstTimeLaunchKey, true);
	}
		
	/**
	 * Saves the time in the device's default time zone to the second. Call getHoursSinceLastOpen
	 * before this, or it measures from a moment ago and returns 0.
	 */
	public void saveLastOpenDateTime() {
		final Date date = new Date();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		putString(AppConstants.lastOpenDateTimeKey, simpleDateFormat.format(date));
	}

	public void setServiceBeforeDays(int serviceBeforeDays){
		putInt(AppConstants.serviceBeforeDaysKey, serviceBeforeDays);
	}
	
	public void setServiceBeforeKms(int serviceBeforeKms){
		putInt(AppConstants.serviceBeforeKmsKey, serviceBeforeKms);
	}
	
	public void setReminderIntervalDays(int intervalDays){
		putInt(AppConstants.reminderIntervalDaysKey, intervalDays);
	}
	
	public void setInsuranceBeforeDays(int insuranceBeforeDays){
		putInt(AppConstants.insuranceBeforeDaysKey, insuranceBeforeDays);
	}
	
	/**
	 * Returns the whole hours between now and the saved last-open time, rounded down: 2h59m gives
	 * 2. When nothing is saved, the default is the current time, so the result is 0.
	 */
	public int getHoursSinceLastOpen(){
		final Date date = new Date();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = date;
		
		try {
			// Formatting and then parsing the time drops the milliseconds, which matches the
			// precision of the saved string.
			d = simpleDateFormat.parse(simpleDateFormat.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
			
		final String lastOpenDateTimeStr = getString(AppConstants.lastOpenDateTimeKey, simpleDateFormat.format(d));
		Date lastOpenDateTime = null;
		try {
			lastOpenDateTime = simpleDateFormat.parse(lastOpenDateTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long diff = d.getTime() - lastOpenDateTime.getTime();
		long hours = diff / (60 * 60 * 1000);
		
		return (int) hours;	
	}
	
	public void setFirstTimeLaunch(boolean isFirstTimeLaunch) {
		editor.putBoolean(AppConstants.firstTimeLaunchKey, isFirstTimeLaunch);
		editor.commit();
	}

	public void setFingerPrintEnabled(int fingerPrintEnabled) {
		editor.putInt(AppConstants.fingerPrintEnabledKey, fingerPrintEnabled);
		editor.commit();
	}
	
	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}
	
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
	
	public String getAppVersionName() {
		String version = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Returns an empty string if the package lookup fails.
		return version;
	}
	
	/**
	 * commit() writes synchronously, so the value is stored by the time this call returns.
	 */
	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}
	
	
}
