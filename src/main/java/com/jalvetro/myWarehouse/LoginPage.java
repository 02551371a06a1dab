/*
 * Runs the login screen. On creation it asks for runtime permissions, binds the views and observes
 * the LoginActivityViewModel's error and update streams. On start it either reloads a saved user
 * and server from the ServerDetails_SP preferences or shows a CaptureServerDetails dialog, which a
 * QR scan through onActivityResult can also fill. A login click checks the input locally and picks
 * one viewModel.login call depending on SAML2, demo mode and whether the typed user matches the
 * stored one. On a "success" update it opens DashboardPage in a new task and enqueues a unique
 * periodic sync; server and user values are copied into the static ZAppSettings fields, and
 * initViews must run before onStart because it assigns preferences and the progress views.
 */
package com.jalvetro.myWarehouse;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.viewmodel.LoginActivityViewModel;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.dialog.CaptureServerDetails;
import com.jalvetro.myWarehouse.utils.BackgroundSyncTaskWorkMgr;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.OnClearFromRecentTaskService;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.ocr.ScannerIntegrator;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

//
//---------------------------------------------------------------------------
// Description: This activity provides facility to login
//---------------------------------------------------------------------------

public class LoginPage extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used in the view model observer and in initViews.
     */
    private final String TAG = LoginPage.class.getSimpleName();
    public static final int SCAN_SERVER_DETAILS = 100;
    private Button login_btn;
    private EditText usernameEt, passwordEt;
    /**
     * When true, the credentials block is hidden and the login click sends only the stored uid,
     * with no typed username or password.
     */
    private boolean isSAML2Auth;
    private TextInputLayout usernameInput, passwordInput;
    private LinearLayout credentials;
    /**
     * Performs the login; its error and update LiveData are the only way a login attempt reports
     * back to this screen.
     */
    LoginActivityViewModel viewModel;

    /**
     * preferences is the ServerDetails_SP file assigned in initViews; whether it holds USER_ID
     * decides in onStart whether a saved login exists.
     */
    private SharedPreferences sharedPref, preferences;
    /**
     * Matched in onRequestPermissionsResult to tell this permission request apart from others
     * passed to super.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * host, port and appname come from the dialog, a QR scan or preferences, while uid and pwd
     * come only from preferences, so they stay null until a user has been saved.
     */
    private String host, port, appname, uid, pwd, appConnId;
    private boolean isHttps, AlreadyRegistered = false, isResetData;
    /**
     * Created once in onStart and reused, so later onStart calls show the same dialog instead of
     * building a new one.
     */
    private CaptureServerDetails serverDetailsDialog;
    private TextView txtResetDemoData;
    public static final String RESET_DEMO_DATA_FLAG = "ResetDemoDataFlag";
    /**
     * Same name as the literal file name passed to getSharedPreferences in initViews.
     */
    public static final String SERVER_DETAILS_SP_NAME = "ServerDetails_SP";
    private static final String VK_APPCID = "appcid";
    private static final String VK_APP_NAME = "appcn";
    private static final String VK_APP_PORT = "appprt";
    private static final String VK_APP_PWD = "apppwd";
    private static final String VK_APP_UID = "appuid";
    private static final String VK_APP_URL = "appurl";
    /**
     * Kept from setActionToWorkManager.
     */
    private WorkManager workManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The provider scopes the view model to this activity, so it survives configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(LoginActivityViewModel.class);
        // On any error the overlay is hidden and the button is turned back on, so the user can
        // retry.
        viewModel.getError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                setProgressVisible(View.GONE);
                login_btn.setClickable(true);
                login_btn.setEnabled(true);
                login_btn.setActivated(true);
                Toast.makeText(LoginPage.this,error,Toast.LENGTH_LONG).show();
            }
        });
        viewModel.getUpdate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // Only the exact text "success", in any case, ends the login; every other message
                // is shown as progress text in the overlay.
                if(msg.equalsIgnoreCase("success")) {
                    goToNextActivity();
                    setProgressVisible(View.GONE);
                    Log.d(TAG, "onChanged: Success");
                    // Called after startActivity, so the WorkInfo observer inside is tied to this
                    // activity's lifecycle and stops when the cleared task destroys it.
                    setActionToWorkManager();
                }
                else
                    progressTextMessage.setText(msg);
            }
        });
        // Runtime permissions exist only from API 23; on older versions manifest permissions are
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions();
        // Runs even while a permission request is pending, so preferences and views are ready
        // before onStart reads them.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presence of USER_ID is the only marker of a stored login.
        if (preferences.contains("USER_ID"))
            setUserDetails();
        else {
            if (serverDetailsDialog == null) {
                // Anonymous subclass whose getServerDetails callback receives the values the user
                // confirms in the dialog.
                serverDetailsDialog = new CaptureServerDetails(this) {
                    @Override
                    public void getServerDetails(String hst, String prt, String appname, boolean isHttp, boolean isSAML2Auth) {
                        hide();
                        host = hst;
                        port = prt;
                        LoginPage.this.appname = appname;
                        isHttps = isHttp;
                        LoginPage.this.isSAML2Auth = isSAML2Auth;
                        ZAppSettings.App_IP = host;
                        ZAppSettings.isHttps = isHttps;
                        // A non-numeric port makes parseInt throw NumberFormatException, and
                        // nothing in this callback catches it.
                        ZAppSettings.App_Port = Integer.parseInt(port);
                        ZAppSettings.App_ID = LoginPage.this.appname;
                        // SAML2 login uses no typed credentials, so the fields are hidden.
                        if (LoginPage.this.isSAML2Auth)
                            credentials.setVisibility(View.GONE);
                    }
                };
                serverDetailsDialog.setTitle("Server Details");
            }
            // Only ask for server details while no login is in progress
            if (progressBarLayout.getVisibility() != View.VISIBLE)
                serverDetailsDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setUserDetails() {
        try {
            if (preferences.contains("USER_ID")) {
                host=preferences.getString("HOST","");
                port=preferences.getString("PORT","");
                appname=preferences.getString("APP_NAME","");
                uid=preferences.getString("USER_ID","");
                // Read from the Encrypted_Password key; onClick compares the typed password
                // against this value.
                pwd=preferences.getString("Encrypted_Password","");
                // Defaults to HTTPS when the key is missing.
                isHttps=preferences.getBoolean("IS_HTTPS",true);
                isSAML2Auth= preferences.getBoolean("IS_SAML2_AUTH",false);
                if(isSAML2Auth)
                    credentials.setVisibility(View.GONE);
                ZAppSettings.strUser=uid;
                ZAppSettings.strPassword=pwd;
                ZAppSettings.App_ID=appname;
                ZAppSettings.App_IP= host;
                ZAppSettings.isHttps= isHttps;
                usernameEt.setText(uid);
                // An empty or non-numeric stored port throws here; the catch only logs, so the FCM
                // token and connection id below stay unset.
                ZAppSettings.App_Port= Integer.parseInt(port);
                ZAppSettings.App_FCM_Token= preferences.getString("APP_FCM_TOKEN","");
                ZAppSettings.App_Connection_ID=preferences.getString("APP_CONNECTION_ID","");
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(LoginPage.class.getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    private void requestPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        // Each call adds a missing permission to permissionsList and returns true only when no
        // rationale is due, so permissionsNeeded only decides which branch below runs.
        if (addPermission(permissionsList, android.Manifest.permission.INTERNET))
            permissionsNeeded.add("InterNet");
        if (addPermission(permissionsList, android.Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read State");
        if (addPermission(permissionsList, android.Manifest.permission.ACCESS_NETWORK_STATE))
            permissionsNeeded.add("Access network state");
        if (addPermission(permissionsList, android.Manifest.permission.ACCESS_WIFI_STATE))
            permissionsNeeded.add("Access wifi state");
        if (addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write enternal Contacts");
        if (addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Access Fine Location");
        if (addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionsNeeded.add("Access Coarse Location");
        // A request is sent whenever at least one permission is missing, and the answer arrives in
        // onRequestPermissionsResult.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                try {
                    ActivityCompat.requestPermissions(this, permissionsList.toArray
                            (new String[permissionsList.size()]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // Returns before initViews; onRequestPermissionsResult calls it once the checked
                // permissions are granted.
                return;
            }
            ActivityCompat.requestPermissions(this, permissionsList.toArray
                            (new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
        // Reached only when every listed permission is already granted.
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Pre-filled as granted, so permissions left out of this request do not block the
            // check. For example, if only READ_PHONE_STATE was asked and denied, the other four
            // stay granted and the toast is shown.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initialize the map with the required permissions
            perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check for all required permissions
            if (perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // process the normal flow
                // initialization completed and proceed
                initViews();

            } else {
                // Views were already bound in onCreate, so the screen stays usable after this
                // message.
                Toast.makeText(this, getString(R.string.msgDeniedPermission), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the base class untouched.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean addPermission(List<String> permissionsList, String permission) {
        // Only permissions not yet granted are collected.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // Already granted: nothing to add and no label needed.
        return false;
    }

    private void initViews() {
        try {
            // These progress fields are inherited from BaseActivity and must be set before any
            // setProgressVisible call.
            progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
            progressTextMessage = (TextView) findViewById(R.id.progressMsg);
            PreferenceManager.getDefaultSharedPreferences(this);
            // Private file that setUserDetails reads and the demo reset flag is written to.
            preferences = this.getSharedPreferences("ServerDetails_SP",MODE_PRIVATE);
            usernameEt = (EditText) findViewById(R.id.usernameEt);
            passwordEt = (EditText) findViewById(R.id.passwordEt);
            login_btn = (Button) findViewById(R.id.login_btn);
            passwordInput = findViewById(R.id.password);
            usernameInput = findViewById(R.id.username);
            credentials = findViewById(R.id.credentials);
            txtResetDemoData = findViewById(R.id.txt_view_reset_demo_data);
            txtResetDemoData.setOnClickListener(this);
            login_btn.setOnClickListener(this);
            // Runs on every initViews call; startService on a running service delivers another
            // start command rather than a second instance.
            startService(new Intent(getBaseContext(), OnClearFromRecentTaskService.class));
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    /***
     * This method checks whether the password is long enough
     *
     * @return true if the password has at least 5 characters
     */
    private boolean validateUserPassword() {
        boolean isValid = false;
        try {
            // The length is not trimmed, so spaces count toward the five characters.
            if (passwordEt.getText().length() >= 5)
                isValid = true;
        }catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
        return isValid;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the scanner are handled here.
        if (requestCode == ScannerIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The scanner returns its codes as an ArrayList under "Barcode"; only the
                    // first entry is used.
                    ArrayList<String> lisBarcodeScan = (ArrayList<String>) data.getExtras().get("Barcode");
                    boolean isServerDetailsValid=false;
                    String qrString = lisBarcodeScan.get(0);
                    // Expected shape is host#P:port#A:app. For "hostA#P:8080#A:app1", host is the
                    // text before index 5 ("hostA"), the port runs from after the first ':' (index
                    // 8) to the last '#' (index 12), giving "8080", and appname starts after "#A:"
                    // (index 15), giving "app1".
                    if (!qrString.isEmpty() && qrString.contains("#P:") && qrString.contains("#A:")) {
                        host = qrString.substring(0, qrString.indexOf("#"));
                        port = qrString.substring(qrString.indexOf(":") + 1, qrString.lastIndexOf("#"));
                        appname = qrString.substring(qrString.indexOf("#A:") + 3);
                        isServerDetailsValid = true;
                    }
                    // On a non-matching string, the previous host, port and appname are passed
                    // with false, so the dialog can report the scan as invalid.
                    serverDetailsDialog.populateServerDetailsViaScan(host, port, appname, isServerDetailsValid);
                } catch (Exception e) {
                    DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error,e.getMessage());
                }
            }
        }
    }
    //------------------------------------------------------------------------------------------------
    // go to next activity
    //@param void
    //@return void
    //------------------------------------------------------------------------------------------------
    private void goToNextActivity()  {
        try {
            Intent intent = null;
            // Reuses the launching intent so its extras carry over to DashboardPage.
            if (this.getIntent() != null)
                intent = this.getIntent();
            else
                intent = new Intent();
            intent.setClass(this, DashboardPage.class);
            // NEW_TASK together with CLEAR_TASK finishes the existing task, including this screen,
            // so Back does not return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            // The overlay is shown before any check, and each failure branch below hides it again.
            if (progressBarLayout != null) {
                setProgressVisible(View.VISIBLE);
                progressTextMessage.setText(getResources().getString(R.string.msg_credential_validation_progress));
            }
            if (isSAML2Auth) {
                viewModel.setSAML2Auth(true);
                // For SAML2 the username and password are null; the uid != null flag tells the
                // view model whether a stored user exists.
                viewModel.login(null, uid, null, host, port, appname, isHttps, this, uid != null, false,false);
            } else if (usernameEt.getText().toString().length() >= 5){
                if (validateUserPassword()) {
                    if (!AppSettings.IS_DEMO_MODE) {
                        // Same user as the saved one, compared case-insensitively after trimming:
                        // the password is checked locally against the stored value.
                        if (uid != null && uid.trim().equalsIgnoreCase(usernameEt.getText().toString().trim())) {
                            // The check trims the typed password, but the untrimmed text is what
                            // goes to login.
                            if (pwd != null && pwd.equals(passwordEt.getText().toString().trim()))
                                viewModel.login(uid, uid, passwordEt.getText().toString(), host, port, appname, isHttps, this, true, AppSettings.IS_DEMO_MODE,false);
                            else {
                                if (progressBarLayout != null)
                                    setProgressVisible(View.GONE);
                                Toast.makeText(LoginPage.this, getString(R.string.alertIncorrectPassword), Toast.LENGTH_SHORT).show();
                                passwordEt.setText("");
                            }
                        }

                        else if (uid != null && !uid.isEmpty()) {
                            DialogsUtility.showAlertPopupWithTwoOpt(this, getString(R.string.lbl_newuser_text), uid + " "
                                            + getString(R.string.lbl_newuser_message), getString(R.string.txtPositiveBtn),
                                    getString(R.string.txtNegativeBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                                        @Override
                                        public void onPositiveBtnClick(Dialog dialogHandler) {
                                            viewModel.login(usernameEt.getText().toString(), uid, passwordEt.getText().toString(), host, port, appname, isHttps, LoginPage.this, false, AppSettings.IS_DEMO_MODE,false);
                                            dialogHandler.dismiss();
                                        }
                                    }, new DialogsUtility.OnNegativeBtnClickListener() {
                                        @Override
                                        public void onNegativeBtnClick(Dialog dialogHandler) {
                                            // Declining only hides the overlay and leaves the
                                            // typed fields as they are.
                                            setProgressVisible(View.GONE);
                                            dialogHandler.dismiss();
                                        }
                                    });
                        }
                        else
                            viewModel.login(usernameEt.getText().toString(), null, passwordEt.getText().toString(), host, port, appname, isHttps, LoginPage.this, false, AppSettings.IS_DEMO_MODE,false);
                    } else if (usernameEt.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.demo_user_details)) && generatePasswordForDemoUser(passwordEt.getText().toString())) {
                        // The flag defaults to true, so the first demo login resets data. It is
                        // cleared before the login call, so later logins reset only after
                        // resetDemoData sets it again.
                        boolean isResetFlag = preferences.getBoolean(getString(R.string.reset_demo_mode), true);
                        if (isResetFlag) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean(getString(R.string.reset_demo_mode), false);
                            editor.apply();
                        }
                            // The flag value read before clearing decides whether this login
                            // resets the demo data.
                            viewModel.login(usernameEt.getText().toString().trim(), usernameEt.getText().toString().trim(), passwordEt.getText().toString(), host, port, appname, isHttps, LoginPage.this, true, AppSettings.IS_DEMO_MODE, isResetFlag);
                    }
                    else {
                        setProgressVisible(View.GONE);
                        DialogsUtility.showAlertPopup(this, getString(R.string.alertTitle), "Demo username or password is invalid!");
                    }
                } else {
                    // The password error goes on the TextInputLayout, while the username error
                    // goes on the EditText itself.
                    passwordInput.setError(getString(R.string.msg_invalid_Password));
                    passwordEt.requestFocus();
                    setProgressVisible(View.GONE);
                }
            } else {
                usernameEt.setError(getString(R.string.msg_invalid_UserID));
                usernameEt.requestFocus();
                setProgressVisible(View.GONE);
            }
        }
        else if(v.getId() == R.id.txt_view_reset_demo_data && AppSettings.IS_DEMO_MODE){
            // Reset is offered only in demo mode, and the popup shows only when a new reset was
            // queued.
            if(resetDemoData()){
                DialogsUtility.showAlertPopup(this,"Demo Data","Data is reset successfully!");
            }
        }
    }

    /***
     * This method checks the password of the demo user. The expected password is "mwh_" followed by
     * the digits of the two-digit year, of the month and of the century, each pair reversed.
     *
     * @param password the entered password
     * @return true if the password matches
     */
    private boolean generatePasswordForDemoUser(String password){
        // Uses the device's current date and default time zone, so the expected password changes
        // each month and follows the device clock.
        Calendar calendar= Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH)+1;
        int century = year / 100;
        int yearOfCentury = year % 100;
        int last_dig_century = century % 10;
        int last_dig_year = yearOfCentury % 10;
        int last_dig_month = month % 10;
        int first_dig_century = century / 10;
        int first_dig_year = yearOfCentury / 10;
        // Swaps the two digits of a two-digit number; when the new tens digit is zero, a leading
        // "0" keeps the part two characters long.
        String centuryPart=last_dig_century==0?"0"+(last_dig_century*10+first_dig_century):String.valueOf(last_dig_century*10+first_dig_century);
        String prefix=last_dig_year==0?"0"+(last_dig_year*10+first_dig_year):String.valueOf(last_dig_year*10+first_dig_year);
        // Months below 10 become the month followed by "0"; months 10 to 12 become their last
        // digit followed by "1".
        String suffix=month<10?month+"0":last_dig_month+"1";
        String pwd="mwh_" + prefix+suffix+centuryPart;
        // Exact comparison, with no trimming or case folding.
        return password.equals(pwd);
    }

    /***
     * This method flags the demo data to be reset
     *
     * @return true if the reset flag was newly set
     */
    private boolean resetDemoData(){
        boolean isResetFlag=false;
        try {
            // Set only when no reset is already pending, so a second tap before the next demo
            // login returns false and shows no popup.
            if (!preferences.getBoolean(getString(R.string.reset_demo_mode), false)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.reset_demo_mode), true);
                editor.apply();
                isResetFlag = true;
            }
        }catch (Exception e){DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());}
        return isResetFlag;
    }

    private void setActionToWorkManager() {
        // Fifteen minutes is the shortest period WorkManager allows for periodic work.
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(BackgroundSyncTaskWorkMgr.class, 15, TimeUnit.MINUTES)
                        .addTag("TAG_SYNC_TX_STORES")
                        .setBackoffCriteria(
                                BackoffPolicy.LINEAR,10000,TimeUnit.MILLISECONDS
                        )
                        .build();
        workManager = WorkManager.getInstance(this);
        // With KEEP, an existing TX_STORES schedule stays and this request is dropped, so the
        // observer below can get null for its id, which the check skips.
        workManager.enqueueUniquePeriodicWork("TX_STORES",
                ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
        workManager.getWorkInfoByIdLiveData(periodicWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo != null) {
                            Log.d("periodicWorkRequest", "Status changed to : " + workInfo.getState());
                        }
                    }
                });
    }
}
