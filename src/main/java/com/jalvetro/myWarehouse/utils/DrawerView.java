/*
 * Draws a bitmap scaled to fit the view with one red path on top, and adds finger strokes to that
 * path on touch events; each change invalidates the view so onDraw repaints both.
 */
package com.jalvetro.myWarehouse.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image (scaled to fit, from the top left, as ImageEditingPage's image view does) and lets
 * the user draw red marks over it with a finger. clear() removes the marks.
 */
public class DrawerView extends View {

    private Bitmap bitmap;
    /**
     * All strokes share this one path in view coordinates, so the marks do not follow the image
     * scale.
     */
    private Path path = new Path();
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();

    public DrawerView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or zero-sized bitmaps are skipped, so the scale is never computed from a zero size.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The smaller ratio keeps the whole image visible: a 2000x1000 bitmap in a 1080x1920
            // view gives min(0.54, 1.92) = 0.54, drawn 1080x540 at the top left.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, null);
        }
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new subpath, so separate strokes are not joined by a
                // line.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Other actions, such as ACTION_CANCEL, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Removes every mark drawn so far; the image stays.
     */
    public void clear() {
        path.reset();
        invalidate();
    }
}
