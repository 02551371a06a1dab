package com.jalvetro.ods_sdk.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent view laid over the camera preview. ScannerHelper tells it the size of the analysed
 * frames; a Graphic uses translateX / translateY to map frame coordinates to this view, where the
 * preview fills the view centred (the larger scale of width and height, the rest cropped).
 */
public class GraphicOverlay extends View {

    private int imageWidth;
    private int imageHeight;
    private boolean isImageFlipped;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size of the analysed frames as they appear upright, and whether they are mirrored (front
     * camera).
     */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isImageFlipped = isFlipped;
        postInvalidate();
    }

    private boolean hasImageSize() {
        return imageWidth > 0 && imageHeight > 0;
    }

    private float getScale() {
        return Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
    }

    /**
     * Something drawn on the overlay, in the coordinates of the analysed frame.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Maps an x of the frame to the overlay, mirrored when the frame is flipped. */
        public float translateX(float x) {
            if (!overlay.hasImageSize()) {
                return x;
            }
            float scale = overlay.getScale();
            float offset = (overlay.imageWidth * scale - overlay.getWidth()) / 2;
            float viewX = x * scale - offset;
            return overlay.isImageFlipped ? overlay.getWidth() - viewX : viewX;
        }

        /** Maps a y of the frame to the overlay. */
        public float translateY(float y) {
            if (!overlay.hasImageSize()) {
                return y;
            }
            float scale = overlay.getScale();
            float offset = (overlay.imageHeight * scale - overlay.getHeight()) / 2;
            return y * scale - offset;
        }

        /** Asks the overlay to redraw. */
        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }
}
