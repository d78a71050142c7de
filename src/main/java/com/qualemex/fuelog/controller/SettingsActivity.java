/*
 * Shows four reminder numbers and a fingerprint switch, all read from the AppPreferences singleton
 * in onCreate. Saving checks the fields top to bottom and stops at the first bad one. Only after
 * every check passes are the four values written and the two reminder alarms rebuilt, by
 * cancelling their PendingIntents and running BootCompleteReceiver directly. Turning the switch on
 * opens a scan dialog and starts FingerprintHandler. Success, error and the dialog's cancel
 * listener each end the scan, and every failure path turns the switch back off through
 * setSwitchOff.
 */
package com.qualemex.fuelog.controller;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.model.AlarmReceiver;
import com.qualemex.fuelog.model.AlarmReceiver2;
import com.qualemex.fuelog.model.BootCompleteReceiver;

import javax.crypto.Cipher;

import app.model.AppPreferences;
import app.settings.fingerprint.FingerprintHandler;
import app.settings.fingerprint.FingerprintKeyHelper;

/**
 * Edits the reminder settings kept in AppPreferences and the fingerprint setting. The fingerprint
 * setting is stored as 1 only after a successful scan, and as 0 when switched off.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Obtained once in onCreate and shared by the save path and the switch handlers.
     */
    public AppPreferences preferences;
    public EditText serviceDaysEdit, serviceKmsEdit, reminderDaysEdit, insuranceDaysEdit;
    public TextInputLayout serviceDaysLayout, serviceKmsLayout, reminderDaysLayout, insuranceDaysLayout;
    public TextView saveText;
    public Switch fingerprintSwitch;
    /**
     * Replaced on every scan; the dialog's cancel listener and the error callback read these
     * fields when they run, so they act on the latest scan and its dialog.
     */
    public FingerprintHandler fingerprintHandler;
    public AlertDialog scanDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = AppPreferences.getInstance(this);

        serviceDaysEdit = (EditText) findViewById(R.id.service_before_days_ed_txt);
        serviceKmsEdit = (EditText) findViewById(R.id.service_before_kms_ed_txt);
        reminderDaysEdit = (EditText) findViewById(R.id.reminder_interval_ed_txt);
        insuranceDaysEdit = (EditText) findViewById(R.id.insurance_before_days_ed_txt);
        serviceDaysLayout = (TextInputLayout) findViewById(R.id.service_before_days_lay);
        serviceKmsLayout = (TextInputLayout) findViewById(R.id.service_before_kms_lay);
        reminderDaysLayout = (TextInputLayout) findViewById(R.id.reminder_interval_lay);
        insuranceDaysLayout = (TextInputLayout) findViewById(R.id.insurance_before_days_lay);
        saveText = (TextView) findViewById(R.id.save_txt);
        fingerprintSwitch = (Switch) findViewById(R.id.fingerprint_switch);

        serviceDaysEdit.setText(String.valueOf(preferences.getServiceBeforeDays()));
        serviceKmsEdit.setText(String.valueOf(preferences.getServiceBeforeKms()));
        reminderDaysEdit.setText(String.valueOf(preferences.getReminderIntervalDays()));
        insuranceDaysEdit.setText(String.valueOf(preferences.getInsuranceBeforeDays()));
        // The switch is set before its listener is attached below, so showing a stored 1 does not
        // start a scan.
        fingerprintSwitch.setChecked(preferences.getFingerPrintEnabled() == 1);

        saveText.setOnClickListener(this);
        fingerprintSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Leaves the screen without saving, so edited fields are dropped.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.save_txt)
        {
            saveSettings();
        }
    }

    /**
     * Nothing is stored unless every field holds a number.
     */
    public void saveSettings()
    {
        // Each check marks its own field and takes focus, so only the first blank field gets an
        // error per tap.
        if (!validateField(serviceDaysEdit, serviceDaysLayout, "Please enter the days before a service"))
            return;
        if (!validateField(serviceKmsEdit, serviceKmsLayout, "Please enter the distance before a service"))
            return;
        if (!validateField(reminderDaysEdit, reminderDaysLayout, "Please enter the reminder interval in days"))
            return;
        // An interval of 0 would make the repeating alarms fire only once.
        if (Integer.parseInt(reminderDaysEdit.getText().toString().trim()) < 1)
        {
            // A value such as 0 passes validateField, being non-empty, and is stopped here. On a
            // later save, validateField runs first on this field and clears the error.
            reminderDaysLayout.setError("The reminder interval must be at least 1 day");
            reminderDaysEdit.requestFocus();
            return;
        }
        if (!validateField(insuranceDaysEdit, insuranceDaysLayout, "Please enter the days before insurance expiry"))
            return;

        // Reached only when all four checks passed, so the preferences never receive part of a
        // form.
        preferences.setServiceBeforeDays(Integer.parseInt(serviceDaysEdit.getText().toString().trim()));
        preferences.setServiceBeforeKms(Integer.parseInt(serviceKmsEdit.getText().toString().trim()));
        preferences.setReminderIntervalDays(Integer.parseInt(reminderDaysEdit.getText().toString().trim()));
        preferences.setInsuranceBeforeDays(Integer.parseInt(insuranceDaysEdit.getText().toString().trim()));
        // The two repeating alarms keep the interval they were set with, so they are cancelled and
        // set again, as at boot, with the saved one.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE returns the existing PendingIntent for this receiver and request code, or
        // null when none is registered, without creating one. The codes 0 and 1 must match those
        // used when the alarms were set.
        PendingIntent serviceAlarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
        PendingIntent insuranceAlarm = PendingIntent.getBroadcast(this, 1, new Intent(this, AlarmReceiver2.class), PendingIntent.FLAG_NO_CREATE);
        if (serviceAlarm != null)
        {
            alarmManager.cancel(serviceAlarm);
            // Cancelling the PendingIntent as well makes the alarm count as absent, so the
            // receiver run below registers it again with the new interval instead of keeping the
            // present one.
            serviceAlarm.cancel();
        }
        if (insuranceAlarm != null)
        {
            alarmManager.cancel(insuranceAlarm);
            insuranceAlarm.cancel();
        }
        // Called in place with a null intent; it is the same routine the boot broadcast runs, and
        // it reads the interval just saved.
        new BootCompleteReceiver().onReceive(this, null);

        Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Whitespace counts as blank because of trim. On success, setErrorEnabled(false) removes an
     * error left from an earlier attempt.
     */
    public boolean validateField(EditText edit, TextInputLayout layout, String message)
    {
        if (edit.getText().toString().trim().isEmpty())
        {
            layout.setError(message);
            edit.requestFocus();
            return false;
        }
        layout.setErrorEnabled(false);
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // A true value here means a user tap, because setSwitchOff detaches this listener while it
        // unchecks the switch.
        if (isChecked)
        {
            startFingerprintScan();
        }
        else
        {
            // Switching off needs no scan and stores 0 at once.
            preferences.setFingerPrintEnabled(0);
        }
    }

    /**
     * Asks for a finger; the switch stays on only when the scan succeeds.
     */
    public void startFingerprintScan()
    {
        // FingerprintManager exists only from API 23, so older devices get a message and the
        // switch goes back off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            fingerprintFailed("Fingerprint is not supported on this device");
            return;
        }

        // The callbacks use scanDialog, which is assigned below before startAuthentication is
        // called, so no result can arrive while it is still unset.
        fingerprintHandler = new FingerprintHandler(this, new FingerprintHandler.FingerprintCallback()
        {
            @Override
            public void onSuccess()
            {
                // dismiss() does not run the dialog's cancel listener, so the switch stays on
                // after a success.
                preferences.setFingerPrintEnabled(1);
                scanDialog.dismiss();
                Toast.makeText(SettingsActivity.this, "Fingerprint enabled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message, int errorCode)
            {
                // 105 is an unrecognized finger: scanning goes on, so the dialog stays open.
                if (errorCode == 105)
                {
                    scanDialog.setMessage(message);
                }
                else
                {
                    // Stops listening and closes the dialog with dismiss, not cancel. The cancel
                    // listener therefore does not run, and fingerprintFailed resets the switch
                    // just once.
                    fingerprintHandler.cancel();
                    scanDialog.dismiss();
                    fingerprintFailed(message);
                }
            }
        });

        // A null manager from the handler means there is nothing to scan with, and no dialog is
        // shown.
        if (fingerprintHandler.fingerprintManager == null)
        {
            fingerprintFailed("Fingerprint is not supported on this device");
            return;
        }

        scanDialog = new AlertDialog.Builder(this)
                .setTitle("Fingerprint")
                .setMessage("Touch the fingerprint sensor to enable fingerprint")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // cancel() goes through the OnCancelListener below, so the button and the
                        // back key share one path.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // Stops the scan before resetting the switch, without storing anything.
                        fingerprintHandler.cancel();
                        setSwitchOff();
                    }
                })
                .create();
        scanDialog.show();

        // When getCipher returns null, the scan runs without a CryptoObject.
        Cipher cipher = new FingerprintKeyHelper().getCipher();
        fingerprintHandler.startAuthentication(cipher != null ? new FingerprintManager.CryptoObject(cipher) : null);
    }

    public void fingerprintFailed(String message)
    {
        // Used by the failure paths: the message is shown and the switch is unchecked, with the
        // stored value left as it was.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        setSwitchOff();
    }

    /**
     * Turns the switch back off without storing anything, since the setting was never enabled.
     */
    public void setSwitchOff()
    {
        fingerprintSwitch.setOnCheckedChangeListener(null);
        fingerprintSwitch.setChecked(false);
        // The listener is attached again so that later taps are handled.
        fingerprintSwitch.setOnCheckedChangeListener(this);
    }
}
