/*
 * Runs ML Kit's Latin text recognizer on frames through BaseVisionProcessor and reports non-empty
 * results. detectInImage hands each image to the recognizer; onSuccess writes the text into the
 * activity's decodedText field and calls the abstract onTextRecognised, and onFailure logs the
 * error and shows a toast. stop closes the recognizer after the base stop. The context must be an
 * Activity whose layout contains decodedText. TextGraphic draws a box and a label for each
 * recognised line on the overlay.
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

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.jalvetro.ods_sdk.R;

import java.util.Arrays;

abstract class TextVisionProcessor extends BaseVisionProcessor<Text> {
    private static final String TAG = "TextScannerProcessor";
    private final Context context;
    /**
     * Looked up once in the constructor and written on every non-empty result.
     */
    private TextInputEditText decodedText;


    private final TextRecognizer textRecognizer;


    public TextVisionProcessor(Context context) {
        super(context);
        this.context = context;
        // The default options select the Latin-script recognizer.
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        // The cast requires an Activity; if the view is absent the field is null and onSuccess
        // fails when it writes the text.
        decodedText = (TextInputEditText) ((Activity) context).findViewById(R.id.decodedText);
    }

    /**
     * The recognizer is closed here, so a stopped instance can't be reused; ScannerHelper builds a
     * new processor on each bind.
     */
    @Override
    public void stop() {
        super.stop();
        textRecognizer.close();
    }

    public abstract void onTextRecognised(String text);

    @Override
    protected Task<Text> detectInImage(InputImage image) {
        return textRecognizer.process(image);
    }

    @Override
    protected void onSuccess(Text text, GraphicOverlay graphicOverlay) {
        // Frames with no text are only logged, so onTextRecognised is called only with non-empty
        // text.
        if (text.getText().isEmpty()) {
            Log.d(TAG, "No text has been detected");
        } else{

            String recognisedText = text.getText();
            decodedText.setText( recognisedText );

            Log.d( TAG, "Text detected : " + recognisedText );
            onTextRecognised(recognisedText);
        }
    }

    @Override
    protected void onFailure(Exception e) {
        Log.e(TAG, "Text detection failed." + e);
        // The message appends the exception's string form to the fixed text.
        Toast.makeText( context, "Text detection failed." + e, Toast.LENGTH_SHORT ).show();
    }


    /**
     * Draws each recognised line as an outlined box with a filled label holding its text; blocks
     * and elements are only logged.
     */
    static class TextGraphic extends GraphicOverlay.Graphic {

        private static final String TAG = "TextGraphic";
        private static final int TEXT_COLOR = Color.BLACK;
        private static final int MARKER_COLOR = Color.WHITE;
        private static final float TEXT_SIZE = 54.0f;
        private static final float STROKE_WIDTH = 4.0f;

        private final Paint rectPaint;
        private final Paint textPaint;
        private final Paint labelPaint;
        private final Text text;


        /**
         * The paints are set up once here; postInvalidate asks the overlay to redraw with this
         * graphic.
         */
        TextGraphic(GraphicOverlay overlay, Text text) {
            super(overlay);

            this.text = text;

            rectPaint = new Paint();
            rectPaint.setColor(MARKER_COLOR);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(STROKE_WIDTH);

            textPaint = new Paint();
            textPaint.setColor(TEXT_COLOR);
            textPaint.setTextSize(TEXT_SIZE);

            labelPaint = new Paint();
            labelPaint.setColor(MARKER_COLOR);
            labelPaint.setStyle(Paint.Style.FILL);

            postInvalidate();
        }


        @Override
        public void draw(Canvas canvas) {
            Log.d(TAG, "Text is: " + text.getText());
            for (Text.TextBlock textBlock : text.getTextBlocks()) {
                Log.d(TAG, "TextBlock text is: " + textBlock.getText());
                Log.d(TAG, "TextBlock boundingbox is: " + textBlock.getBoundingBox());
                Log.d(
                        TAG, "TextBlock cornerpoint is: " + Arrays.toString(textBlock.getCornerPoints()));

                for (Text.Line line : textBlock.getLines()) {
                    Log.d(TAG, "Line text is: " + line.getText());
                    Log.d(TAG, "Line boundingbox is: " + line.getBoundingBox());
                    Log.d(TAG, "Line cornerpoint is: " + Arrays.toString(line.getCornerPoints()));

                    // Draws the line's box and a label with its text above it.
                    RectF rect = new RectF(line.getBoundingBox());
                    // translateX can mirror x, which swaps the sides, so min and max put left and
                    // right back in order; y is mapped without swapping.
                    float left = translateX(rect.left);
                    float right = translateX(rect.right);
                    rect.left = Math.min(left, right);
                    rect.right = Math.max(left, right);
                    rect.top = translateY(rect.top);
                    rect.bottom = translateY(rect.bottom);

                    canvas.drawRect(rect, rectPaint);
                    float textWidth = textPaint.measureText(line.getText());
                    // Label background above the box, TEXT_SIZE + 2 * STROKE_WIDTH = 62 px tall;
                    // with a box top at 300 it spans 238 to 300, widened by the stroke on both
                    // sides.
                    canvas.drawRect(
                            rect.left - STROKE_WIDTH,
                            rect.top - TEXT_SIZE - 2 * STROKE_WIDTH,
                            rect.left + textWidth + 2 * STROKE_WIDTH,
                            rect.top,
                            labelPaint);
                    // The baseline sits STROKE_WIDTH above the box, so the text falls inside the
                    // label.
                    canvas.drawText(line.getText(), rect.left, rect.top - STROKE_WIDTH, textPaint);

                    // Elements are only logged, not drawn.
                    for (Text.Element element : line.getElements()) {
                        Log.d(TAG, "Element text is: " + element.getText());
                        Log.d(TAG, "Element boundingbox is: " + element.getBoundingBox());
                        Log.d(
                                TAG, "Element cornerpoint is: " + Arrays.toString(element.getCornerPoints()));
                        Log.d(TAG, "Element language is: " + element.getRecognizedLanguage());
                    }
                }
            }
        }
    }
}
