/*
 * Dialog that collects a server's host, port and app name, a server type of HCP, SMP or DEMO, and
 * a SAML2 flag. onCreate fills the fields from the "ServerDetails_SP" preferences, using string
 * resources as defaults, and restores the saved type. The scan button starts a scan through the
 * scanner base class, and populateServerDetailsViaScan takes decoded values back into the fields.
 * On done, non-demo input is validated and passed to the abstract getServerDetails. All values are
 * then saved and the dialog closes.
 */
package com.jalvetro.myWarehouse.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public abstract class CaptureServerDetails extends ScannerBaseDialog {

    /**
     * Holds the last server type picked: "HCP", "SMP" or "DEMO". The radio listener sets it, and
     * it is saved under IS_HTTPS. It stays empty until that listener fires.
     */
    String ARG_RB = "" ;
    Context context;
    private EditText hostEdit, portEdit, appName;
    private RadioButton hcpRadioBtn, smpRadioBtn, radioBtnIsDemo;
    private Button doneBtn, scanBtn;
    private TextView errorMsg;
    /**
     * Preference store opened in onCreate and written by the done button.
     */
    private SharedPreferences preferences;

    private CheckBox saml2Auth;
    private RadioGroup rgHttps;
    private RadioButton rbHttps;
    private LinearLayout lLayoutServerDetails;
    public CaptureServerDetails(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is logged, not thrown, so a failure part way leaves only the
        // views bound so far wired up.
        try {
            setContentView(R.layout.content_server_details);

            hostEdit = findViewById(R.id.txtServerURL);
            portEdit = findViewById(R.id.txtServerPort);
            appName = findViewById(R.id.txtAppName);
            hcpRadioBtn = findViewById(R.id.hcpRadioBtn);
            smpRadioBtn = findViewById(R.id.smpRadioBtn);
            radioBtnIsDemo = findViewById(R.id.radio_btn_is_demo);
            doneBtn = findViewById(R.id.done_button);
            scanBtn = findViewById(R.id.scan_button);
            errorMsg = findViewById(R.id.errorMsg);
            saml2Auth = findViewById(R.id.isSAML2Auth);
            rgHttps = findViewById(R.id.rgHttps);
            lLayoutServerDetails =findViewById(R.id.ll_server_details);

            // Picking a type records it in ARG_RB. DEMO hides the host, port and app-name block,
            // because the done handler skips validation in demo mode. HCP and SMP show the block.
            rgHttps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId== R.id.hcpRadioBtn) {
                        ARG_RB = "HCP";
                        lLayoutServerDetails.setVisibility(View.VISIBLE);
                    }
                    else if(checkedId== R.id.smpRadioBtn) {
                        ARG_RB = "SMP";
                        lLayoutServerDetails.setVisibility(View.VISIBLE);
                    }
                    else if(checkedId== R.id.radio_btn_is_demo){
                        ARG_RB = "DEMO";
                        lLayoutServerDetails.setVisibility(View.GONE);
                    }


                }
            });

            // Saved values take priority. When a key is absent, the prod_host, prod_port and
            // prod_app_name resources supply the defaults.
            preferences = context.getSharedPreferences("ServerDetails_SP", Context.MODE_PRIVATE);
            String host = preferences.getString("HOST", context.getString(R.string.prod_host));
            String port = preferences.getString("PORT", context.getString(R.string.prod_port));
            String sapAppName = preferences.getString("APP_NAME", context.getString(R.string.prod_app_name));

            // With no saved type, the fallback is ARG_RB, which is empty unless the listener has
            // already fired; an empty value leaves the radio buttons as the layout set them.
            String isHttpsRB = preferences.getString("IS_HTTPS", ARG_RB);


            Log.v("###ODS" , "isHttpsRB : "+isHttpsRB);
            // Empty saved strings are skipped, so the field keeps whatever text the layout gave
            // it.
            if (!host.isEmpty())
                hostEdit.setText(host);
            if (!port.isEmpty())
                portEdit.setText(port);
            if (!sapAppName.isEmpty())
                appName.setText(sapAppName);

            // Each known type shows or hides the details block and checks exactly one of the three
            // buttons. An unrecognised value changes nothing.
            try {
                if (!isHttpsRB.isEmpty()) {
                    if (isHttpsRB.equals("HCP")) {
                        lLayoutServerDetails.setVisibility(View.VISIBLE);
                        hcpRadioBtn.setChecked(true);
                        smpRadioBtn.setChecked(false);
                        radioBtnIsDemo.setChecked(false);
                    }
                    if (isHttpsRB.equals("SMP")) {
                        lLayoutServerDetails.setVisibility(View.VISIBLE);
                        hcpRadioBtn.setChecked(false);
                        smpRadioBtn.setChecked(true);
                        radioBtnIsDemo.setChecked(false);
                    }
                    if (isHttpsRB.equals("DEMO")){
                        lLayoutServerDetails.setVisibility(View.GONE);
                        hcpRadioBtn.setChecked(false);
                        smpRadioBtn.setChecked(false);
                        radioBtnIsDemo.setChecked(true);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Limits scanning to the server-details barcode formats before starting it.
            // populateServerDetailsViaScan is the method that takes the decoded values.
            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBarcodeFormats(ZConfigManager.SERVER_DETAILS_BARCODE_FORMATS);
                    triggerScan();
                }
            });
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Set from the radio state on every press, so choosing HCP or SMP clears a
                    // demo mode set earlier.
                    AppSettings.IS_DEMO_MODE = radioBtnIsDemo.isChecked();

                    if(lLayoutServerDetails.getVisibility()==View.VISIBLE){
                        lLayoutServerDetails.setVisibility(View.GONE);
                    }

                    // In demo mode no validation or callback happens, but the fields are still
                    // saved below.
                    if (!AppSettings.IS_DEMO_MODE) {
                        if (validateFields()) {
                            if (!hostEdit.getText().toString().isEmpty() &&
                                 !portEdit.getText().toString().isEmpty() &&
                                    !appName.getText().toString().isEmpty()) {

                                // isHTTPS is true only when HCP is checked; for example, choosing
                                // SMP passes false.
                                getServerDetails(hostEdit.getText().toString(),
                                        portEdit.getText().toString(),
                                        appName.getText().toString(),
                                        hcpRadioBtn.isChecked(), saml2Auth.isChecked());
                            }
                        }
                    }

                    // Fields are saved whether or not validation passed, so whatever was typed
                    // reappears next time. ARG_RB is stored as IS_HTTPS and drives the radio
                    // restore in onCreate.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("HOST", hostEdit.getText().toString());
                    editor.putString("PORT", portEdit.getText().toString());
                    editor.putString("APP_NAME", appName.getText().toString());
                    editor.putString("IS_HTTPS", ARG_RB);


                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so saving does not wait on the dismiss.
                    dismiss();
                    editor.apply();
                }
            });

            // Taps outside the window do not close the dialog.
            setCanceledOnTouchOutside(false);
        } catch (Exception ex) {
            DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Implemented by the owner to receive non-demo details that passed validation. The fourth
     * argument is the HCP radio state.
     */
    public abstract void getServerDetails(String serverURL, String serverPort,String txtAppName, boolean isHTTPS, boolean isSAML2Auth);

    /**
     * An invalid QR only shows invalidQRMsg. A valid one replaces all three fields, but only when
     * every value is non-empty; otherwise nothing changes. Null arguments throw, and the exception
     * is logged.
     */
    public void populateServerDetailsViaScan(String serverURL, String serverPort,String txtAppName, boolean isValidQR) {
        try {
            if (isValidQR) {
                if (!serverURL.isEmpty() && !serverPort.isEmpty() && !txtAppName.isEmpty()) {
                    clearAllFields();
                    hostEdit.setText(serverURL);
                    portEdit.setText(serverPort);
                    appName.setText(txtAppName);
                }
            } else
                errorMsg.setText(context.getString(R.string.invalidQRMsg));

        } catch (Exception ex) {
            DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Also clears any earlier invalid-QR message, so a good scan after a bad one leaves no stale
     * error.
     */
    private void clearAllFields() {
        try {
            hostEdit.getText().clear();
            portEdit.getText().clear();
            appName.getText().clear();
            errorMsg.setText("");
        } catch (Exception ex) {
            DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    //----------------------------------HELPER METHODS-----------------------------------------------------------

    private boolean validateFields() {
        // Checks host, then port, then app name, and shows a toast only for the first failure. The
        // result stays false on any failure or exception.
        boolean result = false;
        try {
            if (hostEdit.getText().toString() != null && validateServerURLFormat()) {
                if (portEdit.getText().toString() != null && validateServerPortFormat()) {
                    if (appName.getText().toString() != null && appName.getText().toString().length() > 0)
                        result = true;
                    else
                        Toast.makeText(context, R.string.msg_invalid_AppName, Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(context, R.string.msg_invalid_Port, Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(context,R.string.msg_invalid_IPAddress,Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return result;
    }

    private boolean validateServerPortFormat() {
        // Accepts a port only if it has exactly four characters and parses as an int. For example,
        // "8080" passes, while "443", "50000" and "80a0" fail; the last one fails because parseInt
        // throws and the catch leaves the result false.
        boolean result = false;
        try {
            if (portEdit.getText().toString().length() == 4) {
                Integer.parseInt(portEdit.getText().toString());
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    private boolean validateServerURLFormat() {
        boolean result = false;
        try {
            if (Patterns.IP_ADDRESS.matcher(hostEdit.getText().toString()).matches()
                    || Patterns.DOMAIN_NAME.matcher(hostEdit.getText().toString()).matches()) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void setSAML(boolean status){
        // saml2Auth is bound in onCreate, so calling this before the dialog is first shown throws.
        saml2Auth.setChecked(status);
    }

}
