/*
 * Loads an image from the URI in the "EDIT_URI" extra and lets the user crop it in an external
 * crop activity, rotate it by dragging on the image, and draw marks over it with a DrawerView.
 * Each edit stores its output in resultantBitmap, which Mark and Done read; a crop also replaces
 * finalBmp, the base that rotations start from. On Done the current result is encoded as a Base64
 * PNG and also inserted into the device image store. Both forms are returned to the caller as the
 * activity result, and the activity finishes.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DrawerView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageEditingPage extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private Button btnCrop;
    private Button btnRotate;
    private Button btnMark;
    private Button btnDone;
    private ImageView imageView;
    private ImageView btnClearMark;
    /**
     * Image decoded from the incoming URI, or null if it could not be read; the fallback whenever
     * no edit has produced a result.
     */
    private Bitmap bmpDrawn;
    private Uri imageUri;
    /**
     * Base image for rotation: the crop result, or bmpDrawn once a rotation starts without a crop.
     */
    private Bitmap finalBmp;
    private String uriStr;
    /**
     * Request code that onActivityResult matches to recognise the crop result.
     */
    private static final int PICK_CROP_IMAGE = 4;
    /**
     * Y of the last move event, in the image view's coordinates.
     */
    private float touchY = 0;
    /**
     * Snapshot taken at Mark. When resultantBitmap is still this same object, marking is the
     * latest edit; Done and the next Mark detect this by reference comparison.
     */
    private Bitmap bmpMarked;
    private FrameLayout layout;
    /**
     * Current edited image, set by crop, rotate and mark; null until one of them runs.
     */
    private Bitmap resultantBitmap;
    /**
     * Latest marking overlay; non-null once Mark has been pressed.
     */
    DrawerView drawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing_page);

        Bundle uri = getIntent().getExtras();

        if (uri != null) {
            uriStr = uri.getString("EDIT_URI");
            Log.d("Bitmap/URI==>", uriStr + "");
        }
        imageUri = Uri.parse(uriStr);

        // decodeUriToBitmap returns null instead of throwing when the URI can't be read, which
        // leaves the view empty.
        bmpDrawn = decodeUriToBitmap(this, imageUri);

        btnCrop = findViewById(R.id.btn_crop);
        layout = findViewById(R.id.imgContainer);
        btnRotate = findViewById(R.id.btn_rotate);
        btnMark = findViewById(R.id.btn_mark);
        btnDone = findViewById(R.id.btn_done);
        imageView = findViewById(R.id.img_bmp);
        imageView.setImageBitmap(bmpDrawn);
        btnClearMark = findViewById(R.id.btnClearMark);

        btnCrop.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnMark.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnClearMark.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_crop) {
            this.performCrop();
        } else if (id == R.id.btn_rotate) {
            // Rotation is drag-driven: touches on the image are handled only after Rotate is
            // pressed, and the listener stays attached afterwards.
            imageView.setOnTouchListener(this);
        } else if (id == R.id.btn_mark) {
            performMark();
        } else if (id == R.id.btn_done) {
            // When marking is still the latest edit, capture the container again now that the
            // DrawerView has been drawn on, so the strokes are included.
            if (drawerView != null && resultantBitmap == bmpMarked) {
                resultantBitmap = getBitmapFromView(layout);
            }
            if (resultantBitmap == null) {
                resultantBitmap = bmpDrawn;
            }
            // Nothing to return if the image could not be decoded and no edit ran; the activity
            // stays open.
            if (resultantBitmap == null) {
                return;
            }
            // The result carries the image twice, as a Base64 PNG string and as an image-store
            // content URI; the URI is also set as the intent data.
            String line = convertBitmapToBase64(resultantBitmap);
            Uri imageEditUri = getImageUri(this, resultantBitmap);
            Intent i = new Intent();
            i.putExtra("EDITED_LINE", line);
            i.putExtra("EDITED_URI", imageEditUri.toString());
            i.setData(imageEditUri);
            setResult(RESULT_OK, i);
            finish();
        } else if (id == R.id.btnClearMark) {
            if (drawerView != null) {
                drawerView.clear();
            }
        }
    }

    private void performCrop() {
        // take care of exceptions
        try {
            // call the standard crop action caller
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // tell the cropIntent what kind of URI and type to deal with
            cropIntent.setDataAndType(imageUri, "image/*");
            // set crop properties
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.putExtra("crop", "true");
            // set aspect ratio and output size
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            // get the cropped bitmap returned as a result
            cropIntent.putExtra("return-data", true);
            // With return-data set, the 1:1 crop scaled to 256 by 256 comes back inline in the
            // result's "data" extra. The crop always starts from the original imageUri, so earlier
            // rotations or marks are not part of it.
            startActivityForResult(cropIntent, PICK_CROP_IMAGE);
        } catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private String convertBitmapToBase64(Bitmap bmp) {

        ByteArrayOutputStream ar = new ByteArrayOutputStream();
        // PNG keeps the pixels lossless, and NO_WRAP makes a single line with no line breaks.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, ar);
        String line = Base64.encodeToString(ar.toByteArray(), Base64.NO_WRAP);
        Log.d("LINE==>", line + "");

        return line;
    }

    private void performMark() {
        // Marks drawn since the last Mark are taken into the image that the new marking starts from.
        if (drawerView != null && resultantBitmap == bmpMarked) {
            resultantBitmap = getBitmapFromView(layout);
        }
        // Drawing goes onto a mutable ARGB_8888 copy of the current image, so the source stays unmarked.
        Bitmap source = resultantBitmap != null ? resultantBitmap : bmpDrawn;
        if (source == null) {
            return;
        }
        Bitmap tempBmp = source.copy(Bitmap.Config.ARGB_8888, true);
        drawerView = new DrawerView(this, tempBmp);
        // Each Mark adds another DrawerView inside the container; earlier ones are not removed.
        layout.addView(drawerView);
        // This early snapshot is replaced at Done, once the DrawerView has been laid out and marked.
        Bitmap bmp = getBitmapFromView(layout);
        bmpMarked = bmp;
        resultantBitmap = bmpMarked;
        imageView.setImageBitmap(bmp);
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out with a non-zero size, because Bitmap.createBitmap
        // rejects a zero width or height.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The background is drawn first, or white when there is none, so transparent areas come
        // out opaque; the view and its children are drawn on top.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_CROP_IMAGE) {
            if (resultCode == RESULT_OK) {
                // With return-data, the cropped bitmap arrives as the "data" parcelable; it
                // becomes both the rotation base and the current result.
                Bundle extras = data.getExtras();
                finalBmp = extras.getParcelable("data");
                imageView.setImageBitmap(finalBmp);
                resultantBitmap = finalBmp;

            } else if (resultCode == RESULT_CANCELED){
                Toast toast = Toast.makeText(this, "CANCELLED ", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Offsets are taken from the image centre with y flipped so up is positive. atan2(x, y)
        // then measures the angle from straight up, clockwise: a touch directly right of centre
        // gives atan2(100, 0) = 90 degrees, directly below gives 180, and directly left gives -90.
        float x = event.getX() - (imageView.getWidth() / 2);
        float y = (imageView.getHeight() / 2) - event.getY();

        int degrees = (int) Math.toDegrees(Math.atan2(x, y));

        switch (event.getAction()) {

            // Only drags rotate. Returning true consumes the down event, so the move events keep
            // arriving.
            case MotionEvent.ACTION_MOVE:
                touchY = event.getY();
                updateRotation(degrees);
                break;

        }

        return true;
    }

    private void updateRotation(double angle) {

        Float fAngle = new Float(angle);

        Matrix matrix = new Matrix();

        // Each rotation starts from finalBmp (the crop, or the loaded image when nothing was
        // cropped) about its centre, so the angle is absolute, not cumulative.
        if (finalBmp == null)
            finalBmp = bmpDrawn;
        if (finalBmp == null)
            return;
        // Pivot at the bitmap centre; for example, a 400 by 300 bitmap turns about (200, 150).
        matrix.postRotate(fAngle, finalBmp.getWidth()/2, finalBmp.getHeight()/2);

        if( touchY > 250 )
        {
            // createBitmap with a rotation matrix sizes the output to the rotated bounds, so a 90
            // degree turn of 400 by 300 gives 300 by 400; filter true smooths the resampled
            // pixels.
            Bitmap rotated = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), matrix, true);
            imageView.setImageBitmap(rotated);
            resultantBitmap = rotated;
        }else{
            Bitmap rotated = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), matrix, true);
            imageView.setImageBitmap(rotated);
            resultantBitmap = rotated;
        }
    }

    /**
     * Opens the URI through the content resolver and decodes it. Returns null when the stream
     * can't be opened, the data is not a decodable image, or closing fails; the inner finally
     * closes the stream and the outer catch absorbs a failed close.
     */
    public static Bitmap decodeUriToBitmap(Context mContext, Uri sendUri) {
        Bitmap getBitmap = null;
        try {
            InputStream image_stream = null;
            try {
                image_stream = mContext.getContentResolver().openInputStream(sendUri);
                getBitmap = BitmapFactory.decodeStream(image_stream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (image_stream != null) {
                    image_stream.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBitmap;
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap into the device image store under the title "Title" and parses the
        // returned content URI string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
