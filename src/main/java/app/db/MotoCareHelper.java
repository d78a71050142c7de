package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.AppConstants;
import app.model.AppPreferences;

import com.qualemex.fuelog.model.entity.Expanse;
import com.qualemex.fuelog.model.entity.LogPipChart;
import com.qualemex.fuelog.model.entity.Mileage;
import com.qualemex.fuelog.model.entity.Moto;
import com.qualemex.fuelog.model.entity.MotoInsurance;
import com.qualemex.fuelog.model.entity.MotoService;
import com.qualemex.fuelog.model.entity.Notify;
import com.qualemex.fuelog.model.entity.RoadMapLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data access helper over a prefilled SQLite file shipped in the app assets. Each public method
 * opens the database, does its work and closes it again before returning, so callers never hold a
 * handle. Table rows link to a bike through moto_id.
 */
public class MotoCareHelper extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    public static Integer version = 1;

    public final Context context;
    /**
     * This default is always replaced in the constructor with the folder of
     * context.getDatabasePath("motocare.sqlite"), where SQLiteOpenHelper opens the database.
     */
    public String databasePath = "/data/data/com.qualemex.fuelog/databases/";
    /**
     * Supplies the "before days" and "before kms" thresholds that decide which reminders
     * getInsuranceNotifications and getServiceNotifications return.
     */
    public AppPreferences reminderSettings;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public MotoCareHelper(Context context) {

        // The file name must match the asset name and the path checked in isDatabaseExists, or the
        // copy and the open would point at different files.
        super(context, "motocare.sqlite", null, version);
        this.context = context;
        // reminder settings
        reminderSettings = AppPreferences.getInstance(context);
        // Path to the just created empty db
        databasePath = context.getDatabasePath("motocare.sqlite").getParent() + File.separator;
    }

    /**
     * Left empty because the schema and seed data come from the asset copy made in ensureDatabase,
     * not from DDL here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    /**
     * Empty as well, so raising version has no effect on the schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {}

    /**
     * Check whether the database already exists and return boolean accordingly
     * @return true if it exists, false if it doesn't
     */
    public final boolean isDatabaseExists() {
        // Checks only that the file exists, not what it holds; a file left by an earlier open
        // keeps the asset from being copied again.
        File dbFile = new File(databasePath + "motocare.sqlite");
        return dbFile.exists();
    }

    /**
     * Copies the database from the assets-folder. This is done by
     * reading the db-file from the assets folder and writing it to
     * the path where the database is expected to be
     * @throws java.io.IOException
     */
    public final void copyDatabaseFromAssets() throws IOException {
        // close database
        close();

        // get input
        InputStream myInput = context.getAssets().open("motocare.sqlite");
        // Path to the just created empty db
        String outFileName = databasePath + "motocare.sqlite";
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        // InputStream.read returns -1 at end of stream, so the loop stops there; only the first
        // length bytes of the buffer are valid on each pass.
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        // Streams are closed only on the success path; an IOException from read or write leaves
        // them to the caller's error handling.
        myOutput.close();
        myInput.close();
        // open database
        this.getWritableDatabase().close();
    }

    /**
     * Ensure database and copy if necessary
     * @throws IOException
     */
    public final void ensureDatabase() throws IOException{
        // Ensure database
        boolean dbExist = isDatabaseExists();
        // Runs only on first launch, when no database file exists yet. Opening a readable database
        // first makes SQLiteOpenHelper create the databases directory and an empty file, which the
        // asset copy then overwrites.
        if (!dbExist) {
            //By calling this method an empty database will be created
            //in the default system path
            this.getReadableDatabase().close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // The copy failure is rethrown as an unchecked Error, so the declared IOException
                // never comes from this branch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Return other expanse of an motor bike
     * @param motoId
     * @return
     */
    public List<Object> getOtherExpanses(int motoId) {
        List<Object> expanseList = new ArrayList<Object>();
        // Newest expense first. Dates are compared as text, so they must be stored in a form that
        // sorts lexically, such as yyyy-MM-dd. Returns an empty list when the bike has no
        // expenses.
        String selectQuery = "SELECT * from other_expanse WHERE moto_id = " + motoId + " ORDER BY expanse_date DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Expanse expanse = new Expanse();
                    expanse.setExpanseId(cursor.getInt(cursor.getColumnIndex("expanse_id")));
                    expanse.setMotoId(cursor.getInt(cursor.getColumnIndex("moto_id")));
                    expanse.setExpanseType(cursor.getInt(cursor.getColumnIndex("expanse_type")));
                    expanse.setExpanseCost(cursor.getFloat(cursor.getColumnIndex("expanse_cost")));
                    expanse.setExpanseDate(cursor.getString(cursor.getColumnIndex("expanse_date")));
                    expanse.setExpanseDes(cursor.getString(cursor.getColumnIndex("expanse_des")));

                    // Adding expanse to list
                    expanseList.add(expanse);
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            // Closing here is safe because every later call reopens through getWritableDatabase.
            db.close();
        }

        return expanseList;
    }

    /**
     * Get insurances
     * @param motoId
     * @return
     */
    public List<Object> getInsurances(int motoId) {
        List<Object> insuranceList = new ArrayList<Object>();
        String selectQuery = "SELECT * from insurance WHERE moto_id = " + motoId + " ORDER BY insurance_date DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    MotoInsurance insurance = new MotoInsurance();
                    insurance.setInsuranceId(cursor.getInt(cursor.getColumnIndex("id")));
                    insurance.setMotoId(cursor.getInt(cursor.getColumnIndex("moto_id")));
                    insurance.setInsuranceValidYears(cursor.getInt(cursor.getColumnIndex("valid_years")));
                    insurance.setInsuranceDate(cursor.getString(cursor.getColumnIndex("insurance_date")));
                    insurance.setInsuranceCost(cursor.getFloat(cursor.getColumnIndex("insurance_cost")));
                    // Adding insurance to list
                    insuranceList.add(insurance);
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }

        return insuranceList;
    }

    /**
     * Get all mileage lists of a motobike
     * @param motoId
     * @return
     */
    public List<Object> getMileageList(int motoId) {
        List<Object> mileageList = new ArrayList<Object>();
        // current_kms = '' marks the single open (pending) record of a bike, and this filter
        // leaves it out of the history. moto_type's fuel_unit is aliased to fuel_qty so that
        // "fuel_unit" below still resolves to the kms_log column. The highest odometer reading
        // comes first.
        String selectQuery = "SELECT MG.*, M.kms_unit, M.fuel_unit as fuel_qty, M.cost_unit from kms_log as MG LEFT JOIN moto_type as M ON (M.id = MG.moto_id) WHERE MG.current_kms != '' and MG.moto_id = " + motoId + " ORDER BY MG.current_kms DESC, MG.noted_date DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Mileage mileage = new Mileage();
                    // "id" resolves to kms_log.id, since the joined moto_type supplies only the
                    // three unit columns.
                    mileage.setMileageId(cursor.getInt(cursor.getColumnIndex("id")));
                    mileage.setMotoId(cursor.getInt(cursor.getColumnIndex("moto_id")));
                    mileage.setPrevKms(cursor.getFloat(cursor.getColumnIndex("prev_kms")));
                    mileage.setCurrentKms(cursor.getFloat(cursor.getColumnIndex("current_kms")));
                    mileage.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                    mileage.setFuelQuantity(cursor.getFloat(cursor.getColumnIndex("fuel_unit")));
                    mileage.setNotedDate(cursor.getString(cursor.getColumnIndex("noted_date")));
                    mileage.setInvoiceImage(cursor.getBlob(cursor.getColumnIndex("invoice_image")));
                    mileage.setMileage(cursor.getFloat(cursor.getColumnIndex("mileage")));
                    mileage.setPerKms(cursor.getFloat(cursor.getColumnIndex("per_kms")));
                    mileage.setKmsUnit(cursor.getString(cursor.getColumnIndex("kms_unit")));
                    mileage.setFuelUnit(cursor.getString(cursor.getColumnIndex("fuel_qty")));
                    mileage.setCostUnit(cursor.getString(cursor.getColumnIndex("cost_unit")));
                    // Adding mileage to list
                    mileageList.add(mileage);
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }

        return mileageList;
    }

    /**
     * Return Service Lists of one Motor bike
     * @param motoId
     * @return
     */
    public List<Object> getServices(int motoId) {
        List<Object> serviceList = new ArrayList<Object>();
        // Same aliasing as the mileage query: fuel_qty carries the bike's fuel unit name. Rows are
        // ordered by odometer reading, then by date.
        String selectQuery = "SELECT S.*, M.kms_unit, M.fuel_unit as fuel_qty, M.cost_unit from service as S LEFT JOIN moto_type as M ON (M.id = S.moto_id) WHERE S.moto_id = " + motoId + " ORDER BY S.service_kms DESC, S.service_date DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    MotoService service = new MotoService();
                    service.setServiceId(cursor.getInt(cursor.getColumnIndex("id")));
                    service.setMotoId(cursor.getInt(cursor.getColumnIndex("moto_id")));
                    service.setServiceKms(cursor.getFloat(cursor.getColumnIndex("service_kms")));
                    service.setServiceDate(cursor.getString(cursor.getColumnIndex("service_date")));
                    service.setNextKms(cursor.getInt(cursor.getColumnIndex("next_kms")));
                    service.setNextDays(cursor.getInt(cursor.getColumnIndex("next_days")));
                    service.setKmsUnit(cursor.getString(cursor.getColumnIndex("kms_unit")));
                    service.setFuelUnit(cursor.getString(cursor.getColumnIndex("fuel_qty")));
                    service.setCostUnit(cursor.getString(cursor.getColumnIndex("cost_unit")));
                    service.setServiceCost(cursor.getFloat(cursor.getColumnIndex("service_cost")));
                    // Adding service to list
                    serviceList.add(service);
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }

        return serviceList;
    }

    /**
     *  Return expanse of an motor bike
     * @param expanseId
     * @return
     */
    public Expanse getExpanse(int expanseId) {
        // Returned even when no row matches, with its fields left at their defaults. If several
        // rows match, the last one read wins.
        Expanse expanse = new Expanse();
        String selectQuery = "SELECT * from other_expanse WHERE expanse_id = " + expanseId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows
            if (cursor.moveToFirst()) {
                do {
                    expanse.setExpanseId(cursor.getInt(cursor.getColumnIndex("expanse_id")));
                    expanse.setMotoId(cursor.getInt(cursor.getColumnIndex("moto_id")));
                    expanse.setExpanseType(cursor.getInt(cursor.getColumnIndex("expanse_type")));
                    expanse.setExpanseCost(cursor.getFloat(cursor.getColumnIndex("expanse_cost")));
                    expanse.setExpanseDate(cursor.getString(cursor.getColumnIndex("expanse_date")));
                    expanse.setExpanseDes(cursor.getString(cursor.getColumnIndex("expanse_des")));
                } while (cursor.moveToNext());
            }
        }  finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }

        return expanse;
    }

    /**
     * Return logs of an motor bike
     * @param motoId
     * @return
     */
    public List<Object> getRoadMapLogs(int motoId) {
        List<Object> logList = new ArrayList<Object>();
        String selectQuery = "SELECT * from log WHERE moto_id = " + motoId + " ORDER BY log_date DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    RoadMapLog log = new RoadMapLog();
                    log.setLogId(cursor.getInt(cursor.getColumnIndex("log_id")));
                    log.setMotoId(cursor.getInt(cursor.getColumnIndex("moto_id")));
                    log.setLogType(cursor.getInt(cursor.getColumnIndex("log_type")));
                    // The log's id column holds the id of the source row (kms_log, service,
                    // insurance or other_expanse), selected together with log_type.
                    log.setDataId(cursor.getInt(cursor.getColumnIndex("id")));
                    log.setLogMessage(cursor.getString(cursor.getColumnIndex("log_message")));
                    log.setLogCost(cursor.getFloat(cursor.getColumnIndex("log_cost")));
                    log.setLogDate(cursor.getString(cursor.getColumnIndex("log_date")));
                    // Adding log to list
                    logList.add(log);
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }

        return logList;
    }

    /**
     * Returns mileage details by Id
     * @param mileageId
     * @return
     */
    public Mileage getMileageById(int mileageId) {
        Mileage mileage = new Mileage();
        // Same select and aliasing as getMileageList, narrowed to one kms_log row. A missing id
        // yields an empty Mileage.
        String selectQuery = "SELECT MG.*, M.kms_unit, M.fuel_unit as fuel_qty, M.cost_unit from kms_log as MG LEFT JOIN moto_type as M ON (M.id = MG.moto_id) WHERE MG.id = " + mileageId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows
            if (cursor.moveToFirst()) {
                do {
                    mileage.setMileageId(cursor.getInt(cursor.getColumnIndex("id")));
                    mileage.setMotoId(cursor.getInt(cursor.getColumnIndex("moto_id")));
                    mileage.setPrevKms(cursor.getFloat(cursor.getColumnIndex("prev_kms")));
                    mileage.setCurrentKms(cursor.getFloat(cursor.getColumnIndex("current_kms")));
                    mileage.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                    mileage.setFuelQuantity(cursor.getFloat(cursor.getColumnIndex("fuel_unit")));
                    mileage.setNotedDate(cursor.getString(cursor.getColumnIndex("noted_date")));
                    mileage.setMileage(cursor.getFloat(cursor.getColumnIndex("mileage")));
                    mileage.setInvoiceImage(cursor.getBlob(cursor.getColumnIndex("invoice_image")));
                    mileage.setPerKms(cursor.getFloat(cursor.getColumnIndex("per_kms")));
                    mileage.setKmsUnit(cursor.getString(cursor.getColumnIndex("kms_unit")));
                    mileage.setFuelUnit(cursor.getString(cursor.getColumnIndex("fuel_qty")));
                    mileage.setCostUnit(cursor.getString(cursor.getColumnIndex("cost_unit")));
                } while (cursor.moveToNext());
            }
        }  finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }

        return mileage;
    }

    /**
     * Return lates pending mileage details by moto id
     * @param motoId
     * @return
     */
    public Mileage getLatestPendingMileage(int motoId) {
        Mileage mileage = new Mileage();
        // Selects the open record that updateCurrentMileage and updateFuelMileage write into. If
        // more than one open row exists, the last one read is returned.
        String selectQuery = "SELECT MG.*, M.kms_unit, M.fuel_unit as fuel_qty, M.cost_unit from kms_log as MG LEFT JOIN moto_type as M ON (M.id = MG.moto_id) WHERE MG.current_kms = '' and MG.moto_id = " + motoId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows
            if (cursor.moveToFirst()) {
                do {
                    mileage.setMileageId(cursor.getInt(cursor.getColumnIndex("id")));
                    mileage.setMotoId(cursor.getInt(cursor.getColumnIndex("moto_id")));
                    mileage.setPrevKms(cursor.getFloat(cursor.getColumnIndex("prev_kms")));
                    mileage.setCurrentKms(cursor.getFloat(cursor.getColumnIndex("current_kms")));
                    mileage.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                    mileage.setFuelQuantity(cursor.getFloat(cursor.getColumnIndex("fuel_unit")));
                    mileage.setNotedDate(cursor.getString(cursor.getColumnIndex("noted_date")));
                    mileage.setInvoiceImage(cursor.getBlob(cursor.getColumnIndex("invoice_image")));
                    mileage.setMileage(cursor.getFloat(cursor.getColumnIndex("mileage")));
                    mileage.setPerKms(cursor.getFloat(cursor.getColumnIndex("per_kms")));
                    mileage.setKmsUnit(cursor.getString(cursor.getColumnIndex("kms_unit")));
                    mileage.setFuelUnit(cursor.getString(cursor.getColumnIndex("fuel_qty")));
                    mileage.setCostUnit(cursor.getString(cursor.getColumnIndex("cost_unit")));
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }

        return mileage;
    }
    /**
     * Return an motor bike
     * @param motoId
     * @return
     */
    public Moto getMoto(int motoId) {
        Moto moto = new Moto();
        String selectQuery = "SELECT * from moto_type WHERE id = " + motoId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows
            if (cursor.moveToFirst()) {
                do {
                    moto.setMotoId(cursor.getInt(cursor.getColumnIndex("id")));
                    moto.setMotoName(cursor.getString(cursor.getColumnIndex("moto_name")));
                    moto.setRegNo(cursor.getString(cursor.getColumnIndex("moto_reg_no")));
                    moto.setKmsUnit(cursor.getString(cursor.getColumnIndex("kms_unit")));
                    moto.setFuelUnit(cursor.getString(cursor.getColumnIndex("fuel_unit")));
                    moto.setImage(cursor.getBlob(cursor.getColumnIndex("moto_image")));
                    moto.setHasReserve(cursor.getInt(cursor.getColumnIndex("hasReserve")));
                    moto.setCostUnit(cursor.getString(cursor.getColumnIndex("cost_unit")));
                    float avgMileage = 0;
                    // Rows whose mileage is '' (the open record and records reopened by
                    // deleteMileage) are left out of the average. This second cursor runs on the
                    // same handle while the outer cursor is still open.
                    Cursor averageMileageCursor = db.rawQuery("SELECT AVG(mileage) as avg_mileage FROM kms_log WHERE mileage != '' and moto_id = " +motoId, null);
                    if (averageMileageCursor.moveToFirst()) {
                        do {
                            avgMileage = averageMileageCursor.getFloat(averageMileageCursor.getColumnIndex("avg_mileage"));
                        } while (averageMileageCursor.moveToNext());
                    }
                    averageMileageCursor.close();
                    moto.setAverageMileage(avgMileage);
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }
        return moto;
    }

    /**
     * Returns insurance renewal message
     * @param motoId
     * @return
     */
    public String getInsuranceRenewalMessage(int motoId) {
        String insuranceMessage = "";
        // Expiry is the start date plus valid_years years, minus one day. For example, 2020-03-15
        // with valid_years 1 gives 2021-03-14. ORDER BY uses the computed insurance_date alias, so
        // the first row has the latest expiry.
        String selectQuery = "SELECT date(date(insurance_date, '+'|| valid_years ||' year'), '-1 days') as insurance_date from insurance WHERE moto_id = " + motoId + " ORDER BY insurance_date DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // read the latest expiry date
            if (cursor.moveToFirst()) {
                // date() yields NULL when the stored date or valid_years cannot be read as a date.
                // In that case, or when there are no rows, the message stays empty.
                if (cursor.getString(cursor.getColumnIndex("insurance_date")) != null) {

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat formatDate = new SimpleDateFormat("dd-MMM-yyyy");

                    Date d = null;
                    try {
                        d = formatter.parse(cursor.getString(cursor.getColumnIndex("insurance_date")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // With the example above, the message reads "Renew insurance before
                    // 14-Mar-2021".
                    insuranceMessage = "Renew insurance before " + formatDate.format(d);
                }
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }
        return insuranceMessage;
    }

    /**
     * Returns service due message
     * @param motoId
     * @return
     */
    public String getServiceDueMessage(int motoId) {
        String serviceDueMessage = "";
        // MAX without GROUP BY always returns exactly one row. SQLite takes the bare S columns
        // from the row holding the highest service_kms, so a service at 12000 with next_kms 3000
        // gives next_service 15000.
        String selectQuery = "SELECT (MAX(S.service_kms) + S.next_kms) as next_service, date(S.service_date, '+'|| S.next_days ||' day') as next_date, M.kms_unit  FROM service as S LEFT JOIN moto_type as M ON (M.id = S.moto_id) WHERE S.moto_id = " + motoId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and update message
            if (cursor.moveToFirst()) {
                do {

                    // With no service rows, the single aggregate row has NULL columns, so the
                    // message stays empty.
                    if (cursor.getString(cursor.getColumnIndex("next_date")) != null) {

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat formatDate = new SimpleDateFormat("dd-MMM-yyyy");

                        Date d = null;
                        try {
                            d = formatter.parse(cursor.getString(cursor.getColumnIndex("next_date")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // "##.##" prints at most two decimals and no grouping, so 15000 prints as
                        // "15000" and 1500.5 as "1500.5".
                        serviceDueMessage = "Upcoming service will be " + formatDate.format(d)
                                + " or " + new DecimalFormat("##.##").format(cursor.getFloat(cursor.getColumnIndex("next_service")))
                                + " " + cursor.getString(cursor.getColumnIndex("kms_unit")) +" which comes first";
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }

        return serviceDueMessage;
    }

    /**
     * Delete an Expanse and log from other_expanse and log table
     * @param expanseId
     * @param logType
     * @param motoId
     */
    public void deleteExpanse(int expanseId, int logType, int motoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The expense row is removed first; its log entry is removed next, using the expense id as
        // the log id and the caller's log type.
        db.execSQL("DELETE FROM other_expanse WHERE expanse_id = " + expanseId);
        db.close();
        deleteLogById(motoId, logType, expanseId);
    }

    /**
     * Delete a road map log by id
     * @param motoId
     * @param logType
     * @param id
     */
    public void deleteLogById(int motoId, int logType, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A log entry is identified by the triple moto_id, log_type and source id; the same id can
        // appear under different types.
        db.execSQL("DELETE FROM log WHERE moto_id = " + motoId + " and log_type = " + logType
                + " and id = " + id);
        db.close();
    }

    /**
     * Delete all logs by type and motoId
     * @param motoId
     * @param logType
     */
    public void deleteLogsByType(int motoId, int logType) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM log WHERE moto_id = " + motoId + " and log_type = " + logType);
        db.close();
    }

    /**
     * Insert new mileage record
     * @param motoId
     * @param prevKms
     */
    public void insertMileage(int motoId, float prevKms) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_id", motoId);
        values.put("prev_kms", String.valueOf(prevKms));
        // The empty string, not NULL, marks this row as the bike's open record; every ''
        // comparison in this class depends on it.
        values.put("current_kms", "");
        db.insert("kms_log", null, values);
        db.close();
    }

    /**
     * Update current mileage and insert next new mileage record
     * @param motoId
     * @param prevKms
     * @param currentKms
     * @param price
     * @param fuelQuantity
     * @param notedDate
     * @param mileage
     * @param perKms
     * @return
     */
    public int updateCurrentMileage(int motoId, float prevKms, float currentKms, float price,
                                    float fuelQuantity, String notedDate, float mileage, float perKms) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_id", motoId);
        values.put("prev_kms", String.valueOf(prevKms));
        values.put("current_kms", String.valueOf(currentKms));
        values.put("price", price);
        values.put("fuel_unit", fuelQuantity);
        values.put("noted_date", notedDate);
        values.put("mileage", mileage);
        values.put("per_kms", perKms);

        // Closes the open record by filling in the reading. After this the bike has no open row
        // until insertMileage below adds one.
        db.update("kms_log", values, " current_kms = '' and moto_id = " + motoId, null);
        // Looks the closed row up again by its readings, because update returns only a row count.
        // The float values are written into the SQL as the same text they were stored from, so a
        // reading such as 1000.3 compares equal.
        String selectQuery = "SELECT id from kms_log WHERE prev_kms = " + prevKms + " and current_kms = " + currentKms + " and moto_id = " + motoId + " ORDER BY current_kms DESC, noted_date DESC";
        Cursor mileageCursor = db.rawQuery(selectQuery, null);
        int id = 0;
        try {
            // looping through all rows and keep the last id
            if (mileageCursor.moveToFirst()) {
                // If several rows match, the id of the last row in this order is kept; 0 means no
                // match.
                do {
                    id = mileageCursor.getInt(mileageCursor.getColumnIndex("id"));
                } while (mileageCursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            mileageCursor.close();
            db.close();
        }
        // Insert new record
        insertMileage(motoId, currentKms);
        // save refueling log
        saveLogEntry(motoId, AppConstants.refuelingTypeId, id, "", price, notedDate, AppConstants.refuelingTypeId);
        return id;
    }

    /**
     * Update Fuel mileage
     * @param motoId
     * @param prevKms
     * @param price
     * @param fuelQuantity
     * @param notedDate
     */
    public void updateFuelMileage(int motoId, float prevKms, float price,
                                  float fuelQuantity, String notedDate) {
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_id", motoId);
        values.put("prev_kms", String.valueOf(prevKms));
        values.put("price", price);
        values.put("fuel_unit", fuelQuantity);
        values.put("noted_date", notedDate);
        // Fills price and fuel into the open record without setting current_kms, so the record
        // stays open.
        id = db.update("kms_log", values, " current_kms = '' and moto_id = " + motoId, null);
        db.close();
        id = getLatestPendingMileage(motoId).getMileageId();
        // save refueling log
        saveLogEntry(motoId, AppConstants.refuelingTypeId, id, "", price, notedDate, AppConstants.refuelingTypeId);
    }

    /**
     * Update invoice image in milegae table
     * @param mileageId
     * @param image
     */
    public void updateInvoiceImage(int mileageId, byte[] image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("invoice_image", image);
        // Matches nothing, and changes nothing, when the id does not exist.
        db.update("kms_log", values, "id = " + mileageId, null);
        db.close();
    }

    /**
     * Delete fuel log and mileage
     * @param mileageId
     * @param motoId
     * @param prevKms
     */
    public void deleteMileage(int mileageId, int motoId, float prevKms) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete also requires prev_kms to match, so a stale id paired with different readings
        // removes nothing.
        db.execSQL("DELETE FROM kms_log WHERE moto_id = " + motoId + " and id = " + mileageId +
                " and prev_kms = " + prevKms);
        ContentValues values = new ContentValues();
        values.put("current_kms", "");
        values.put("price", "");
        values.put("fuel_unit", "");
        values.put("noted_date", "");
        values.put("mileage", "");
        values.put("per_kms", "");
        // Reopens the top row of the history (highest current_kms, then latest date), whose
        // Delete was tapped: it is blanked back to ''. For example, deleting the open row with
        // prev_kms 1800 makes the 1500→1800 record open again, starting at 1500. The top row is
        // taken even when the user typed a last reading that differs from its current_kms.
        db.update("kms_log", values, "id = (SELECT id FROM kms_log WHERE moto_id = ? and current_kms != ''"
                + " ORDER BY current_kms DESC, noted_date DESC LIMIT 1)", new String[]{String.valueOf(motoId)});
        db.close();
        // Drops the refueling log entries keyed by the deleted kms_log id and by the reopened
        // record, whose cost was blanked above.
        deleteLogById(motoId, AppConstants.refuelingTypeId, mileageId);
        deleteLogById(motoId, AppConstants.refuelingTypeId, getLatestPendingMileage(motoId).getMileageId());
    }

    /**
     * Insert new Motor bike
     * @param motoName Moto Name
     * @param motoRegNo Registration Number of Motor bike
     * @param kmsUnit Mileage unit
     * @param fUnit Fuel unit
     * @param image Image
     * @param costUnit Cost Unit
     * @param hasReserve Has reserve or not
     */
    public void insertMoto(String motoName, String motoRegNo, String kmsUnit, String fUnit,
                           byte[] image, String costUnit, Integer hasReserve) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_name", motoName);
        values.put("moto_reg_no", motoRegNo);
        values.put("kms_unit", kmsUnit);
        values.put("fuel_unit", fUnit);
        values.put("moto_image", image);
        values.put("cost_unit", costUnit);
        values.put("hasReserve", hasReserve);
        // The new bike's row id becomes the moto_id of its first open mileage record. That record
        // has no prev_kms yet.
        long motoId = db.insert("moto_type", null, values);
        ContentValues mileageValues = new ContentValues();
        mileageValues.put("moto_id", motoId);
        mileageValues.put("current_kms", "");
        db.insert("kms_log", null, mileageValues);
        db.close();
    }

    /**
     * Update motor bike details
     * @param motoId Moto id
     * @param motoName Moto Name
     * @param motoRegNo Registration Number of Motor bike
     * @param kmsUnit Mileage unit
     * @param fUnit Fuel unit
     * @param image Image
     * @param costUnit Cost Unit
     * @param hasReserve Has reserve or not
     */
    public void updateMoto(int motoId, String motoName, String motoRegNo, String kmsUnit, String fUnit,
                           byte[] image, String costUnit, Integer hasReserve) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_name", motoName);
        values.put("moto_reg_no", motoRegNo);
        values.put("kms_unit", kmsUnit);
        values.put("fuel_unit", fUnit);
        values.put("moto_image", image);
        values.put("cost_unit", costUnit);
        values.put("hasReserve", hasReserve);
        db.update("moto_type", values, "id = " + motoId, null);
        db.close();
    }

    /**
     * Returns the number of motor bikes with the given name
     * @param motoName
     * @return
     */
    public int getMotoCountByName(String motoName) {
        // Bound as an argument, so the name is matched exactly and any quotes in it need no
        // escaping.
        String selectQuery = "SELECT * from moto_type WHERE moto_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(motoName)});
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns the names of all motor bikes
     * @return
     */
    public String[] getMotoNames() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from moto_type", null);
        // The array is sized from the row count and filled by cursor position, so names keep the
        // table's row order.
        String[] motoNames = new String[cursor.getCount()];
        try {
            if (cursor.moveToFirst()) {
                do {
                    motoNames[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("moto_name"));
                } while (cursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }
        return motoNames;
    }

    /**
     * Delete an motor bike entry
     * @param motoId
     */
    public void deleteMotoData(int motoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes data rows and the other expenses' log entries first and the bike last, then the
        // refueling, service and insurance log entries through separate connections.
        db.execSQL("DELETE FROM kms_log WHERE moto_id = " + motoId);
        db.execSQL("DELETE FROM service WHERE moto_id = " + motoId);
        db.execSQL("DELETE FROM insurance WHERE moto_id = " + motoId);
        db.execSQL("DELETE FROM other_expanse WHERE moto_id = ?", new Object[]{motoId});
        db.execSQL("DELETE FROM log WHERE moto_id = ? and log_type >= ?", new Object[]{motoId, AppConstants.washTypeId});
        db.execSQL("DELETE FROM moto_type WHERE id = " + motoId);
        db.close();
        deleteLogsByType(motoId, AppConstants.refuelingTypeId);
        deleteLogsByType(motoId, AppConstants.serviceTypeId);
        deleteLogsByType(motoId, AppConstants.insuranceTypeId);
    }

    /**
     * Delete all mileage records and refueling logs of a motor bike
     * and start a new pending mileage record
     * @param motoId
     */
    public void resetMileage(int motoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the bike's whole mileage history and starts a fresh open record with no
        // prev_kms, then drops its refueling log entries.
        db.execSQL("DELETE FROM kms_log WHERE moto_id = " + motoId);
        ContentValues values = new ContentValues();
        values.put("moto_id", motoId);
        values.put("current_kms", "");
        db.insert("kms_log", null, values);
        db.close();
        deleteLogsByType(motoId, AppConstants.refuelingTypeId);
    }

    /**
     * Delete pending mileage records of a motor bike
     * @param motoId
     */
    public void deleteMileageRecords(int motoId) {
        // Lists the bike's open records. Each one is removed through deleteMileage, which also
        // reopens its predecessor and drops its refueling log entry.
        String activeMileageSelectQuery = "SELECT MG.id, MG.prev_kms, MG.moto_id from kms_log as MG LEFT JOIN moto_type as M ON (M.id = MG.moto_id) WHERE MG.current_kms = '' and MG.moto_id = " + motoId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor activeMileageCursor = db.rawQuery(activeMileageSelectQuery, null);
        try {
            // looping through all rows and deleting them
            if (activeMileageCursor.moveToFirst()) {
                do {
                    deleteMileage(activeMileageCursor.getInt(activeMileageCursor.getColumnIndex("id")),
                            activeMileageCursor.getInt(activeMileageCursor.getColumnIndex("moto_id")),
                            activeMileageCursor.getFloat(activeMileageCursor.getColumnIndex("prev_kms")));
                } while (activeMileageCursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            activeMileageCursor.close();
            db.close();
        }
    }

    /**
     * Insert new service record
     * @param motoId
     * @param serviceKms
     * @param serviceDate
     * @param nextKms
     * @param nextDays
     * @param cost
     */
    public void insertService(int motoId, float serviceKms, String serviceDate,
                              int nextKms, int nextDays, float cost) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_id", motoId);
        values.put("service_kms", serviceKms);
        values.put("service_date", serviceDate);
        values.put("next_kms", nextKms);
        values.put("next_days", nextDays);
        values.put("service_cost", cost);
        // The new service row id links the service log entry to this service.
        long id = db.insert("service", null, values);
        db.close();
        saveLogEntry(motoId, AppConstants.serviceTypeId, (int)id, "", cost, serviceDate, AppConstants.serviceTypeId);
    }

    /**
     * Returns all moto details
     * @return Moto list
     */
    public List<Moto> getMotos() {
        List<Moto> motoList = new ArrayList<Moto>();
        String selectQuery = "SELECT * from moto_type";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor motoCursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (motoCursor.moveToFirst()) {
                do {
                    Moto moto = new Moto();
                    moto.setMotoId(motoCursor.getInt(motoCursor.getColumnIndex("id")));
                    moto.setMotoName(motoCursor.getString(motoCursor.getColumnIndex("moto_name")));
                    moto.setRegNo(motoCursor.getString(motoCursor.getColumnIndex("moto_reg_no")));
                    moto.setKmsUnit(motoCursor.getString(motoCursor.getColumnIndex("kms_unit")));
                    moto.setFuelUnit(motoCursor.getString(motoCursor.getColumnIndex("fuel_unit")));
                    moto.setHasReserve(motoCursor.getInt(motoCursor.getColumnIndex("hasReserve")));
                    moto.setImage(motoCursor.getBlob(motoCursor.getColumnIndex("moto_image")));
                    moto.setCostUnit(motoCursor.getString(motoCursor.getColumnIndex("cost_unit")));
                    float avgMileage = 0;
                    // Per-bike average as in getMoto, run once for each bike row while the outer
                    // cursor stays open.
                    Cursor averageMileageCursor = db.rawQuery("SELECT AVG(mileage) as avg_mileage FROM kms_log WHERE mileage != '' and moto_id = " +motoCursor.getInt(motoCursor.getColumnIndex("id")), null);
                    if (averageMileageCursor.moveToFirst()) {
                        do {
                            avgMileage = averageMileageCursor.getFloat(averageMileageCursor.getColumnIndex("avg_mileage"));
                        } while (averageMileageCursor.moveToNext());
                    }
                    averageMileageCursor.close();
                    moto.setAverageMileage(avgMileage);
                    // Adding moto to list
                    motoList.add(moto);
                } while (motoCursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            motoCursor.close();
            db.close();
        }

        return motoList;
    }

    /**
     * Return latest insurance notifications
     * @return
     */
    public List<Notify> getInsuranceNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Notify> insuranceNotifyList = new ArrayList<Notify>();

        // Get all the nearest Insurance Date form motor type
        String insuranceNotifyQuery = "SELECT I.moto_id, M.moto_name, I.insurance_date, julianday(date('now', 'localtime')) " +
                " - julianday(date(I.insurance_date, '+'|| I.valid_years ||' " +
                " year')) as remining_days FROM " +
                "(select MAX(insurance_date), * from insurance GROUP BY moto_id) AS I" +
                " LEFT JOIN moto_type AS M ON M.id = I.moto_id" +
                " WHERE remining_days > -"+reminderSettings.getInsuranceBeforeDays()+"" +
                " ORDER BY remining_days DESC";
        Cursor insuranceNotifyCursor = db.rawQuery(insuranceNotifyQuery, null);
        try {
            // looping through all rows and get the notification Entry
            if (insuranceNotifyCursor.moveToFirst()) {
                do {
                    Notify notify = new Notify();
                    notify.setMotId(insuranceNotifyCursor.getInt(insuranceNotifyCursor.getColumnIndex("moto_id")));
                    notify.setMotoName(insuranceNotifyCursor.getString(insuranceNotifyCursor.getColumnIndex("moto_name")));
                    notify.setTitle(insuranceNotifyCursor.getString(insuranceNotifyCursor.getColumnIndex("moto_name")) + AppConstants.insuranceReminderSuffix);
                    // A value below -1 is negated to print the days left.
                    if (insuranceNotifyCursor.getFloat(insuranceNotifyCursor.getColumnIndex("remining_days")) < -1) {
                        notify.setContent(new DecimalFormat("##.##").format(-insuranceNotifyCursor.getFloat(insuranceNotifyCursor.getColumnIndex("remining_days"))) + " day remaining for expired.");
                    }
                    else if (insuranceNotifyCursor.getFloat(insuranceNotifyCursor.getColumnIndex("remining_days")) == -1) {
                        notify.setContent("Insurance expired today midnight. Please renew as soon as possible.");
                    } else if (insuranceNotifyCursor.getFloat(insuranceNotifyCursor.getColumnIndex("remining_days")) == 0) {
                        notify.setContent("Insurance expired. Please renew as soon as possible.");
                    } else if (insuranceNotifyCursor.getFloat(insuranceNotifyCursor.getColumnIndex("remining_days")) == 1) {
                        notify.setContent("Insurance expired " + new DecimalFormat("##.##").format(insuranceNotifyCursor.getFloat(insuranceNotifyCursor.getColumnIndex("remining_days"))) + " day before. Please renew as soon as possible.");
                    } else if ((insuranceNotifyCursor.getFloat(insuranceNotifyCursor.getColumnIndex("remining_days")) > 1)) {
                        notify.setContent("Insurance expired " + new DecimalFormat("##.##").format(insuranceNotifyCursor.getFloat(insuranceNotifyCursor.getColumnIndex("remining_days"))) + " days before. Please renew as soon as possible.");
                    }
                    // add notification to list
                    insuranceNotifyList.add(notify);
                } while (insuranceNotifyCursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            insuranceNotifyCursor.close();
            db.close();
        }

        return insuranceNotifyList;
    }

    /**
     * Get pip char data
     * @param startDate
     * @param endDate
     * @return
     */
    public List<LogPipChart> getPipChartData(String startDate, String endDate) {
        List<LogPipChart> logs = new ArrayList<LogPipChart>();
        String selectQuery = "SELECT moto_id, log_type, sum(log_cost) as cost, log_date from log" +
                " WHERE log_date >= ? and log_date <= ? group by log_type ORDER BY log_type";
        String[] selectionArgs = new String[]{String.valueOf(startDate), String.valueOf(endDate)};
        // The date filter is dropped only when both bounds are null. Bounds are compared as text
        // against log_date, so they need the same sortable format.
        if (startDate == null && endDate == null) {
            selectQuery = "SELECT moto_id, log_type, sum(log_cost) as cost, log_date from log"
                    + " group by log_type ORDER BY log_type";
            selectionArgs = null;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor logCursor = db.rawQuery(selectQuery, selectionArgs);
        try {
            // looping through all rows and adding to list
            if (logCursor.moveToFirst()) {
                do {
                    LogPipChart logPipChart = new LogPipChart();
                    logPipChart.setLogType(logCursor.getInt(logCursor.getColumnIndex("log_type")));
                    logPipChart.setMotoId(logCursor.getInt(logCursor.getColumnIndex("moto_id")));
                    logPipChart.setCost(logCursor.getFloat(logCursor.getColumnIndex("cost")));
                    logs.add(logPipChart);
                } while (logCursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            logCursor.close();
            db.close();
        }

        return logs;
    }

    /**
     * Delete complete service data by id
     * @param id Service id
     */
    public void deleteService(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM service WHERE id = "+id);
        db.close();
        deleteLogEntry(id, AppConstants.serviceTypeId);
    }

    /**
     * Delete all service entries from service and log table
     * @param motoId
     */
    public void deleteServicesForMoto(int motoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM service WHERE moto_id = "+motoId);
        db.close();
        deleteLogsByType(motoId, AppConstants.serviceTypeId);
    }

    /**
     * Delete an insurance from insurance and log table
     * @param id
     */
    public void deleteInsurance(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM insurance WHERE id = "+id);
        db.close();
        deleteLogEntry(id, AppConstants.insuranceTypeId);
    }

    /**
     * Delete all insurance entries from insurance and log table
     * @param motoId
     */
    public void deleteInsurances(int motoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM insurance WHERE moto_id = "+motoId);
        db.close();
        deleteLogsByType(motoId, AppConstants.insuranceTypeId);
    }

    /**
     * Returns service notifications
     * @return
     */
    public List<Notify> getServiceNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Notify> notifyList = new ArrayList<Notify>();
        List<Notify> uniqueNotifyList = new ArrayList<>();
        // date based service reminders
        String dayNotifyQuery =
                "SELECT S.moto_id, M.moto_name, \n" +
                "julianday(date('now', 'localtime')) - julianday(date(S.service_date, '+'|| S.next_days ||' day'))  as remining_days \n" +
                "FROM (select MAX(service_kms), * from service GROUP BY moto_id) as S\n" +
                "LEFT JOIN moto_type as M ON (M.id = S.moto_id)\n" +
                "WHERE date('now', 'localtime', '+"+reminderSettings.getServiceBeforeDays()+" days')  >= date(S.service_date, '+'|| (S.next_days) ||' day')" +
                "GROUP By S.moto_id";
        Cursor dayNotifyCursor = db.rawQuery(dayNotifyQuery, null);
        try {
            // looping through all rows and adding to list
            if (dayNotifyCursor.moveToFirst()) {
                do {
                    Notify notify = new Notify();
                    notify.setMotId(dayNotifyCursor.getInt(dayNotifyCursor.getColumnIndex("moto_id")));
                    notify.setMotoName(dayNotifyCursor.getString(dayNotifyCursor.getColumnIndex("moto_name")));
                    notify.setTitle(dayNotifyCursor.getString(dayNotifyCursor.getColumnIndex("moto_name")) + AppConstants.serviceReminderSuffix);
                    // Whole-day values, as in the insurance query, so the == branches match
                    // exactly.
                    if (dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days")) == -1) {
                        notify.setContent(new DecimalFormat("##.##").format(-dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days"))) + " day Remaining.");
                    } else if (dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days")) < -1) {
                        notify.setContent(new DecimalFormat("##.##").format(-dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days"))) + " days Remaining.");
                    } else if (dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days")) == 0) {
                        notify.setContent("Service Date Reached.");
                    } else if (dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days")) == 1) {
                        notify.setContent("Over due of " + new DecimalFormat("##.##").format(dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days"))) + " day.");
                    } else if ((dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days")) > 1)) {
                        notify.setContent("Over due of " + new DecimalFormat("##.##").format(dayNotifyCursor.getFloat(dayNotifyCursor.getColumnIndex("remining_days"))) + " days.");
                    }
                    notifyList.add(notify);
                } while (dayNotifyCursor.moveToNext());
            }
        } finally {
            // Close the cursor to avoid resource leaks.
            dayNotifyCursor.close();
        }
        // kms based service reminders
        String mileageNotifyQuery =
                "SELECT K.moto_id, M.moto_name, MAX(K.prev_kms) as current_kms,  (MAX(K.prev_kms) - (S.service_kms + S.next_kms)) as extra_kms\n" +
                "FROM (select MAX(service_kms), * from service GROUP BY moto_id) as S\n" +
                "LEFT JOIN kms_log as K ON (K.moto_id = S.moto_id)\n" +
                "LEFT JOIN moto_type as M ON (M.id = S.moto_id)\n" +
                "WHERE ((K.prev_kms + "+reminderSettings.getServiceBeforeKms()+") >= (S.service_kms + S.next_kms)) GROUP BY K.moto_id";
        Cursor mileageNotifyCursor = db.rawQuery(mileageNotifyQuery, null);
        try {
            // looping through all rows and adding to list
            if (mileageNotifyCursor.moveToFirst()) {
                do {
                    Notify notify = new Notify();
                    notify.setMotId(mileageNotifyCursor.getInt(mileageNotifyCursor.getColumnIndex("moto_id")));
                    notify.setMotoName(mileageNotifyCursor.getString(mileageNotifyCursor.getColumnIndex("moto_name")));
                    notify.setTitle(mileageNotifyCursor.getString(mileageNotifyCursor.getColumnIndex("moto_name")) + AppConstants.serviceReminderSuffix);
                    if (mileageNotifyCursor.getFloat(mileageNotifyCursor.getColumnIndex("extra_kms")) < 0){
                        notify.setContent(new DecimalFormat("##.##").format(-mileageNotifyCursor.getFloat(mileageNotifyCursor.getColumnIndex("extra_kms"))) + " kms Remaining.");
                    } else if (mileageNotifyCursor.getFloat(mileageNotifyCursor.getColumnIndex("extra_kms")) == 0) {
                        notify.setContent("Service Kms Reached.");
                    } else if ((mileageNotifyCursor.getFloat(mileageNotifyCursor.getColumnIndex("extra_kms")) > 0)) {
                        notify.setContent("Over due of " + new DecimalFormat("##.##").format(mileageNotifyCursor.getFloat(mileageNotifyCursor.getColumnIndex("extra_kms"))) + " kms.");
                    }
                    notifyList.add(notify);
                } while (mileageNotifyCursor.moveToNext());
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            mileageNotifyCursor.close();
            db.close();
        }
        // group by moto_id in notifyList
        for (int i=0; i < notifyList.size(); i++) {
            if (i == 0) {
                uniqueNotifyList.add(notifyList.get(i));
            } else {
                for (int k=0; k < uniqueNotifyList.size(); k++) {
                    if (uniqueNotifyList.get(k).getMotId() == notifyList.get(i).getMotId()) {
                        // This changes the Notify object held in notifyList too, since both lists
                        // share the same instances.
                        uniqueNotifyList.get(k).setContent(uniqueNotifyList.get(k).getContent() + " " + notifyList.get(i).getContent());
                        break;
                    }
                    // Reached only after every existing entry has been checked without a match, so
                    // a new bike is added once.
                    if (k == (uniqueNotifyList.size() - 1)) {
                        uniqueNotifyList.add(notifyList.get(i));
                        break;
                    }
                }
            }
        }
        return uniqueNotifyList;
    }

    /**
     * Insert insurance entry
     * @param motoId
     * @param validYears
     * @param insuranceDate
     * @param cost
     */
    public void insertInsurance(int motoId, Integer validYears, String insuranceDate, float cost) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_id", motoId);
        values.put("valid_years", validYears);
        values.put("insurance_date", insuranceDate);
        values.put("insurance_cost", cost);
        long id = db.insert("insurance", null, values);
        db.close();
        // The insurance row id links the log entry; the insurance date doubles as the log date.
        saveLogEntry(motoId, AppConstants.insuranceTypeId, (int)id, "", cost, insuranceDate, AppConstants.insuranceTypeId);
    }

    /**
     * Insert other expanse entry
     * @param motoId
     * @param expanseTypeId
     * @param cost
     * @param expanseDate
     * @param expanseDes
     */
    public void insertExpanse(int motoId, Integer expanseTypeId, float cost, String expanseDate, String expanseDes) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_id", motoId);
        // expanseTypeId is stored as expanse_type and also used as the log type. Expense types
        // therefore share log_type values with the refueling, service and insurance types.
        values.put("expanse_type", expanseTypeId);
        values.put("expanse_cost", cost);
        values.put("expanse_date", expanseDate);
        values.put("expanse_des", expanseDes);
        long id = db.insert("other_expanse", null, values);
        db.close();
        saveLogEntry(motoId, expanseTypeId, (int)id, "", cost, expanseDate, expanseTypeId);
    }

    /**
     * Update other expanse entry
     * @param motoId
     * @param expanseTypeId
     * @param cost
     * @param expanseDate
     * @param expanseDes
     * @param id
     * @param logType
     */
    public void updateExpanse(int motoId, Integer expanseTypeId, float cost, String expanseDate, String expanseDes,
                               int id, int logType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("moto_id", motoId);
        values.put("expanse_type", expanseTypeId);
        values.put("expanse_cost", cost);
        values.put("expanse_date", expanseDate);
        values.put("expanse_des", expanseDes);
        // id selects the row to change; expanseTypeId becomes its new expanse_type.
        db.update("other_expanse", values, "expanse_id = "+id, null);
        db.close();
        // logType is the type the log entry had before the change. That entry is removed under
        // whichever vehicle it was, so exactly one is left, under the new vehicle and type.
        deleteLogEntry(id, logType);
        saveLogEntry(motoId, expanseTypeId, id, "", cost, expanseDate, logType);
    }

    /**
     * Insert or update entry in log
     * @param motoId
     * @param logType
     * @param logId
     * @param message
     * @param cost
     * @param date
     * @param itemType log type of the existing entry
     */
    public void saveLogEntry(int motoId, int logType, int logId, String message, float cost, String date, int itemType) {
        String selectQuery = "SELECT * from log WHERE moto_id = " + motoId + " and log_type = "
                + itemType + " and id = "+logId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // Updates when an entry exists under the old type itemType, and inserts otherwise. On
            // update the entry is rewritten with logType, which may differ from itemType.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("moto_id", motoId);
                values.put("log_type", logType);
                values.put("id", logId);
                values.put("log_message", message);
                values.put("log_cost", cost);
                values.put("log_date", date);
                db.update("log", values, "moto_id = " + motoId + " and log_type = " + itemType + " and id = " + logId, null);
            } else {
                ContentValues values = new ContentValues();
                values.put("moto_id", motoId);
                values.put("log_type", logType);
                values.put("id", logId);
                values.put("log_message", message);
                values.put("log_cost", cost);
                values.put("log_date", date);
                db.insert("log", null, values);
            }
        } finally {
            // Close the cursor and database to avoid resource leaks.
            cursor.close();
            db.close();
        }
    }

    /**
     * Delete road map log entry
     * @param itemId
     * @param logType
     */
    public void deleteLogEntry(int itemId, int logType) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on type and source id only, so it removes the entry whatever its moto_id.
        db.execSQL("DELETE FROM log WHERE log_type = " + logType + " and id = " + itemId);
        db.close();
    }

}
