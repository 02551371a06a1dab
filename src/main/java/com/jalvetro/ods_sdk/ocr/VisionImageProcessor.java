package com.jalvetro.ods_sdk.ocr;

import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

/**
 * Contract for frame processors. ScannerHelper feeds frames through processImageProxy and calls
 * stop before replacing a processor.
 */
interface VisionImageProcessor {

  /** Processes the images for the Feature. */
  void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException;

  /** Processes the bitmap images for the feature. */
  void processBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay);

  /** Processes the images for the feature. */
  void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) throws MlKitException;

  /** Stops the underlying machine learning model and release resources. */
  void stop();
}
