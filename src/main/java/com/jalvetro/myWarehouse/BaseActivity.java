package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseItemEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myWarehouse.activities.AttachmentsListPage;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.SettingsActivity;
import com.jalvetro.myWarehouse.activities.TransferOrderCreatePage;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

/**
 * Base of the app's screens. It holds the progress overlay, the shared options menu (home,
 * transmit, master data, settings and the actions the pages show or hide), the sync through
 * BaseViewModel and the logout confirmation.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public FrameLayout progressBarLayout;
    public TextView progressTextMessage;
    public BaseViewModel baseViewModel;
    private boolean isTransmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
        // Progress text of a sync, and the "logoutPopup" / "loggedOut" signals of the logout.
        baseViewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (msg == null)
                    return;
                if (msg.equals("logoutPopup"))
                    showLogoutPopup();
                else if (msg.equals("loggedOut"))
                    goToLoginPage();
                else if (isTransmitting && progressTextMessage != null)
                    progressTextMessage.setText(msg);
                else
                    DialogsUtility.showAlertPopup(BaseActivity.this, getString(R.string.alertTitle), msg);
            }
        });
        // Result of a sync started from the menu.
        baseViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                if (!isTransmitting || response == null)
                    return;
                isTransmitting = false;
                setProgressVisible(View.GONE);
                if (response.isError()) {
                    // The sync's last progress text (its own failure message), then the cause
                    String message = progressTextMessage != null ? progressTextMessage.getText().toString() : "";
                    if (response.getMessage() != null && !response.getMessage().isEmpty())
                        message = message.isEmpty() ? response.getMessage() : message + "\n" + response.getMessage();
                    DialogsUtility.showAlertPopup(BaseActivity.this, getString(R.string.alertTitle), message);
                } else
                    onTransmitCompleted();
            }
        });
    }

    /**
     * Shows or hides the progress overlay of the page (R.id.progressBarOverlay).
     */
    public void setProgressVisible(int visibility) {
        try {
            if (progressBarLayout == null)
                progressBarLayout = findViewById(R.id.progressBarOverlay);
            if (progressTextMessage == null)
                progressTextMessage = findViewById(R.id.progressMsg);
            if (progressBarLayout != null)
                progressBarLayout.setVisibility(visibility);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Called after a sync from the menu finished without error; pages reload their data here.
     */
    public void onTransmitCompleted() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        try {
            if (itemId == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (itemId == R.id.action_home) {
                Intent intent = new Intent(this, DashboardPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return true;
            } else if (itemId == R.id.action_transmit) {
                startTransmit(getString(R.string.msg_transmit_progress));
                baseViewModel.refreshTransactionalStores();
                return true;
            } else if (itemId == R.id.action_master_transmit) {
                startTransmit(getString(R.string.msg_master_transmit_progress));
                baseViewModel.refreshMasterStores();
                return true;
            } else if (itemId == R.id.action_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            } else if (itemId == R.id.action_create_transfer_order) {
                startActivity(new Intent(this, TransferOrderCreatePage.class));
                return true;
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Menu actions of an item page that concern one material: attachments open the attachments
     * list of that material; every other action goes the usual way.
     */
    public boolean onOptionsItemSelected(MenuItem item, String material) {
        try {
            if (item.getItemId() == R.id.action_attachments) {
                Intent intent = new Intent(this, AttachmentsListPage.class);
                intent.putExtra("MATERIAL_NUMBER", material);
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return onOptionsItemSelected(item);
    }

    private void startTransmit(String message) {
        isTransmitting = true;
        setProgressVisible(View.VISIBLE);
        if (progressTextMessage != null)
            progressTextMessage.setText(message);
    }

    private void showLogoutPopup() {
        DialogsUtility.showAlertPopupWithTwoOpt(this, getString(R.string.lbl_logout_title), getString(R.string.lbl_logout_message),
                getString(R.string.txtPositiveBtn), getString(R.string.txtNegativeBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                    @Override
                    public void onPositiveBtnClick(Dialog dialogHandler) {
                        dialogHandler.dismiss();
                        baseViewModel.logout();
                    }
                }, new DialogsUtility.OnNegativeBtnClickListener() {
                    @Override
                    public void onNegativeBtnClick(Dialog dialogHandler) {
                        dialogHandler.dismiss();
                    }
                });
    }

    private void goToLoginPage() {
        Intent intent = new Intent(this, LoginPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    //----------------------------------BATCH HELPERS-----------------------------------------------------------

    /**
     * The batch sent with the item is shown read-only when batch display is on and it has one.
     */
    public boolean shouldServerBatchBeDisplayed(BaseItemEntity item) {
        return ZConfigManager.BATCH_NUM_DISPLAY_ENABLED && item.isBatch && !isEmpty(item.getBatch());
    }

    public void displayBatchEditText(BaseItemEntity item, LinearLayout batchLayout) {
        displayBatchEditText(item, batchLayout, false);
    }

    /**
     * The batch field is shown for batch-managed items without a batch; with alwaysEditable (the
     * issue pages) it is shown for every batch-managed item.
     */
    public void displayBatchEditText(BaseItemEntity item, LinearLayout batchLayout, boolean alwaysEditable) {
        if (item.isBatch && (alwaysEditable || isEmpty(item.getBatch())))
            batchLayout.setVisibility(View.VISIBLE);
        else
            batchLayout.setVisibility(View.GONE);
    }

    /**
     * A typed batch is needed when the item has none of its own, or when batch validation is on.
     */
    public boolean isBatchValidationRequired(BaseItemEntity item) {
        return item.isBatch && (ZConfigManager.BATCH_NUM_VALIDATION_ENABLED || isEmpty(item.getBatch()));
    }

    public boolean getValidBatchItemEdit(EditText editTextBatch, BaseItemEntity item) {
        return getValidBatch(editTextBatch, item);
    }

    public boolean getValidBatch(EditText editTextBatch, BaseItemEntity item) {
        if (!item.isBatch)
            return false;
        if (editTextBatch.getText().toString().trim().isEmpty()) {
            editTextBatch.setError(getString(R.string.msg_invalid_batch));
            editTextBatch.requestFocus();
            return false;
        }
        return true;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
