package com.jalvetro.ods_sdk.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;

import androidx.camera.core.ImageProxy;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * Turns camera frames, bitmaps and NV21 buffers into ML Kit input images, runs the subclass's
 * detector on them and delivers the result on the main thread to onSuccess or onFailure. A camera
 * frame is closed only when its detection has finished, so with KEEP_ONLY_LATEST the camera hands
 * over the next frame only then. After stop no result is delivered any more.
 */
abstract class BaseVisionProcessor<T> implements VisionImageProcessor {

    private final Executor mainExecutor;
    private boolean isShutdown;

    protected BaseVisionProcessor(Context context) {
        mainExecutor = ContextCompat.getMainExecutor(context);
    }

    @Override
    public void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) {
        Image mediaImage = image.getImage();
        if (isShutdown || mediaImage == null) {
            image.close();
            return;
        }
        InputImage inputImage;
        try {
            inputImage = InputImage.fromMediaImage(mediaImage, image.getImageInfo().getRotationDegrees());
        } catch (Exception e) {
            image.close();
            throw e;
        }
        requestDetection(inputImage, graphicOverlay)
                .addOnCompleteListener(mainExecutor, task -> image.close());
    }

    @Override
    public void processBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay) {
        if (isShutdown) {
            return;
        }
        requestDetection(InputImage.fromBitmap(bitmap, 0), graphicOverlay);
    }

    @Override
    public void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
        if (isShutdown) {
            return;
        }
        requestDetection(InputImage.fromByteBuffer(data, frameMetadata.getWidth(), frameMetadata.getHeight(),
                frameMetadata.getRotation(), InputImage.IMAGE_FORMAT_NV21), graphicOverlay);
    }

    private Task<T> requestDetection(InputImage image, GraphicOverlay graphicOverlay) {
        return detectInImage(image)
                .addOnSuccessListener(mainExecutor, results -> {
                    if (!isShutdown) {
                        onSuccess(results, graphicOverlay);
                    }
                })
                .addOnFailureListener(mainExecutor, e -> {
                    if (!isShutdown) {
                        onFailure(e);
                    }
                });
    }

    /**
     * Subclasses close their detector after calling this.
     */
    @Override
    public void stop() {
        isShutdown = true;
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
