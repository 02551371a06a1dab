/*
 * Launches a scanner activity for a result, passing its settings as intent extras. getInstance
 * records the calling Activity or Fragment in static fields, the setters adjust the options, and
 * initiateScanning builds the intent and starts it from the fragment if there is one, otherwise
 * from the activity. The mode and confirm flags are public statics, so they apply to every
 * instance and keep their values between scans. The barcode formats and the activity class are per
 * instance.
 */
package com.jalvetro.ods_sdk.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class ScannerIntegrator {

    /**
     * Extra keys under which createScanIntent stores each setting.
     */
    public static final String BARCODE_TYPE = "BarcodeType";
    public static final String AUTO_CAPTURE_BARCODE = "autoBarcodeCapture";
    public static final String AUTO_CAPTURE_TEXT = "autoTextCapture";
    public static final String BARCODE_CONTINUOUS_SCAN = "continuousScanning";
    public static final String ONLY_BARCODE_REQ = "OnlyBarcodeScanning";
    public static final String ONLY_TEXT_REQ = "OnlyTextScanning";
    public static final String CAMERA_WINDOW = "CameraWindow";
    public static final String BARCODE = "Barcode";
    public static final String TEXT = "Text";
    public static final String BARCODE_FORMATS = "BarcodeFormats";
    /**
     * Request code used instead of REQUEST_CODE when continuous scanning is enabled.
     */
    public static final int REQUEST_CODE_CONTINUOUS_SCAN = 200;

    /**
     * Static, so the most recent getInstance call decides where the result is delivered.
     */
    private static Activity activity;
    /**
     * Default: no confirm step for barcodes, so AUTO_CAPTURE_BARCODE is sent as true.
     */
    public static boolean barcodeConfirmButtonRequired = false;
    public static boolean cameraWindowEnabled = true;
    public static boolean continuousScanningEnabled = false;
    public static final int REQUEST_CODE = 999;
    private static Fragment fragment;
    public static boolean onlyBarcodeRecognition = true;
    public static boolean onlyTextRecognition = false;
    /**
     * Default: text needs a confirm step, so AUTO_CAPTURE_TEXT is sent as false.
     */
    public static boolean textConfirmButtonRequired = true;
    private Class<?> captureActivity = null;
    private Context context;
    private int formats = 0;

    interface Callback {
        void onBarcodeScanned(String code, int type);

        void onTextScanned(String text);
    }

    private ScannerIntegrator(Context context) {
        this.context = context;
    }

    /**
     * Clears any stored fragment so that the activity starts the scan.
     */
    public static ScannerIntegrator getInstance(Activity activity) {
        ScannerIntegrator.activity = activity;
        fragment = null;
        return new ScannerIntegrator(activity.getApplicationContext());
    }

    /**
     * The fragment must be attached; with no activity, getActivity() returns null and this throws.
     */
    public static ScannerIntegrator getInstance(Fragment fragment) {
        ScannerIntegrator.fragment = fragment;
        activity = fragment.getActivity();
        return new ScannerIntegrator(fragment.getActivity().getApplicationContext());
    }

    /**
     * This and the setters below write static fields, so a value set here applies to every
     * instance until it is changed.
     */
    public void setOnlyBarcodeRecognition(boolean onlyBarcodeRecognition) {
        ScannerIntegrator.onlyBarcodeRecognition = onlyBarcodeRecognition;
    }

    public void setOnlyTextRecognition(boolean onlyTextRecognition) {
        ScannerIntegrator.onlyTextRecognition = onlyTextRecognition;
    }

    public void setBarcodeConfirmButtonRequired(boolean barcodeConfirmButtonRequired) {
        ScannerIntegrator.barcodeConfirmButtonRequired = barcodeConfirmButtonRequired;
    }

    public void setTextConfirmButtonRequired(boolean textConfirmButtonRequired) {
        ScannerIntegrator.textConfirmButtonRequired = textConfirmButtonRequired;
    }

    public void setContinuousScanning(boolean continuousScanningEnabled) {
        ScannerIntegrator.continuousScanningEnabled = continuousScanningEnabled;
    }

    public void setCameraWindowEnabled(boolean cameraWindowEnabled) {
        ScannerIntegrator.cameraWindowEnabled = cameraWindowEnabled;
    }

    /**
     * Per instance, unlike the flags; sent as BARCODE_FORMATS.
     */
    public void setBarcodeFormats(int formats) {
        this.formats = formats;
    }

    /**
     * Falls back to ScannerCameraActivity the first time if no class was set.
     */
    private Class<?> getScannerActivity() {
        if (this.captureActivity == null) {
            this.captureActivity = getDefaultScannerActivity();
        }
        return this.captureActivity;
    }

    public void setScannerActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
    }

    private Class<?> getDefaultScannerActivity() {
        return ScannerCameraActivity.class;
    }

    public void initiateScanning() {
        startActivityForResult(createScanIntent());
    }

    private void startActivityForResult(Intent intent) {
        try {
            // The request code tells the caller's onActivityResult which mode ran: 999 for a
            // single scan and 200 for continuous scanning.
            if (!continuousScanningEnabled) {
                Fragment currentFragment = fragment;
                // The fragment is preferred so the result goes to the fragment's own
                // onActivityResult.
                if (currentFragment != null) {
                    currentFragment.startActivityForResult(intent, REQUEST_CODE);
                } else {
                    activity.startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                Fragment currentFragment = fragment;
                if (currentFragment != null) {
                    currentFragment.startActivityForResult(intent, REQUEST_CODE_CONTINUOUS_SCAN);
                } else {
                    activity.startActivityForResult(intent, REQUEST_CODE_CONTINUOUS_SCAN);
                }
            }
        } catch (Exception ex) {
            // Launch failures are only logged; the caller is not told.
            DliteLogger.WriteLog(ScannerIntegrator.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private Intent createScanIntent() {
        Intent intent = null;
        try {
            intent = new Intent(activity, getScannerActivity());
            // The confirm-button flags are inverted into auto-capture extras: a required confirm
            // button means no auto-capture.
            intent.putExtra(AUTO_CAPTURE_BARCODE, !barcodeConfirmButtonRequired);
            intent.putExtra(AUTO_CAPTURE_TEXT, !textConfirmButtonRequired);
            intent.putExtra(BARCODE_CONTINUOUS_SCAN, continuousScanningEnabled);
            intent.putExtra(ONLY_BARCODE_REQ, onlyBarcodeRecognition);
            intent.putExtra(ONLY_TEXT_REQ, onlyTextRecognition);
            intent.putExtra(CAMERA_WINDOW, cameraWindowEnabled);
            intent.putExtra(BARCODE_FORMATS, this.formats);
        } catch (Exception ex) {
            DliteLogger.WriteLog(ScannerIntegrator.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return intent;
    }
}
