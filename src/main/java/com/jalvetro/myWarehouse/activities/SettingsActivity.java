/*
 * Builds the settings screen: it hosts SettingsFragment in the content area and adds two buttons
 * below it, one to upload logs and one to wipe app data. The log upload runs through the inherited
 * baseViewModel, and two LiveData streams from it drive the UI. The posting flag shows or hides a
 * progress overlay, and each log update message appears in an alert. Errors during setup are
 * caught and written through DliteLogger rather than crashing the screen.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.fragments.SettingsFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.io.File;
import java.util.Objects;

/**
 * The type Settings activity, this class is to add a fragment in the settings main menu
 */
public class SettingsActivity extends BaseActivity {
    Button sendLogs, clearData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);
            setupActionBar();
            sendLogs = findViewById(R.id.emailLogs);
            clearData = findViewById(R.id.clrData);
            // progressBarLayout and progressTextMessage are not declared here, so they are
            // inherited from BaseActivity, along with baseViewModel.
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            // The overlay text is set once to the uploading message because the log upload is the
            // only action here that shows it.
            progressTextMessage.setText(R.string.msg_uploading);
            baseViewModel.getPosting().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isPosting) {
                    // True shows the overlay and false hides it with GONE, so the hidden overlay
                    // takes no layout space.
                    if (isPosting) {
                        setProgressVisible(View.VISIBLE);
                    } else {
                        setProgressVisible(View.GONE);
                    }
                }
            });
            sendLogs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The posting flag is raised before the upload starts so the overlay appears
                    // at once. Nothing in this class lowers it again; the overlay hides only when
                    // the view model posts false.
                    baseViewModel.setPosting(true);
                    baseViewModel.sendLogs();
                }
            });
            clearData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogsUtility.showAlertPopupWithTwoOpt(SettingsActivity.this, "Clear Data", "Are you sure you want to clear all app data?", "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                        // ActivityManager.clearApplicationUserData exists from API 19 (KITKAT), so
                        // on older devices choosing Yes does nothing. The dialog is not dismissed
                        // here.
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            // clearing app data
                            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData(); // note: it has a return value!
                            }
                        }
                    }, new DialogsUtility.OnNegativeBtnClickListener() {
                        // Choosing No only closes the dialog and leaves all data in place.
                        @Override
                        public void onNegativeBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                }
            });
            //Setting Fragment
            getFragmentManager().beginTransaction().replace(R.id.content_settings, new SettingsFragment()).commit();
            // Each ResponseObject posted after the upload is shown as a one-button alert built
            // from its message.
            baseViewModel.getLogUpdateMsg().observe(SettingsActivity.this, new Observer<ResponseObject>() {
                @Override
                public void onChanged(ResponseObject responseObject) {
                    DialogsUtility.showAlertPopupWithOneOpt(SettingsActivity.this, getString(R.string.alertTitle), responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // Any exception here is logged by its message and swallowed, so the screen can be left
            // partly set up.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Set up the action bar.
     */
    private void setupActionBar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // requireNonNull throws if the layout supplies no action bar, and the catch below logs
            // that throw.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            // Setting the start inset to zero while keeping the end inset removes the gap before
            // the up arrow and the title.
            toolbar.setContentInsetsRelative(0, toolbar.getContentInsetEnd());
            setTitle(getString(R.string.action_settings));
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void sendEmail(File file) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "myWarehouse logs");
        Uri logFileUri = Uri.fromFile(file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, logFileUri);

        // If the chooser cannot be started, the failure is logged at debug level and nothing is
        // sent.
        try {
            startActivity(Intent.createChooser(emailIntent, "Send Logs"));
        } catch (Exception ex) {
            Log.d("send logs ", "No Intent matcher found");
        }
    }

    /**
     * True is returned for every item, so this method consumes all menu selections. Only the home
     * (up) item, enabled in setupActionBar, has an effect: it closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            if (item.getItemId() == android.R.id.home) {
                finish();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return true;
    }
}
