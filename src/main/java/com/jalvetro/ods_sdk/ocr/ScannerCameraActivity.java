/*
 * Runs a camera screen that scans barcodes or text through ScannerHelper and returns what it
 * collected to the caller as a result intent. onCreate copies launch flags from the intent extras
 * into static fields, builds the views and the helper in initialisingObjects, and asks for any
 * missing manifest permissions. Camera use cases are bound once permissions hold, either in
 * onRequestPermissionsResult or when the view model's camera provider arrives after onResume.
 * ScannerHelper reports results through onBarcodeScanned and onTextScanned, which update the
 * static scan state and a static set of collected values. finishActivityWithResult packs that set,
 * the last barcode format and the last text into the result.
 */
package com.jalvetro.ods_sdk.ocr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.ocr.viewmodel.ScannerCameraViewModel;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Registers itself as the ScannerHelper callback, so scan results come back through
 * onBarcodeScanned and onTextScanned.
 */
public class ScannerCameraActivity extends AppCompatActivity implements ScannerHelper.Callback {
    private static final String TAG = "ScannerCameraActivity";
    private static final int PERMISSION_REQUESTS = 1;
    private CameraSelector cameraSelector;
    private ScannerCameraViewModel vm;
    private ExecutorService cameraExecutor;
    private ScannerHelper mScannerHelper;
    /**
     * Holds the collected values returned under the "Barcode" extra; because it is a set, adding
     * the same string twice keeps one entry. It is static, so it outlives an activity instance,
     * and initialisingObjects clears it on each creation.
     */
    private static final HashSet<String> hashSetOfScannedBarcode = new HashSet<>();
    private static String scannedBarcode = "";
    private static String scannedText = "";
    private static int scannedBarcodeType = 0;
    /**
     * These flags are static and are assigned only when the matching extra is present, so a launch
     * that omits an extra keeps whatever value an earlier launch in the same process left.
     */
    private static boolean autoCaptureBarcodeEnabled = true;
    private static boolean autoCaptureTextEnabled = false;
    private static boolean continuousScanEnabled = false;
    private static boolean isBarcodeScanner = false;
    private static boolean onlyBarcode = false;
    private static boolean cameraWindowEnabled = false;
    private static boolean onlyText = false;
    private PreviewView previewView;
    private GraphicOverlay graphicOverlay;
    private TextInputEditText decodedText;
    private ImageButton btnCapture,btnFinish;
    private String noScannedDataTxt;
    /**
     * Passed unchanged to ScannerHelper.setBarcodeFormats; it stays 0 when the "BarcodeFormats"
     * extra is absent.
     */
    private int formats;
    private SurfaceView surfaceView;
    private ProcessCameraProvider mProcessCameraProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_camera);
        // The flags must be read before initialisingObjects runs, because that method uses them to
        // set button visibility and the initial scan mode.
        if (getIntent().getExtras() != null) {
            if(getIntent().hasExtra("autoBarcodeCapture")) {
                autoCaptureBarcodeEnabled = getIntent().getBooleanExtra("autoBarcodeCapture", true);
            }

            if(getIntent().hasExtra("autoTextCapture")) {
                autoCaptureTextEnabled = getIntent().getBooleanExtra("autoTextCapture", false);
            }

            if(getIntent().hasExtra("continuousScanning")) {
                continuousScanEnabled = getIntent().getBooleanExtra("continuousScanning", false);
            }

            if(getIntent().hasExtra("OnlyBarcodeScanning")) {
                onlyBarcode = getIntent().getBooleanExtra("OnlyBarcodeScanning", true);
            }

            if(getIntent().hasExtra("OnlyTextScanning")) {
                onlyText = getIntent().getBooleanExtra("OnlyTextScanning", false);
            }

            if(getIntent().hasExtra("CameraWindow")) {
                cameraWindowEnabled = getIntent().getBooleanExtra("CameraWindow", false);
            }

            if(getIntent().hasExtra("BarcodeFormats")) {
                formats = getIntent().getIntExtra("BarcodeFormats", 0);
            }
        }
        /* check min SDK version for camera */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(getApplicationContext(), "CameraX is only supported on Android Lollipop " +
                    "(API 21) and higher! Current Version is " + Build.VERSION.SDK_INT, Toast.LENGTH_LONG).show();
        }

        // The view model supplies the camera provider as LiveData, which onResume observes before
        // it binds the use cases.
        vm = new ViewModelProvider(this, ViewModelProvider
                .AndroidViewModelFactory.getInstance(getApplication()))
                .get(ScannerCameraViewModel.class);
        initialisingObjects();
        // Request permissions
        if (!allPermissionsGranted()) {
            getRuntimePermissions();
        }
    }

    /**
     * A method to handle result of Permission Request for API 23+
     * @param requestCode permission request code
     * @param permissions list of permissions
     * @param grantResults result
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "Permission granted!");
        // Re-checks every manifest permission instead of reading grantResults, so the two names
        // that allPermissionsGranted skips never block binding.
        if (allPermissionsGranted()) {
            if (cameraWindowEnabled) {
                drawCameraRectangleWindow();
            }
            /* binding all use cases */
            mScannerHelper.bindAllUseCases(mProcessCameraProvider, previewView,
                    null, cameraSelector, graphicOverlay,
                    (isBarcodeScanner) ? ScannerHelper.ScanOptions.REQ_SCAN_BARCODE : ScannerHelper.ScanOptions.REQ_SCAN_TEXT);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This method exits the current activity when back button is pressed
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Toast.makeText(this, "Request cancelled.", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting defers the work to the UI thread queue, so it runs after the preview view is
        // attached; drawCameraRectangleWindow relies on the preview's laid-out width and height.
        previewView.post(new Runnable() {
            @Override
            public void run() {
                // Each emission of the provider is cached for onRequestPermissionsResult and
                // triggers a bind only when all permissions are already granted.
                vm.getProcessCameraProvider().observe(ScannerCameraActivity.this, processCameraProvider -> {
                    mProcessCameraProvider = processCameraProvider;
                    if (allPermissionsGranted())
                        /* binding all use cases */
                        mScannerHelper.bindAllUseCases(mProcessCameraProvider, previewView,
                                null, cameraSelector, graphicOverlay,
                                (isBarcodeScanner) ? ScannerHelper.ScanOptions.REQ_SCAN_BARCODE : ScannerHelper.ScanOptions.REQ_SCAN_TEXT);
                    if (cameraWindowEnabled) {
                        drawCameraRectangleWindow();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The executor comes from ScannerHelper in initialisingObjects and is shut down here when
        // the activity is destroyed.
        cameraExecutor.shutdown();
    }

    @Override
    public void onBarcodeScanned(String barcode, int barcodeFormat) {
        // Clearing scannedText makes the result carry barcode data only, with the text left empty.
        scannedBarcode = barcode;
        scannedBarcodeType = barcodeFormat;
        scannedText = "";
        // Outside continuous mode the set keeps only the latest value; for example, in barcode
        // mode with auto capture on, a scan of "123" clears the set, adds "123" and finishes at
        // once, whereas in continuous mode nothing is added here and values arrive only through
        // buttonAdd.
        if (!continuousScanEnabled) {
            hashSetOfScannedBarcode.clear();
        }
        if (isAutoCaptureEnabled() && !continuousScanEnabled) {
            hashSetOfScannedBarcode.add(scannedBarcode);
            finishActivityWithResult();
        }
    }

    @Override
    public void onTextScanned(String readText) {
        // Resets the barcode fields so the result carries the text only; the text itself goes into
        // the set only through btnFinish or buttonAdd.
        scannedBarcode = "";
        scannedBarcodeType = 0;
        scannedText = readText;
    }

    private void initialisingObjects() {
        try {
            btnCapture = findViewById(R.id.btnCapture);
            btnFinish = findViewById(R.id.btnFinish);
            ImageButton info = findViewById(R.id.btnInfo);
            info.setVisibility(continuousScanEnabled ? View.VISIBLE : View.GONE);

            Button buttonAdd = findViewById(R.id.buttonAdd);
            buttonAdd.setVisibility(continuousScanEnabled ? View.VISIBLE : View.GONE);

            ToggleButton toggleButton = findViewById(R.id.btnToggle);
            previewView = findViewById(R.id.previewView);
            previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
            graphicOverlay = findViewById(R.id.graphicOverlay);
            surfaceView = findViewById(R.id.surfaceView);
            decodedText = findViewById(R.id.decodedText);
            // The mode toggle is enabled only when neither only-flag is set.
            toggleButton.setClickable(!onlyBarcode && !onlyText);
            noScannedDataTxt = getResources().getString(R.string.no_data_scanned_yet);

            /* clearing the hashset of identified object values */
            hashSetOfScannedBarcode.clear();
            toggleButton.setChecked(onlyBarcode);
            // After this call the toggle shows !onlyText, so onlyBarcode=true with onlyText=false
            // ends up in barcode mode and onlyText=true ends up in text mode.
            toggleButton.setChecked(!onlyText);
            TextView TV_scaningTitle =  findViewById(R.id.TV_scaningTitle_Scanner);
            if(cameraWindowEnabled){
                TV_scaningTitle.setVisibility(View.VISIBLE);
            }else {
                TV_scaningTitle.setVisibility(View.GONE);
            }
            // When both only-flags or neither are set, ConfigManager.DEFAULT_SCAN_OPTION decides
            // the mode, and any case of "Barcode" selects barcode scanning.
            if((!onlyBarcode && !onlyText )||(onlyBarcode && onlyText)) {
                toggleButton.setChecked(ConfigManager.DEFAULT_SCAN_OPTION.equalsIgnoreCase("Barcode"));
            }
            // A checked toggle means barcode mode; this flag picks the auto-capture setting and
            // the scan option passed to ScannerHelper when binding.
            isBarcodeScanner = toggleButton.isChecked();
            mScannerHelper = ScannerHelper.getInstance(this, this);
            mScannerHelper.setBarcodeFormats(formats);
            cameraExecutor = mScannerHelper.getCameraExecutor();

            cameraSelector = mScannerHelper.getCameraSelector(CameraSelector.LENS_FACING_BACK);

            // Switching mode rebinds only the analysis use case, leaving the preview bound, and
            // resets the displayed text to the placeholder.
            toggleButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                isBarcodeScanner = isChecked;
                setCaptureButtonVisibility();
                decodedText.setText(R.string.no_data_scanned_yet);
                mScannerHelper.bindAnalysisUseCase((isBarcodeScanner) ? ScannerHelper.ScanOptions.REQ_SCAN_BARCODE : ScannerHelper.ScanOptions.REQ_SCAN_TEXT, graphicOverlay);
            });
            setCaptureButtonVisibility();

            btnFinish.setOnClickListener(view -> {
                String scannedData = decodedText.getText().toString();
                // In manual, non-continuous mode the value shown in decodedText is saved unless it
                // still equals the placeholder; in auto or continuous mode the set already holds
                // the values.
                boolean check = !isAutoCaptureEnabled() && !continuousScanEnabled && !scannedData.equalsIgnoreCase(noScannedDataTxt);
                if (check) {
                    hashSetOfScannedBarcode.add(scannedData);
                }
                finishActivityWithResult();
            });

            // Finishes with the current set contents without reading decodedText.
            btnCapture.setOnClickListener(view -> finishActivityWithResult());
            // Shows the collected values in ScannedListDialog, or a toast with the placeholder
            // text when the set is empty.
            info.setOnClickListener(view -> {
                if (!hashSetOfScannedBarcode.isEmpty()) {
                    ScannedListDialog dialog = new ScannedListDialog(ScannerCameraActivity.this, new ArrayList<>(hashSetOfScannedBarcode));
                    dialog.show();
                } else {
                    Toast.makeText(ScannerCameraActivity.this, noScannedDataTxt, Toast.LENGTH_SHORT).show();
                }
            });

            buttonAdd.setOnClickListener(view -> {
                String scannedData = decodedText.getText().toString();
                // Only continuous mode collects values manually, and the placeholder text is never
                // added.
                if (continuousScanEnabled && !scannedData.equalsIgnoreCase(noScannedDataTxt)) {
                    hashSetOfScannedBarcode.add(scannedData);
                }
            });
        } catch (Exception ex) {
            // An exception stops setup at that point, so any view or listener assigned after it
            // stays unset.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
     }

    private boolean isAutoCaptureEnabled() {
        // For example, in text mode with no "autoTextCapture" extra this returns false, so capture
        // is manual.
        return isBarcodeScanner ? autoCaptureBarcodeEnabled : autoCaptureTextEnabled;
    }

    private void finishActivityWithResult() {
        try {
            Intent intent = new Intent();
            // The set goes out as an ArrayList whose order follows HashSet iteration, not the
            // order of the scans.
            intent.putExtra("Barcode", new ArrayList<String>(hashSetOfScannedBarcode));
            intent.putExtra("BarcodeType", scannedBarcodeType);
            intent.putExtra("Text", scannedText);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setCaptureButtonVisibility() {
        try {
            // btnFinish is shown in continuous mode or when capture is manual; in barcode mode
            // with auto capture on and continuous mode off, it stays hidden.
            btnFinish.setVisibility(View.GONE);
            if (continuousScanEnabled || !isAutoCaptureEnabled()) {
                btnFinish.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void drawCameraRectangleWindow() {
        // Putting the surface on top with a transparent format lets the frame outline appear over
        // the camera preview while the preview shows through everywhere else.
        surfaceView.setZOrderOnTop(true);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        int cameraViewHeight = previewView.getHeight();
        int cameraViewWidth = previewView.getWidth();
        int minEdge = Math.min(cameraViewHeight,cameraViewWidth);
        // lockCanvas can return null when the surface is not ready yet; in that case nothing is
        // drawn.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // Clearing with a transparent color first removes any frame drawn on an earlier call.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(android.R.color.white));
        paint.setStrokeWidth(2);
        int offset = (int) (0.05 * minEdge); /* 5% inset */
        // For a 1080x1920 preview, minEdge is 1080, offset is 54 and sideLength is (1080-54)/3 =
        // 342, so the frame runs from (198, 618) to (882, 1302): a centered square 684 pixels
        // wide.
        int sideLength = (minEdge - offset) / 3;

        /* Calculate the corners of the rectangle frame */
        int left = (cameraViewWidth / 2) - sideLength;
        int top = (cameraViewHeight / 2) - sideLength;
        int right = (cameraViewWidth / 2) + sideLength;
        int bottom = (cameraViewHeight / 2) + sideLength;

        // Draw the rectangle on the SurfaceView
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        float cornerRadiusX = 25; // Adjust this value for your desired corner radius
        float cornerRadiusY = 25; // Adjust this value for your desired corner radius
        canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, paint);

        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * fetching required all permissions mentioned in manifest file of application
     * @return array of permissions required
     */
    private String[] getRequiredPermissions() {
        try {
            PackageInfo info =
                    this.getPackageManager()
                            .getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Lists every permission the app's manifest requests, not just the ones this screen
            // uses.
            String[] ps = info.requestedPermissions;
            if (ps != null && ps.length > 0) {
                return ps;
            } else {
                return new String[0];
            }
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * A method to get runtime permission for API 23+
     */
    private void getRuntimePermissions() {
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                allNeededPermissions.add(permission);
            }
        }

        // The request is sent only when something is missing; the answer comes back through
        // onRequestPermissionsResult with PERMISSION_REQUESTS as the code.
        if (!allNeededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this, allNeededPermissions.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    /**
     * returns true as all permissions are granted
     * @return boolean value value
     */
    private boolean allPermissionsGranted() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                // These two permission names are allowed to stay ungranted; any other missing
                // permission makes the method return false.
                if(permission.equalsIgnoreCase("android.permission.WRITE_INTERNAL_STORAGE") ||
                        permission.equalsIgnoreCase("com.honeywell.decode.permission.DECODE"))
                    continue;
                return false;
            }
        }
        return true;
    }

    /**
     * returns true if a permission is granted else false
     * @param context for getting context for which permission is to be checked
     * @param permission permission to be checked with context
     * @return boolean value
     */
    private boolean isPermissionGranted(Context context, String permission) {
        // Logs the outcome for every permission checked, so each call to allPermissionsGranted
        // logs one line per manifest permission until it hits one that blocks.
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }
}
