/*
 * Runs ML Kit barcode scanning on images passed in through the BaseVisionProcessor base, limited
 * to the formats given to the constructor. Each detected barcode's raw value is written into the
 * activity's decodedText field. It is also passed, with its value type, to the subclass through
 * onBarcodeRecognition. Failures are logged and shown as a short toast, and stop closes the
 * scanner after the base stops. BarcodeGraphic draws one barcode's box and value on a
 * GraphicOverlay.
 */
package com.jalvetro.ods_sdk.ocr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.jalvetro.ods_sdk.R;

import java.util.List;

abstract class BarcodeVisionProcessor extends BaseVisionProcessor<List<Barcode>> {

    private static final String TAG = "BarcodeScannerProcessor";

    private final BarcodeScanner barcodeScanner;
    private final BarcodeScannerOptions options;
    private final Context context;
    TextInputEditText decodedText;

    /**
     * barcodeFormats is the ML Kit format bitmask; context must be an Activity whose layout holds
     * R.id.decodedText, since it is cast and searched here.
     */
    public BarcodeVisionProcessor(Context context, int barcodeFormats) {
        super(context);
        this.context = context;
        options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(barcodeFormats)
                .build();
        decodedText = ((Activity) context).findViewById(R.id.decodedText);
        barcodeScanner = BarcodeScanning.getClient(options);
    }

    @Override
    public void stop() {
        super.stop();
        // The client is created once in the constructor and never recreated, so this instance
        // cannot scan after stop.
        barcodeScanner.close();
    }

    @Override
    protected Task<List<Barcode>> detectInImage(InputImage image) {
        return barcodeScanner.process(image);
    }

    @Override
    protected void onSuccess(@NonNull List<Barcode> barcodes, @NonNull GraphicOverlay graphicOverlay) {
        if  (barcodes.isEmpty()) {
            Log.d(TAG, "No barcode has been detected");
        }else {
            // Every barcode overwrites decodedText, so with several in one image the field ends up
            // showing the last one, while the callback fires once per barcode.
            for (int i = 0; i < barcodes.size(); ++i) {
                Barcode barcode = barcodes.get(i);
                String rText = barcode.getRawValue();
                decodedText.setText(rText);
                Log.d(TAG, "Barcode has been detected : "+barcode.getRawValue());
                // The second argument is the barcode's value type from getValueType().
                onBarcodeRecognition(barcode.getRawValue(),barcode.getValueType());
            }
        }
    }

    @Override
    protected void onFailure(@NonNull Exception e) {
        Log.e(TAG,"Barcode detection failed "+e);
        // The exception text is included in both the log entry and the toast.
        Toast.makeText(context,"Barcode detection failed "+e,
                Toast.LENGTH_SHORT).show();
    }

    public abstract void onBarcodeRecognition(String text,int format);

    static class BarcodeGraphic extends GraphicOverlay.Graphic {
        private static final int TEXT_COLOR = Color.BLACK;
        private static final int MARKER_COLOR = Color.WHITE;
        private static final float STROKE_WIDTH = 4.0f;
        private static final float TEXT_SIZE = 54.0f;

        private final Paint rectPaint;
        private final Paint barcodePaint;
        private final Paint labelPaint;
        private final Barcode barcode;

        BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
            super(overlay);

            this.barcode = barcode;

            rectPaint = new Paint();
            rectPaint.setColor(MARKER_COLOR);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(STROKE_WIDTH);

            barcodePaint = new Paint();
            barcodePaint.setColor(TEXT_COLOR);
            barcodePaint.setTextSize(TEXT_SIZE);

            labelPaint = new Paint();
            labelPaint.setColor(MARKER_COLOR);
            labelPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            // A null barcode is rejected before any drawing.
            if (barcode == null) {
                throw new IllegalStateException("Attempting to draw a null barcode.");
            }

            // Draws the bounding box around the BarcodeBox.
            RectF rect = new RectF(barcode.getBoundingBox());
            // If the image is flipped, the left will be translated to right, and the right to left.
            float x0 = translateX(rect.left);
            float x1 = translateX(rect.right);
            // min and max keep left below right after translation; for example, translated x0 300
            // and x1 120 give left 120 and right 300.
            rect.left = Math.min(x0, x1);
            rect.right = Math.max(x0, x1);
            // Top and bottom are translated as they come, without any swapping.
            rect.top = translateY(rect.top);
            rect.bottom = translateY(rect.bottom);
            canvas.drawRect(rect, rectPaint);

            // Draws the label background above the box.
            float lineHeight = TEXT_SIZE + (2 * STROKE_WIDTH);
            // A null raw value gives width 0, so only an 8-pixel-wide background is drawn and no
            // text.
            float textWidth = barcode.getRawValue() != null ? barcodePaint.measureText(barcode.getRawValue()) : 0f;
            // The label is lineHeight = 54 + 2*4 = 62 high and sits on the box top; with left 100,
            // top 200 and text width 150 it spans x 96 to 258 and y 138 to 200.
            canvas.drawRect(
                    rect.left - STROKE_WIDTH,
                    rect.top - lineHeight,
                    rect.left + textWidth + (2 * STROKE_WIDTH),
                    rect.top,
                    labelPaint);
            // Renders the barcode value above the box.
            if (barcode.getRawValue() != null) {
                // The baseline is 4 above the box top, for example y 196 for top 200, so the text
                // lies inside the label.
                canvas.drawText(barcode.getRawValue(), rect.left, rect.top - STROKE_WIDTH, barcodePaint);
            }
        }
    }
}
