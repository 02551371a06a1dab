/*
 * Routes barcode scans from three sources into one result path: a BarcodeManager hardware decoder,
 * a scanner service driven by broadcast intents, and camera scanning through ScannerIntegrator or
 * IntentIntegrator. onResume picks the source. If SYSTEM.BARCODE_SCANNER_TYPE is non-null and no
 * manager exists, it builds one and registers this activity as its listener; otherwise it
 * registers broadcastReceiver and broadcasts a claim. onPause undoes whichever setup it finds by
 * checking whether mBarcodeManager is null. Results arrive through onRead, the receiver or
 * onActivityResult, and go to the one-shot callbacks object when it is set, else to the subclass's
 * onScanCompleted or onContinuousScanCompleted.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeException;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.datalogic.decode.StartListener;
import com.datalogic.decode.StopListener;
import com.datalogic.decode.TimeoutListener;
import com.datalogic.decode.configuration.DisplayNotification;
import com.datalogic.decode.configuration.MultiScan;
import com.datalogic.device.ErrorManager;
import com.datalogic.device.configuration.PropertyGetter;
import com.datalogic.device.info.SYSTEM;
import com.google.zxing.integration.android.IntentIntegrator;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.dialog.FilterBaseDialog;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.ocr.ScannerIntegrator;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Subclasses supply the two abstract result hooks; implementing the four listener interfaces lets
 * the activity register itself directly with BarcodeManager in registerListeners.
 */
public abstract class ScannerBaseActivity extends BaseActivity implements ReadListener, StartListener, TimeoutListener, StopListener {
    private static final String TAG = "ScannerBaseActivity";
    /**
     * The display-notification setting read in initScan before it is switched off, written back in
     * onPause.
     */
    private boolean previousNotification;
    /**
     * Kept so showMessage can update a toast that is still showing instead of stacking a new one.
     */
    private Toast mToast;
    /**
     * Format names from setBarcodeFormats, used only by initiateCameraScanner. Each single result
     * handed to onScanCompleted resets it to null, so the next IntentIntegrator scan has no format
     * filter unless setBarcodeFormats is called again; results given to callbacks leave it set.
     */
    private String[] barcodeFormats;
    private PropertyGetter propertyGetter;
    private static final String ACTION_BARCODE_DATA = "com.peelports.myInventoryCard.activities.BARCODE_DATA";
    /**
     * Request code for IntentIntegrator scans started by triggerScanZxing; onActivityResult reads
     * the "SCAN_RESULT" extra under this code.
     */
    private static final int SCAN_BARCODE = 100;
    /**
     * One-shot receiver for the next single result. Each delivery path clears it after use, and a
     * non-OK camera result clears it too, so later scans fall back to onScanCompleted.
     */
    FilterBaseDialog.ScanCallbacks callbacks = null;
    /**
     * These four flags and cameraWindowEnabled are copied into ScannerIntegrator only when a
     * camera scan is triggered, so setter changes apply from the next trigger onward.
     */
    private boolean onlyBarcodeRecognition = true;
    private boolean onlyTextRecognition = false;
    private boolean barcodeConfirmButtonRequired = false;
    private boolean textConfirmButtonRequired = true;

    public void setBarcodeConfirmButtonRequired(boolean barcodeConfirmButtonRequired) {
        this.barcodeConfirmButtonRequired = barcodeConfirmButtonRequired;
    }

    public void setCameraWindowEnabled(boolean cameraWindowEnabled) {
        this.cameraWindowEnabled = cameraWindowEnabled;
    }

    private boolean cameraWindowEnabled = true;

    public void setOnlyBarcodeRecognition(boolean onlyBarcodeRecognition) {
        this.onlyBarcodeRecognition = onlyBarcodeRecognition;
    }

    public void setOnlyTextRecognition(boolean onlyTextRecognition) {
        this.onlyTextRecognition = onlyTextRecognition;
    }

    public void setTextConfirmButtonRequired(boolean textConfirmButtonRequired) {
        this.textConfirmButtonRequired = textConfirmButtonRequired;
    }

    /**
     * Does nothing beyond the superclass; scanner setup is left to onResume so that it is redone
     * each time the activity returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A null manager means onResume took the broadcast path, so the receiver is unregistered and
     * the scanner released. Unregistering throws IllegalArgumentException if the receiver was
     * never registered; that is logged and the release still goes out. On the manager path,
     * decoding stops, listeners detach and the saved notification setting is restored. Any failure
     * there shows a message and finishes the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mBarcodeManager == null) {
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Receiver was not registered", e);
            }
            releaseScanner();
        }else if (mBarcodeManager != null) {
            try {
                mBarcodeManager.stopDecode();
                releaseListeners();
                DisplayNotification notificationDisabler = new DisplayNotification(mBarcodeManager);
                notificationDisabler.enable.set(previousNotification);
                notificationDisabler.store(mBarcodeManager, false);

                // Clearing the manager here is what makes the next onResume call initScan again
                // and build a fresh one.
                mBarcodeManager = null;
            } catch (Exception e) {
                Log.e(TAG, "Cannot detach from Scanner correctly", e);
                showMessage("ERROR! Check logcat");
                finish();
            }
        }
    }

    /**
     * initScan may finish the activity if the manager cannot be built. On the other branch the
     * receiver listens for ACTION_BARCODE_DATA, the same action the claim puts in
     * DPR_DATA_INTENT_ACTION, so data sent by the service comes back here. The claim variant
     * follows isContinuousScan, which keeps whatever value the last trigger left.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SYSTEM.BARCODE_SCANNER_TYPE != null && mBarcodeManager == null) {
            initScan();
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter(
                            ACTION_BARCODE_DATA));

            if (!isContinuousScan) {
                claimScanner();
            } else
                claimScannerContinuous();
        }
    }

    /**
     * Entry point for dialogs. It stores a callback that takes the next single result in place of
     * onScanCompleted, then scans as triggerScan does.
     */
    public void triggerScan(FilterBaseDialog.ScanCallbacks callbacks){
        this.callbacks = callbacks;
        triggerScan();
    }

    /**
     * With a manager, this only starts decoding, and the result arrives in onRead; unlike
     * triggerScan, it leaves isContinuousScan as it was in that branch. Without a manager on a
     * device with no camera, it broadcasts a scan start and, 3000 ms later, a stop, which gives a
     * fixed hardware scan window. With a camera, it opens an IntentIntegrator scan under
     * SCAN_BARCODE.
     */
    protected void triggerScanZxing() {
        if (mBarcodeManager != null) {
            try {
                mBarcodeManager.startDecode();
            } catch (Exception e) {
                e.printStackTrace();
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
        else {
            isContinuousScan = false;
            try {
                PackageManager pm = getPackageManager();
                boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
                if (!hasCamera){
                    sendBroadcast(new Intent(
                            "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER")
                            .putExtra("com.honeywell.aidc.extra.EXTRA_SCAN",
                                    true));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendBroadcast(new Intent(
                                    "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER")
                                    .putExtra(
                                            "com.honeywell.aidc.extra.EXTRA_SCAN",
                                            false));
                        }
                    }, 3000);
                }else{
                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                        initiateCameraScanner(SCAN_BARCODE);
                    } else {
                        Toast.makeText(this,"Hardware not found!",Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception ex){
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        }
    }

    /**
     * isContinuousScan is cleared first so that onRead delivers one result and stops decoding
     * instead of collecting into hashset. Without a manager, it configures the ScannerIntegrator
     * singleton for a single scan; onActivityResult expects that result under
     * ScannerIntegrator.REQUEST_CODE as a "Barcode" list.
     */
    protected void triggerScan() {
        isContinuousScan = false;
        if (mBarcodeManager != null) {
            try {
                mBarcodeManager.startDecode();
            } catch (Exception e) {
                e.printStackTrace();
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
        else {
            ScannerIntegrator scanNow = ScannerIntegrator.getInstance(this);
            scanNow.setOnlyBarcodeRecognition(onlyBarcodeRecognition);
            scanNow.setOnlyTextRecognition(onlyTextRecognition);
            scanNow.setBarcodeConfirmButtonRequired(barcodeConfirmButtonRequired);
            scanNow.setTextConfirmButtonRequired(textConfirmButtonRequired);
            scanNow.setContinuousScanning(false);
            scanNow.setCameraWindowEnabled(cameraWindowEnabled);
            // inputBarCodeInt stays 0 until setBarcodeFormats assigns it.
            scanNow.setBarcodeFormats(inputBarCodeInt);
            scanNow.initiateScanning();
        }
    }

    /**
     * Never uses the manager. On the hardware path, the view is made unclickable for the 3000 ms
     * window so a second tap cannot send overlapping start broadcasts; the delayed runnable
     * re-enables it. The camera path uses the caller's requestCode, and onActivityResult here acts
     * only on SCAN_BARCODE, ScannerIntegrator.REQUEST_CODE and CONTINUOUS_SCAN_REQUEST.
     */
    protected void triggerScan(final View view, final int requestCode) {
        try {
            PackageManager pm = getPackageManager();
            boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            if (!hasCamera) {
                sendBroadcast(new Intent(
                        "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER")
                        .putExtra("com.honeywell.aidc.extra.EXTRA_SCAN",
                                true));
                view.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent(
                                "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER")
                                .putExtra(
                                        "com.honeywell.aidc.extra.EXTRA_SCAN",
                                        false));
                        view.setClickable(true);
                    }
                }, 3000);
            } else {
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    initiateCameraScanner(requestCode);
                } else {
                    Toast.makeText(this, "Hardware not found!", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * A format filter is applied only when barcodeFormats has at least one entry and the first
     * entry is not "x" (any case); otherwise IntentIntegrator keeps its default formats. For
     * example, setBarcodeFormats("x") gives no filter. Orientation is left unlocked and the
     * request code is passed through so onActivityResult can route the result.
     */
    private void initiateCameraScanner(int requestCode) {
        IntentIntegrator integrator = new IntentIntegrator(this);
        if (barcodeFormats != null && barcodeFormats.length > 0 && !barcodeFormats[0].equalsIgnoreCase("x"))
            integrator.setDesiredBarcodeFormats(barcodeFormats);
        integrator.setOrientationLocked(false);
        integrator.setRequestCode(requestCode);
        integrator.initiateScan();
    }

    private static final String ACTION_CONTROL_SCANNER = "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER";
    private static final String EXTRA_SCAN_BOOLEAN_CONTROL = "com.honeywell.aidc.extra.EXTRA_SCAN";
    private boolean isContinuousScan = false;
    /**
     * Request code under which onActivityResult hands the camera continuous-scan list to
     * onContinuousScanCompleted.
     */
    private static final int CONTINUOUS_SCAN_REQUEST = ScannerIntegrator.REQUEST_CODE_CONTINUOUS_SCAN;
    /**
     * Distinct texts read during a manager continuous scan, so repeated reads of one label count
     * once. It is recreated by each manager-path triggerContinuousScanner and read by
     * onBackPressed.
     */
    private HashSet<String> hashset;

    /**
     * On the manager path, MultiScan is enabled with notifyOnEachLabel so onRead fires once per
     * label. The configuration is stored before startDecode, and isContinuousScan becomes true
     * only if both succeed. Without a manager, isContinuousScan is set at once, so a later
     * onResume claims the service with claimScannerContinuous. The camera path runs
     * ScannerIntegrator in continuous mode, and results come back under CONTINUOUS_SCAN_REQUEST.
     */
    protected void triggerContinuousScanner() {
        if (mBarcodeManager != null) {
            hashset = new HashSet<>();
            try {
                MultiScan multiScan = new MultiScan(mBarcodeManager);
                multiScan.enable.set(true);
                multiScan.labelCount.getMax();
                multiScan.notifyOnEachLabel.set(true);
                multiScan.store(mBarcodeManager, false);
                mBarcodeManager.startDecode();
                isContinuousScan = true;
            } catch (Exception e) {
                e.printStackTrace();
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        } else {
            isContinuousScan = true;
            PackageManager pm = getPackageManager();
            boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            if (!hasCamera) {
                sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, true));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, false));
                    }
                }, 3000);
            } else {
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    ScannerIntegrator scanNow = ScannerIntegrator.getInstance(this);
                    scanNow.setOnlyBarcodeRecognition(onlyBarcodeRecognition);
                    scanNow.setOnlyTextRecognition(onlyTextRecognition);
                    scanNow.setBarcodeConfirmButtonRequired(barcodeConfirmButtonRequired);
                    scanNow.setTextConfirmButtonRequired(textConfirmButtonRequired);
                    scanNow.setContinuousScanning(true);
                    scanNow.setCameraWindowEnabled(cameraWindowEnabled);
                    scanNow.setBarcodeFormats(inputBarCodeInt);
                    scanNow.initiateScanning();
                }
            }
        }
    }

    /**
     * Sends a claim to the data collection service for the "dcs.scanner.imager" scanner with the
     * DEFAULT profile. The bundle has decoded data delivered as an ACTION_BARCODE_DATA intent,
     * EAN-8 and EAN-13 enabled with their check digits transmitted, and the continuous trigger
     * mode. onResume calls it when isContinuousScan is true.
     */
    protected void claimScannerContinuous() {
        Bundle properties = new Bundle();

        // These two entries make the service broadcast each read to broadcastReceiver instead of
        // typing it into the focused field.
        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);
        properties.putString("TriggerMode", TRIGGER_SCAN_MODE_CONTINUOUS);
        properties.putBoolean(
                "com.honeywell.aidc.PROPERTY_EAN_13_CHECK_DIGIT_TRANSMIT_ENABLED",
                true);
        properties.putBoolean(
                "com.honeywell.aidc.PROPERTY_EAN_8_CHECK_DIGIT_TRANSMIT_ENABLED",
                true);
        properties.putBoolean("com.honeywell.aidc.PROPERTY_EAN_8_ENABLED", true);
        properties.putBoolean("com.honeywell.aidc.PROPERTY_EAN_13_ENABLED", true);

        Intent claim_action_intent = new Intent(ACTION_CLAIM_SCANNER)
                .setPackage("com.intermec.datacollectionservice")
                .putExtra(EXTRA_SCANNER, "dcs.scanner.imager")
                .putExtra(EXTRA_PROFILE, "DEFAULT")
                .putExtra(EXTRA_PROPERTIES, properties);

        sendBroadcast(claim_action_intent);
        Log.e(TAG, "Scanner Claimed");
    }

    /**
     * Sends the same claim bundle and target as claimScannerContinuous, including the continuous
     * trigger mode; only the log tag differs. onResume calls it when isContinuousScan is false.
     */
    protected void claimScanner() {
        Bundle properties = new Bundle();

        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);
        properties.putString("TriggerMode", TRIGGER_SCAN_MODE_CONTINUOUS);
        properties.putBoolean(
                "com.honeywell.aidc.PROPERTY_EAN_13_CHECK_DIGIT_TRANSMIT_ENABLED",
                true);
        properties.putBoolean(
                "com.honeywell.aidc.PROPERTY_EAN_8_CHECK_DIGIT_TRANSMIT_ENABLED",
                true);
        properties.putBoolean("com.honeywell.aidc.PROPERTY_EAN_8_ENABLED", true);
        properties.putBoolean("com.honeywell.aidc.PROPERTY_EAN_13_ENABLED", true);

        Intent claim_action_intent = new Intent(ACTION_CLAIM_SCANNER)
                .setPackage("com.intermec.datacollectionservice")
                .putExtra(EXTRA_SCANNER, "dcs.scanner.imager")
                .putExtra(EXTRA_PROFILE, "DEFAULT")
                .putExtra(EXTRA_PROPERTIES, properties);

        sendBroadcast(claim_action_intent);
        Log.e("ScannerBaeActivity", "Scanner Claimed");
    }

    /**
     * Tells the service to give up the scanner. onPause calls it on the broadcast path after
     * unregistering the receiver.
     */
    private void releaseScanner(){
        sendBroadcast(new Intent(ACTION_RELEASE_SCANNER).setPackage("com.intermec.datacollectionservice"));
        Log.e("----------", "Scanner Released");
    }

    private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";

    public static final String TRIGGER_SCAN_MODE_CONTINUOUS = "com.honeywell.aidc.TRIGGER_SCAN_MODE_CONTINUOUS";
    private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";


    // BroadcastReceiver, notified of data received
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (ACTION_BARCODE_DATA.equals(intent.getAction())) {
                    if (intent.getIntExtra("version", 0) >= 1) {
                        String barcodeData = intent.getStringExtra("data");
                        if (callbacks != null) {
                            callbacks.onScanResult(barcodeData);
                            callbacks = null;
                        } else {
                            onScanCompleted(barcodeData);
                            barcodeFormats = null;
                        }
                        Log.e("----------", "BroadcastReceiver: onReceive: Scanned Data = " + barcodeData);
                    }
                }
            }
            catch (Exception ex){
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        }
    };

    /**
     * Receives each single-scan result from every source when no callbacks object is waiting.
     */
    protected abstract void onScanCompleted(String barcodeData);

    /**
     * Receives the camera continuous-scan list, or the distinct texts from hashset when back is
     * pressed during a manager continuous scan.
     */
    protected abstract void onContinuousScanCompleted(ArrayList<String> barcodeData);

    /**
     * Forwards only the first element of the list. An empty list throws IndexOutOfBoundsException,
     * which onActivityResult catches and logs.
     */
    public void onScanCompleted(ArrayList<String> scanResults) {
        onScanCompleted(scanResults.get(0));
    }

    /**
     * Dispatches on requestCode. For example, ScannerIntegrator.REQUEST_CODE with RESULT_OK and no
     * waiting callbacks sends the "Barcode" list to onScanCompleted(ArrayList), which passes on
     * its first entry. The continuous code never touches callbacks. Any exception, such as null
     * data, is logged and the result dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> scanResultsMultipleList = null;
        try {
            // A cancelled scan drops its callback, so it can't take a later scan's result.
            if ((requestCode == ScannerIntegrator.REQUEST_CODE || requestCode == SCAN_BARCODE) && resultCode != RESULT_OK)
                callbacks = null;
            if (requestCode == ScannerIntegrator.REQUEST_CODE) {
                if (resultCode == RESULT_OK && callbacks == null) {
                    // A null data intent or missing extras throws here; the outer catch logs it.
                    scanResultsMultipleList = (ArrayList<String>) data.getExtras().get("Barcode");
                    onScanCompleted(scanResultsMultipleList);
                    barcodeFormats = null;
                } else if (resultCode == RESULT_OK && callbacks != null){
                    scanResultsMultipleList = (ArrayList<String>) data.getExtras().get("Barcode");
                    callbacks.onScanResult(scanResultsMultipleList.get(0));
                    callbacks = null;
                }
            }
            else if (requestCode == SCAN_BARCODE) {
                if (resultCode == RESULT_OK) {
                    // IntentIntegrator's text result; when it is null nothing is delivered and
                    // callbacks stays set for the next result.
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    if (scanResult != null) {
                        if(callbacks == null){
                            onScanCompleted(scanResult);
                            barcodeFormats = null;
                        }
                        else{
                            callbacks.onScanResult(scanResult);
                            callbacks = null;
                        }
                    }

                }
            } else if (requestCode == CONTINUOUS_SCAN_REQUEST) {
                if (resultCode == RESULT_OK) {
                    // Reads the same "Barcode" key as the single-scan branch; a null list is
                    // skipped without calling the subclass.
                    scanResultsMultipleList = (ArrayList<String>) data.getExtras().getSerializable("Barcode");
                    if (scanResultsMultipleList != null) {
                        Log.d(TAG, "onActivityResult: " + scanResultsMultipleList + "/" + scanResultsMultipleList.size());
                        onContinuousScanCompleted(scanResultsMultipleList);
                    }
                }
            }
        }

        catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Non-null only between a successful initScan and the next onPause; every trigger method
     * checks its nullness to choose between hardware decoding and the broadcast or camera paths.
     */
    private BarcodeManager mBarcodeManager;

    /**
     * Enabling exceptions makes SDK errors surface as exceptions, which the try blocks here catch.
     * If construction fails, the activity finishes and returns before any listener is added. The
     * current notification setting is saved before it is turned off so onPause can put it back; a
     * failed store is only logged.
     */
    private void initScan(){
        ErrorManager.enableExceptions(true);

        try {
            mBarcodeManager = new BarcodeManager();
        } catch (Exception e) {
            Log.e(TAG, "Error while creating BarcodeManager");
            showMessage("ERROR! Check logcat");
            finish();
            return;
        }

        DisplayNotification notificationDisabler = new DisplayNotification(mBarcodeManager);
        previousNotification = notificationDisabler.enable.get();
        notificationDisabler.enable.set(false);
        try {
            notificationDisabler.store(mBarcodeManager, false);
        } catch (Exception e) {
            Log.e(TAG, "Cannot disable Display Notification", e);
        }

        registerListeners();
    }

    /**
     * Adds this activity for all four events; only onRead does any work. Any failure finishes the
     * activity.
     */
    private void registerListeners(){
        try {
            mBarcodeManager.addReadListener(this);
            mBarcodeManager.addStartListener(this);
            mBarcodeManager.addStopListener(this);
            mBarcodeManager.addTimeoutListener(this);
        } catch (Exception e) {
            Log.e(TAG, "Cannot add listener, the app won't work");
            showMessage("ERROR! Check logcat");
            finish();
        }
    }

    /**
     * A new toast is made when none exists, when its view is null or when that view's window is
     * not visible; otherwise only the text of the showing toast changes.
     */
    void showMessage(String message) {
        if (mToast == null || mToast.getView() == null || mToast.getView().getWindowVisibility() != View.VISIBLE) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast.setText(message);
        }
    }

    /**
     * Reverses registerListeners; onPause calls it after stopDecode and before restoring the
     * notification setting.
     */
    private void releaseListeners() {
        try {
            mBarcodeManager.removeReadListener(this);
            mBarcodeManager.removeStartListener(this);
            mBarcodeManager.removeStopListener(this);
            mBarcodeManager.removeTimeoutListener(this);
        } catch (DecodeException e) {
            Log.e(TAG, "Cannot remove listeners, the app won't work", e);
            showMessage("ERROR! Check logcat");
            finish();
        }
    }

    /**
     * The start, stop and timeout events are ignored; after a timeout, callbacks stays set until
     * some later result arrives.
     */
    @Override
    public void onScanStarted() {

    }

    @Override
    public void onScanStopped() {

    }

    @Override
    public void onScanTimeout() {

    }

    /**
     * In continuous mode each text goes into hashset and decoding keeps running until
     * onBackPressed stops it. Otherwise the text goes to callbacks or onScanCompleted, and
     * decoding is stopped so only one label is taken.
     */
    @Override
    public void onRead(DecodeResult readResult) {
        if(isContinuousScan) {
            hashset.add(readResult.getText());
        }else {
            if (callbacks != null) {
                callbacks.onScanResult(readResult.getText());
                callbacks = null;
            } else {
                onScanCompleted(readResult.getText());
                barcodeFormats = null;
            }
            mBarcodeManager.stopDecode();
        }
    }

    protected static boolean isSoftButton;
    /**
     * Combined ScannerIntegrator format value built by setBarcodeFormats; 0 until it is first set.
     */
    private int inputBarCodeInt;

    /**
     * A comma-separated list is split, and the integer codes of its names are OR-ed together; for
     * example, "A,B" gives getBarCodeInt("A") | getBarCodeInt("B"). Java's split drops trailing
     * empty parts, so "A," yields just ["A"], and it keeps spaces, so "A, B" passes " B". An empty
     * string leaves both fields unchanged, and null throws.
     */
    public void setBarcodeFormats(String inBarCodeList){
        if (inBarCodeList.contains(",")) {
            barcodeFormats = inBarCodeList.split(",");
            // the camera scan reads all listed barcode formats
            inputBarCodeInt = 0;
            for (String formatName : barcodeFormats) {
                inputBarCodeInt |= YAppSettings.BarcodeFormatConversion.getBarCodeInt(formatName);
            }
        } else {
            if (!inBarCodeList.isEmpty()) {
                barcodeFormats = new String[]{inBarCodeList};
                String barCodeKeyString = barcodeFormats[0];
                inputBarCodeInt = YAppSettings.BarcodeFormatConversion.getBarCodeInt(barCodeKeyString);
            }
        }
    }

    /**
     * The superclass runs first. During a manager continuous scan, the collected texts are then
     * handed over as a new list, whose order follows the HashSet and is not scan order, and
     * decoding is stopped. isContinuousScan stays true until the next single trigger.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mBarcodeManager != null && isContinuousScan) {
            onContinuousScanCompleted(new ArrayList<>(hashset));
            barcodeFormats = null;
            mBarcodeManager.stopDecode();
        }
    }
}
