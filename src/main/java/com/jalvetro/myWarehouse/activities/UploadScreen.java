/*
 * Shows a file chosen elsewhere, lets the user add a description and optionally edit an image in
 * an external app, then uploads the file as a Base64 string through AttachmentViewmodel. onCreate
 * reads the file details from intent extras into an AttachmentEntity, and initialiseViews, which
 * must run after that, fills the preview and labels from those fields. The OK button reads the
 * content URI, encodes it and hands it with the description to uploadAttachments, which posts the
 * entity. The viewmodel's transmit response, observed from onCreate, sets the caller's result:
 * RESULT_OK, or RESULT_CANCELED with the message in the "Error" extra. An edit round trip through
 * onActivityResult replaces the URI, name and size and redraws the views.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.jalvetro.myInventoryCard.library.entities.transaction.AttachmentEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.AttachmentViewmodel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class UploadScreen extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the external image editor; onActivityResult reacts only to this code.
     */
    private static final int PICK_EDIT_IMAGE = 4;
    private EditText editTextDescription;
    /**
     * File details come from the launching intent's extras; name, size and URI are replaced after
     * an edit, while mimeType keeps its received value.
     */
    private String fileName;
    private String fileSize;
    private String mimeType;
    private String filePath;
    private String fileUri;
    private TextView txtFileName;
    private TextView txtFileSize;
    private TextView txtFileType;
    private TextView txtFileContent;
    private Button btnCancel;
    private Button btnOk;
    private Button btnEdit;
    private ImageView imagePreview;
    private ArrayList<AttachmentsListPage> attachmentsList;
    private AttachmentViewmodel attachmentViewmodel;
    private AttachmentEntity attachmentEntity;
    private AttachmentEntity attachmentEntityItems;
    /**
     * Holds the MATERIAL extra, stored as the attachment's object key with object type "M".
     */
    private String mat;
    /**
     * Chooses which convertToBase64 overload the OK button calls; when true, the prepared
     * lineToUpload is posted instead of reading fileUri.
     */
    private boolean isEdited = false;
    private boolean editAvailable = false;

    String imgDescription;
    String lineToUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_screen);
        attachmentViewmodel = ViewModelProviders.of(UploadScreen.this).get(AttachmentViewmodel.class);
        attachmentsList = new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        Objects.requireNonNull(ab);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("Upload Attachment");

        // initialiseViews below parses fileUri and fileSize, so the screen depends on these extras
        // being present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString("FILE_NAME");
            filePath = bundle.getString("FILE_PATH");
            fileSize = bundle.getString("FILE_SIZE");
            mimeType = bundle.getString("MIME_TYPE");
            fileUri = bundle.getString("URI_PICK");
            mat = bundle.getString("MATERIAL");

            attachmentEntity = new AttachmentEntity();
            attachmentEntity.setFileName(fileName);
            // The extension is everything after the last dot: "scan.v2.pdf" gives "pdf", and a
            // name without a dot gives lastIndexOf -1, so the whole name is kept.
            attachmentEntity.setExtension(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
            attachmentEntity.setFileSize(fileSize);
            attachmentEntity.setMimeType(mimeType);
            attachmentEntity.setObjectKey(mat);
            attachmentEntity.setObjectType("M");
        }
        initialiseViews();

        // Registered once per activity creation; each post from uploadAttachments ends here, and
        // the screen finishes on success and on error.
        attachmentViewmodel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                if (!responseObject.isError()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setProgressVisible(View.GONE);
                    // The error message is put back into the intent that started this screen, so
                    // the caller reads it from the result data.
                    getIntent().putExtra("Error", responseObject.getMessage());
                    setResult(RESULT_CANCELED, getIntent());
                    finish();
                }
            }
        });
    }

    /**
     * Also called again after an edit to redraw the preview and labels with the new URI, name and
     * size.
     */
    private void initialiseViews() {
        editTextDescription = (EditText) findViewById(R.id.edtImgDescription);
        txtFileName = (TextView) findViewById(R.id.txtFileName);
        txtFileSize = (TextView) findViewById(R.id.txtFileSize);
        txtFileType = (TextView) findViewById(R.id.txtFileType);
        txtFileContent = (TextView) findViewById(R.id.txtFileContent);
        imagePreview = (ImageView) findViewById(R.id.img_preview);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        // The button is hidden first, and getPlaceholder shows it again only for image MIME types,
        // so this line must run before the Glide call.
        btnEdit.setVisibility(View.GONE);

        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
        progressTextMessage = (TextView) findViewById(R.id.progressMsg);
        progressTextMessage.setText(getString(R.string.upload_msg));
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        // The placeholder chosen from the MIME type is shown while Glide loads the URI.
        Glide.with(UploadScreen.this)
                .load(Uri.parse(fileUri))
                .placeholder(getPlaceholder(mimeType))
                .centerCrop()
                .into(imagePreview);
        txtFileName.setText(fileName);
        // fileSize must parse as a number of bytes; for example "2048" gives the label "2.0 KB"
        // and "512" gives "0.5 KB".
        String str = String.valueOf((Float.valueOf(fileSize) / 1024)) + " KB";
        txtFileSize.setText(str);
    }

    /**
     * Matches by substring in this order, so "application/pdf" picks the PDF icon, "image/png" the
     * image icon, and anything unmatched the generic file icon. The image branch also makes the
     * Edit button visible.
     */
    private Drawable getPlaceholder(String mimeType) {
        if (mimeType.contains("pdf")) {
            return getResources().getDrawable(R.drawable.pdf_logo);
        } else if (mimeType.contains("image")) {
            btnEdit.setVisibility(View.VISIBLE);
            return getResources().getDrawable(R.drawable.image_logo);
        } else if (mimeType.contains("video")) {
            return getResources().getDrawable(R.drawable.video_logo);
        } else {
            return getResources().getDrawable(R.drawable.file_logo);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnOk) {
            setProgressVisible(View.VISIBLE);
            // The progress overlay is shown before the upload; each failure path further down
            // hides it again.
            imgDescription = editTextDescription.getText().toString();

            if (!isEdited)
                convertToBase64(fileUri, imgDescription);
            else
                convertToBase64(null, imgDescription, lineToUpload);
        } else if (id == R.id.btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btnEdit) {
            // EXTRA_OUTPUT asks the editor to write its result back to the same URI.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(Uri.parse(fileUri), "image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(fileUri));
            intent.putExtra("EDIT_URI", fileUri);
            // Only activities that handle the default category count; if there are none, the user
            // gets a toast and no editor starts.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList.isEmpty()) {
                Toast.makeText(this, "No editing app available", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each candidate editor gets read and write access to the URI, because any of them may
            // be chosen and it writes the result back to that URI.
            for (ResolveInfo resolveInfo: resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName,Uri.parse(fileUri),Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            startActivityForResult(intent, PICK_EDIT_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_EDIT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Some editors return no data and save in place, so the original URI is used in
                // that case.
                Uri uri = (data != null && data.getData() != null) ? data.getData() : Uri.parse(fileUri);
                fileUri = uri.toString();
                // Name and size are read from the provider's OpenableColumns; if the query returns
                // no row, the previous name and size stay.
                Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    fileName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    fileSize = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.SIZE));
                    attachmentEntity.setFileName(fileName);
                    attachmentEntity.setExtension(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
                    attachmentEntity.setFileSize(fileSize);
                }
                if (returnCursor != null) {
                    returnCursor.close();
                }
                // The MIME type is not queried again, so the placeholder and the Edit button
                // follow the original type.
                initialiseViews();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(UploadScreen.this, "CANCELLED ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The line is posted as it is, with no content read from a URI. Any exception is logged, hides
     * the progress overlay and shows a toast.
     */
    private void convertToBase64(String uri, String description, String line) {
        try {
            uploadAttachments(line, description);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("error", "onActivityResult: " + e.toString());
            setProgressVisible(View.GONE);
            Toast.makeText(UploadScreen.this, "Unable to upload the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the whole content at the URI into memory, encodes it as Base64 without line breaks and
     * passes it on as the line to upload. Any failure, including a URI that cannot be opened,
     * hides the overlay and shows a toast instead of posting.
     */
    private void convertToBase64(String uri, String description) {
        try {
            Uri mUri = Uri.parse(uri);
            InputStream stream = getContentResolver().openInputStream(mUri);
            byte[] bytes;
            try {
                bytes = getBytes(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
            Log.d("data", "onActivityResult: bytes size=" + bytes.length);
            String img_str = Base64.encodeToString(bytes, Base64.NO_WRAP);
            Log.d("data", "onActivityResult: Base64string=" + img_str);

            uploadAttachments(img_str, description);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("error", "onActivityResult: " + e.toString());
            setProgressVisible(View.GONE);
            Toast.makeText(UploadScreen.this, "Unable to read the selected file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and returns every byte read; an
     * empty stream gives an empty array. The stream is left open for the caller to close.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Nothing is posted without a description: an empty one shows a toast, hides the overlay and
     * leaves the screen open. Otherwise the description and the encoded content are set on the
     * shared attachmentEntity and posted, and the outcome arrives in the observer registered in
     * onCreate.
     */
    private void uploadAttachments(String img_str, String imgDescription) {
        //check if the description field is empty
        if (imgDescription.length() != 0) {
            attachmentEntity.setDescription(imgDescription);
        } else {
            Toast.makeText(UploadScreen.this, "Please enter description to upload", Toast.LENGTH_SHORT).show();
            setProgressVisible(View.GONE);
            return;
        }

        attachmentEntity.setLine(img_str);
        attachmentViewmodel.postAttachments(attachmentEntity);
    }

    private android.graphics.Bitmap convetBitmap(String fileUri) {
        final android.graphics.Bitmap[] b = {null};
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    b[0] =  Glide.with(getApplicationContext()).asBitmap().load(Uri.parse(fileUri)).into(100,100).get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
        return b[0];
    }

    /**
     * Decodes the content at the URI into a full-size Bitmap. It returns null if the URI cannot be
     * opened or the data is not a decodable image, and it closes the stream whenever one was
     * opened.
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
}
