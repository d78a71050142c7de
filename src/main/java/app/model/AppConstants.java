/*
 * Holds app-wide settings as mutable statics: alarm times, default reminder thresholds, expense
 * type ids, ad settings and the SharedPreferences key names that AppPreferences reads and writes.
 * It also builds the expense type lists and checks network connectivity through the application
 * context. None of the fields are final, so any code can change them at run time.
 */
package app.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.model.app.MyApplication;
import com.qualemex.fuelog.model.entity.ExpanseType;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
	
	/**
	 * Alarm times on a 24-hour clock: the service alarm at 19:45 and the insurance alarm at 06:45.
	 */
	public static int serviceAlarmHour = 19;
	public static int serviceAlarmMinute = 45;
	public static int insuranceAlarmHour = 6;
	public static int insuranceAlarmMinute = 45;

	/**
	 * Defaults that AppPreferences returns when nothing is stored: days before a service or
	 * insurance date, kms before a service, and the reminder interval in days.
	 */
	public static int defaultServiceBeforeDays = 7;
	public static int defaultInsuranceBeforeDays = 7;
	public static int defaultServiceBeforeKms = 200;
	public static int defaultReminderIntervalDays = 1;

	/**
	 * Ids 1 to 9, one for each expense type; getExpenseTypes puts each type at the list index
	 * equal to its id.
	 */
	public static int refuelingTypeId = 1;
	public static int serviceTypeId = 2;
	public static int insuranceTypeId = 3;
	public static int washTypeId = 4;
	public static int tollTypeId = 5;
	public static int engineOilTypeId = 6;
	public static int repairTypeId = 7;
	public static int tireTypeId = 8;
	public static int otherTypeId = 9;
	
	/**
	 * Ad settings, replaced by the remote config values: the interstitial counter's start and its
	 * restart after an ad (both negative), whether ads show, and the list entries per native ad.
	 */
	public static int adCounterStart = -1;
	public static int adCounterAfterAd = -10;
	public static boolean showAds = false;
	
	public static int listEntriesPerAd = 3;
	
	/**
	 * Preference key strings; if one changes, values saved under the old key are no longer read.
	 * reminderIntervalDaysKey stores its value under "service_reminder".
	 */
	public static String insuranceBeforeDaysKey = "insurance_before_days";
	public static String serviceBeforeDaysKey = "service_before_days";
	public static String serviceBeforeKmsKey = "service_before_kms";
	public static String reminderIntervalDaysKey = "service_reminder";

	public static String lastOpenDateTimeKey = "app_last_open_date_time";
	public static String firstTimeLaunchKey = "IsFirstTimeLaunch";
	public static String fingerPrintEnabledKey = "IsFingerPrintEnabled";

	public static String hexKey = "YOUR_HEX_KEY_HERE";

	public static String serviceReminderSuffix = " - Service Reminder";
	public static String insuranceReminderSuffix = " - Insurance Reminder";

	public static List<ExpanseType> getExpenseTypes() {

		List<ExpanseType> expenseTypes = new ArrayList<ExpanseType>();
		
		// Index 0 holds null, so entries 1 to 9 sit at the index equal to their id (index 6 is
		// engine oil, id 6); callers must handle the null.
		expenseTypes.add(null);
		expenseTypes.add(new ExpanseType(refuelingTypeId, R.drawable.mileage, "Refueling", "#4B1055"));
		expenseTypes.add(new ExpanseType(serviceTypeId, R.drawable.service, "Service", "#F7883F"));
		expenseTypes.add(new ExpanseType(insuranceTypeId, R.drawable.insurance, "Insurance", "#86B04D"));
		expenseTypes.add(new ExpanseType(washTypeId, R.drawable.car_wash, "Water wash", "#20A7E4"));
		expenseTypes.add(new ExpanseType(tollTypeId, R.drawable.tollbooth, "Toll Gate", "#7F5E85"));
		expenseTypes.add(new ExpanseType(engineOilTypeId, R.drawable.engine_oil, "Engine oil", "#F33232"));
		expenseTypes.add(new ExpanseType(repairTypeId, R.drawable.quick, "Repair", "#F5F748"));
		expenseTypes.add(new ExpanseType(tireTypeId, R.drawable.tire, "Tire Change", "#454545"));
		expenseTypes.add(new ExpanseType(otherTypeId, R.drawable.other, "Others", "#F720A3"));
		
		return expenseTypes;
	}
	
	public static List<ExpanseType> getGeneralExpenseTypes() {

		List<ExpanseType> expenseTypes = new ArrayList<ExpanseType>();
		
		// This list also has null at index 0, but index 1 holds wash with id 4, so here a position
		// is not the same as an id.
		expenseTypes.add(null);
		expenseTypes.add(new ExpanseType(washTypeId, R.drawable.car_wash, "Water wash", "#20A7E4"));
		expenseTypes.add(new ExpanseType(tollTypeId, R.drawable.tollbooth, "Toll Gate", "#7F5E85"));
		expenseTypes.add(new ExpanseType(engineOilTypeId, R.drawable.engine_oil, "Engine oil", "#F33232"));
		expenseTypes.add(new ExpanseType(repairTypeId, R.drawable.quick, "Repair", "#F5F748"));
		expenseTypes.add(new ExpanseType(tireTypeId, R.drawable.tire, "Tire Change", "#454545"));
		expenseTypes.add(new ExpanseType(otherTypeId, R.drawable.other, "Others", "#F720A3"));
		
		return expenseTypes;
	}


	public static boolean isNetworkAvailable() {
		Context appContext = MyApplication.getInstance().getApplicationContext();
		ConnectivityManager pCM = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo INFO = pCM.getActiveNetworkInfo();
		// False when there is no active network; true while the network is connected or still
		// connecting.
		return (INFO != null && INFO.isConnectedOrConnecting());
	}


}
