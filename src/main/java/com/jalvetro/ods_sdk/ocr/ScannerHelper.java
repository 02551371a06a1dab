/*
 * Sets up CameraX preview and image analysis on a PreviewView and sends each analysed frame to a
 * barcode or text processor, whose results come back through Callback. bindAllUseCases is the
 * entry point: it stores the provider, view and selector, unbinds everything, picks an aspect
 * ratio from the display, then binds the preview and then the analysis. The analysis path replaces
 * the processor, builds the ImageAnalysis, binds it in enablePinchToZoom to get the Camera used
 * for zoom and tap-to-focus, sets the analyzer, and binds it again. lensFacing is static, so every
 * instance shares the facing last passed to getCameraSelector.
 */
package com.jalvetro.ods_sdk.ocr;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.common.MlKitException;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class ScannerHelper {

    private static final String TAG = "ScannerHelper";
    /**
     * Reference ratios that getAspectRatio compares the display's long-to-short side ratio
     * against.
     */
    private static final double RATIO_4_3_VALUE = 4.0 / 3.0;
    private static final double RATIO_16_9_VALUE = 16.0 / 9.0;

    /**
     * Chooses which processor bindAnalysisUseCase installs; the int value is only stored and
     * returned.
     */
    public enum ScanOptions {
        REQ_SCAN_BARCODE(1), REQ_SCAN_TEXT(2);

        private final int value;

        ScanOptions(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }

    }


    private final Context mContext;
    /**
     * Camera handle from enablePinchToZoom's bind; zoom and focus read it, so it is null until
     * analysis has been bound.
     */
    private Camera cameraX;
    private PreviewView mPreviewView;
    private int screenAspectRatio;
    private ProcessCameraProvider mCameraProvider;
    private VisionImageProcessor imageProcessor;
    /**
     * Set to true on each analysis bind so that the first frame afterwards pushes its upright size
     * to the overlay, and then cleared.
     */
    private boolean needUpdateGraphicOverlayImageSourceInfo;
    private CameraSelector mCameraSelector;
    /**
     * Static, so it is shared by all instances; the analyzer reads it to decide whether overlay
     * drawing is mirrored.
     */
    private static int lensFacing = CameraSelector.LENS_FACING_BACK;
    private ImageAnalysis imageAnalysis;
    private final Callback callback;
    /**
     * Read when a barcode processor is constructed, so setBarcodeFormats must come before binding
     * barcode analysis to take effect.
     */
    private int formats= 0;

    static interface Callback {
        void onBarcodeScanned(String code, int type);

        void onTextScanned(String text);
    }

    ScannerHelper(Context context, ScannerHelper.Callback callback) {
        mContext = context;
        this.callback = callback;
    }

    public static ScannerHelper getInstance(Context context, ScannerHelper.Callback callback) {
        return new ScannerHelper(context, callback);
    }

    /**
     * Each call creates a new single-thread executor rather than returning a shared one.
     */
    public ExecutorService getCameraExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    /**
     * Besides building the selector, records the facing in the static lensFacing, which later
     * frames use to decide mirroring.
     */
    public CameraSelector getCameraSelector(int facing) {
        lensFacing = facing;
        mCameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build();

        return mCameraSelector;
    }

    public void bindAllUseCases(ProcessCameraProvider mCameraProvider, PreviewView previewView, Preview preview, CameraSelector cameraSelector, GraphicOverlay graphicOverlay, ScannerHelper.ScanOptions requestCode) {
        this.mCameraProvider= mCameraProvider;
        mPreviewView= previewView;
        mCameraSelector= cameraSelector;

        // Clears earlier use cases so that the preview and analysis below are bound from scratch.
        if (mCameraProvider != null) {
            mCameraProvider.unbindAll();
        }

        // The aspect ratio comes from the display's pixel size, e.g. 1080x2340 gives 2.17, which
        // is nearer 16:9 (1.78) than 4:3 (1.33).
        DisplayMetrics metrics = new DisplayMetrics();
        previewView.getDisplay().getMetrics(metrics);
        screenAspectRatio = getAspectRatio(metrics.widthPixels, metrics.heightPixels);

        // The preview is bound before analysis; both use the screenAspectRatio computed just
        // above.
        bindPreviewUseCase(preview);
        bindAnalysisUseCase(requestCode, graphicOverlay);
    }

    public void bindAnalysisUseCase(ScannerHelper.ScanOptions requestCode, GraphicOverlay graphicOverlay) {
        try {
            // The processor is replaced first; each branch also unbinds the previous ImageAnalysis
            // and stops the old processor.
            switch (requestCode) {
                case REQ_SCAN_BARCODE:
                    bindBarcodeAnalysis();
                    break;
                case REQ_SCAN_TEXT:
                    bindTextAnalysis();
                    break;
            }

            // With keep-only-latest, frames that arrive while one is still being analysed are
            // dropped, so the analyzer always gets the newest frame.
            imageAnalysis =
                    new ImageAnalysis.Builder()
                            .setImageQueueDepth( 0 )
                            .setTargetAspectRatio( screenAspectRatio )
                            .setBackpressureStrategy( ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST )
                            .build();

            needUpdateGraphicOverlayImageSourceInfo = true;
            // Must follow the build above, because enablePinchToZoom binds imageAnalysis to obtain
            // the Camera handle.
            enablePinchToZoom();

            // Runs on the main executor, so processing and overlay updates happen on the UI
            // thread.
            imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(mContext), imageProxy -> {

                if (needUpdateGraphicOverlayImageSourceInfo) {
                    boolean isImageFlipped = lensFacing == CameraSelector.LENS_FACING_FRONT;
                    int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
                    // The overlay needs the upright size: at 90 or 270 degrees width and height
                    // swap, so a 640x480 buffer is reported as 480x640.
                    if (rotationDegrees == 0 || rotationDegrees == 180) {
                        graphicOverlay.setImageSourceInfo(imageProxy.getWidth(),
                                imageProxy.getHeight(), isImageFlipped);
                    } else {
                        graphicOverlay.setImageSourceInfo(imageProxy.getHeight(),
                                imageProxy.getWidth(), isImageFlipped);
                    }
                    needUpdateGraphicOverlayImageSourceInfo = false;
                }

                try {
                    // A processing failure is logged and shown as a toast; the frame is not
                    // retried.
                    imageProcessor.processImageProxy(imageProxy, graphicOverlay);
                } catch (MlKitException e) {
                    Log.e( TAG, "Failed to process image. Error: " + e.getLocalizedMessage() );
                    Toast.makeText( mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT ).show();
                }
            });

            // The cast requires the context to be a LifecycleOwner; otherwise the exception is
            // caught below and only logged.
            mCameraProvider.bindToLifecycle((LifecycleOwner) mContext, mCameraSelector, imageAnalysis);

        } catch ( Exception ex ) {
            // Every failure in this method ends here and is only logged, so the caller gets no
            // error signal.
            DliteLogger.WriteLog(ScannerHelper.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Reassigning the parameter below does not change the caller's Preview; only the object
     * unbound first comes from the caller.
     */
    private void bindPreviewUseCase(Preview preview ) {
        try {
            if (mCameraProvider == null) {
                return;
            }
            if (preview != null) {
                mCameraProvider.unbind(preview);
            }

            // Targets the display's current rotation so the preview appears upright.
            int rotation = mPreviewView.getDisplay().getRotation();
            preview = new Preview.Builder()
                    .setTargetAspectRatio(screenAspectRatio)
                    .setTargetRotation(rotation)
                    .build();
            preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
            mCameraProvider.bindToLifecycle((LifecycleOwner) mContext, mCameraSelector, preview);
        } catch ( Exception ex ) {
            DliteLogger.WriteLog(ScannerHelper.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Returns without creating a processor when no provider is set; otherwise it stops the old
     * processor before replacing it.
     */
    private void bindBarcodeAnalysis() {
        try {
            if ( mCameraProvider == null ) {
                return;
            }
            if ( imageAnalysis != null ) {
                mCameraProvider.unbind(imageAnalysis);
            }
            if ( imageProcessor != null ) {
                imageProcessor.stop();
            }
            // The anonymous subclass forwards each recognised code and its type to the callback.
            imageProcessor = new BarcodeVisionProcessor(mContext, formats) {
                @Override
                public void onBarcodeRecognition(String code, int type) {
                    callback.onBarcodeScanned(code, type);
                }
            };
        } catch ( Exception ex ) {
            DliteLogger.WriteLog(ScannerHelper.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Same sequence as bindBarcodeAnalysis, but it installs a text processor whose results go to
     * onTextScanned.
     */
    private void bindTextAnalysis() {
        try {
            if ( mCameraProvider == null ) {
                return;
            }
            if ( imageAnalysis != null ) {
                mCameraProvider.unbind(imageAnalysis);
            }
            if ( imageProcessor != null ) {
                imageProcessor.stop();
            }
            imageProcessor = new TextVisionProcessor(mContext) {
                @Override
                public void onTextRecognised(String text) {
                    callback.onTextScanned(text);
                }
            };
        } catch ( Exception ex ) {
            DliteLogger.WriteLog(ScannerHelper.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void enablePinchToZoom() {
        cameraX = mCameraProvider.bindToLifecycle((LifecycleOwner) mContext, mCameraSelector, imageAnalysis);
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector( mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is the current ratio times the pinch scale factor, e.g. 2.0 x 1.1 =
                // 2.2.
                float currentZoomRatio = cameraX.getCameraInfo().getZoomState().getValue().getZoomRatio();
                float delta = detector.getScaleFactor();
                cameraX.getCameraControl().setZoomRatio( currentZoomRatio * delta );
                return true;
            }
        });

        // Every touch goes to both tap-to-focus and the pinch detector; returning true consumes
        // the event.
        mPreviewView.setOnTouchListener((view, motionEvent) -> {
            Log.d(TAG, "onTouch: ");
            view.performClick();
            touchToFocus(motionEvent);
            scaleGestureDetector.onTouchEvent(motionEvent);
            return true;
        });
    }

    private void touchToFocus(MotionEvent motionEvent) {
        Log.e(TAG, "onTouch Focus");
        if (mPreviewView == null) {
            return;
        }
        // Only ACTION_UP starts focusing, at the point where the last finger lifts, which includes
        // the end of a pinch.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Converts view coordinates into a metering point on the camera sensor.
                MeteringPoint point = mPreviewView.getMeteringPointFactory().createPoint( motionEvent.getX(), motionEvent.getY() );
                // Autofocus only; after 5 seconds the camera drops this focus point.
                FocusMeteringAction focusMeteringAction = new FocusMeteringAction.
                        Builder( point, FocusMeteringAction.FLAG_AF )
                        .setAutoCancelDuration( 5, TimeUnit.SECONDS)
                        .build();
                ListenableFuture future = cameraX.getCameraControl().startFocusAndMetering(focusMeteringAction);
                // The outcome is only logged, and any exception from get() is ignored.
                future.addListener(() -> {
                    try {
                        FocusMeteringResult focusMeteringResult = (FocusMeteringResult) future.get();
                        if (focusMeteringResult.isFocusSuccessful()) {
                            Log.e(TAG, "on success Focus");
                        } else {
                            Log.e(TAG, "on Error Focus");
                        }
                    } catch (Exception e) {
                    }
                }, ContextCompat.getMainExecutor(mContext));
                break;
        }
    }

    /**
     * Returns whichever of 4:3 or 16:9 is closer, with 4:3 winning a tie; e.g. 1080x1440 gives
     * 1.33, so 4:3.
     */
    private int getAspectRatio(int width, int height) {
        double previewRatio = (double) Math.max( width, height ) / Math.min( width, height);
        if (Math.abs(previewRatio - RATIO_4_3_VALUE) <= Math.abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    /**
     * Affects only barcode processors created after this call.
     */
    public void setBarcodeFormats(int formats) {
        this.formats = formats;
    }
}
