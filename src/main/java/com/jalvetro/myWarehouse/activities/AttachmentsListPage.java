package com.jalvetro.myWarehouse.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.AttachmentEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.AttachmentViewmodel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.AttachmentsListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Attachments of one material (extra MATERIAL_NUMBER), read online. A tap downloads the attachment
 * and opens it in a viewer app; Upload picks a file and hands it to UploadScreen.
 */
public class AttachmentsListPage extends BaseActivity {
    private static final int PICK_FILE = 1;
    private static final int UPLOAD_FILE = 2;
    private RecyclerView recyclerView;
    private TextView noItemAvailable;
    private AttachmentViewmodel attachmentViewmodel;
    private ArrayList<AttachmentEntity> attachmentsList = new ArrayList<>();
    private AttachmentEntity selectedAttachment;
    private String materialNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_attachments_list_page);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            materialNum = getIntent().getStringExtra("MATERIAL_NUMBER");
            setTitle(getString(R.string.title_attachments) + " " + materialNum);

            recyclerView = findViewById(R.id.recyclerViewList);
            noItemAvailable = findViewById(R.id.noItemAvailableMsg);
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            attachmentViewmodel = ViewModelProviders.of(this).get(AttachmentViewmodel.class);

            findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.setType("*/*");
                    pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(pickIntent, PICK_FILE);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AttachmentsListPage.this, R.string.msgNoAppToOpen, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //LiveData observer to load the attachments into the recyclerView of the layout
            attachmentViewmodel.getAttachmentDetails().observe(this, new Observer<ArrayList<AttachmentEntity>>() {
                @Override
                public void onChanged(ArrayList<AttachmentEntity> attachments) {
                    setProgressVisible(View.GONE);
                    attachmentsList = attachments;
                    if (attachmentsList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noItemAvailable.setVisibility(View.GONE);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(new AttachmentsListAdapter(attachmentsList, new AttachmentsListAdapter.OnClickCallbacks() {
                            @Override
                            public void onClick(int position) {
                                selectedAttachment = attachmentsList.get(position);
                                setProgressVisible(View.VISIBLE);
                                attachmentViewmodel.downloadAttachment(selectedAttachment);
                            }
                        }));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noItemAvailable.setVisibility(View.VISIBLE);
                    }
                }
            });

            //LiveData observer for the downloaded attachment: it is opened in a viewer app
            attachmentViewmodel.getDownload().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean downloaded) {
                    setProgressVisible(View.GONE);
                    if (downloaded != null && downloaded && selectedAttachment != null)
                        openAttachment(selectedAttachment);
                }
            });

            //LiveData observer for errors of the reads
            attachmentViewmodel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
                @Override
                public void onChanged(ResponseObject responseObject) {
                    setProgressVisible(View.GONE);
                    if (responseObject.isError())
                        DialogsUtility.showAlertPopup(AttachmentsListPage.this, getString(R.string.errorTitle), attachmentViewmodel.errorMessage);
                }
            });

            loadAttachments();
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void loadAttachments() {
        setProgressVisible(View.VISIBLE);
        attachmentViewmodel.setAttachmentDetails(materialNum);
    }

    private void openAttachment(AttachmentEntity attachment) {
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(attachment.getFilePath()));
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(uri, attachment.getMimeType());
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.msgNoAppToOpen, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
                // The picked file's name and size come from its provider, its type from the resolver
                Uri uri = data.getData();
                String fileName = uri.getLastPathSegment();
                String fileSize = "0";
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        fileSize = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                    cursor.close();
                }
                Intent uploadIntent = new Intent(this, UploadScreen.class);
                uploadIntent.putExtra("FILE_NAME", fileName);
                uploadIntent.putExtra("FILE_PATH", uri.getPath());
                uploadIntent.putExtra("FILE_SIZE", fileSize);
                uploadIntent.putExtra("MIME_TYPE", getContentResolver().getType(uri));
                uploadIntent.putExtra("URI_PICK", uri.toString());
                uploadIntent.putExtra("MATERIAL", materialNum);
                startActivityForResult(uploadIntent, UPLOAD_FILE);
            } else if (requestCode == UPLOAD_FILE) {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, R.string.msgAttachmentUploaded, Toast.LENGTH_SHORT).show();
                    loadAttachments();
                } else if (data != null && data.getStringExtra("Error") != null) {
                    DialogsUtility.showAlertPopup(this, getString(R.string.errorTitle), data.getStringExtra("Error"));
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
