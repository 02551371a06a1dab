/*
 * Loads one production order into ProductionOrderGRDetailsViewModel, shows it, and posts the
 * receipt through a chain of LiveData callbacks. initViews looks up the views with Submit
 * disabled. onCreate registers the observers before supplying the order, so the header observer
 * fills the fields, shows the batch or serial controls and enables Submit. Submit validates the
 * input, stores quantity and batch on the header and asks the view model to prepare the post. Its
 * transfer-order signal either prompts the user or posts at once. A successful response returns
 * the material document number with RESULT_OK.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionOrderGRDetailsViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Goods receipt of a production order (101): the order comes from the list ("ProductionOrder") or
 * from a scanned/typed number ("scannedData"); Submit posts the received quantity (above zero, at
 * most the open quantity) as a material document. A batch-managed product takes a batch, a
 * serialized one its serials from SerializationPage ("PROD_ORDER_GR").
 */
public class ProductionOrderGRDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Activity-scoped. Its header LiveData is the one object that onClick, onActivityResult and
     * the response observer all read and change.
     */
    private ProductionOrderGRDetailsViewModel viewModel;
    private TextView txtOrder, txtMaterial, txtPlant, txtStorLoc, txtQuantity;
    private EditText qtyEditText, headerTextEdit, deliveryNoteEdit, editTextBatch;
    private Button btnSubmit;
    /**
     * Shown only for batch-managed headers. editTextBatch inside it is then required on Submit.
     */
    private LinearLayout llBatch;
    /**
     * Shown only for serialized materials, and opens SerializationPage.
     */
    private ImageView addSerial;
    /**
     * Hidden until serials come back, then names the kind of serialization chosen.
     */
    private TextView lblSerialType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_order_gr_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Production Order GR");
        initViews();

        // Created after initViews, so every view the observers write to already exists.
        viewModel = ViewModelProviders.of(this).get(ProductionOrderGRDetailsViewModel.class);
        viewModel.getProductionHeader().observe(this, new Observer<ProductionHeader>() {
            @Override
            public void onChanged(ProductionHeader header) {
                setProgressVisible(View.GONE);
                txtOrder.setText(header.getOrderNumber());
                txtMaterial.setText(header.getMaterial());
                txtPlant.setText(header.getPlanPlant());
                txtStorLoc.setText(header.getStorageLocation());
                // Shows progress as received over target, for example "40 / 100". The quantity
                // field is prefilled with the open quantity, which is the most Submit accepts.
                txtQuantity.setText(header.getReceivedQty() + " / " + header.getTargetQuantity());
                qtyEditText.setText(String.valueOf(header.getOpenReceiveQty()));
                llBatch.setVisibility(header.isBatch ? View.VISIBLE : View.GONE);
                addSerial.setVisibility(header.isSerilizedMat ? View.VISIBLE : View.GONE);
                // Submit stays disabled until a header has arrived, so its handler reads a loaded
                // header.
                btnSubmit.setEnabled(true);
            }
        });
        viewModel.getShowWMTODialog().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showTO) {
                // True asks the user about a transfer order. Either answer stores the choice with
                // setPostWMTO before posting. False posts without asking.
                if (showTO) {
                    DialogsUtility.showAlertPopupWithTwoOpt(ProductionOrderGRDetailsActivity.this, "Create TO", "Do you want to create a Transfer Order?",
                            "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    viewModel.setPostWMTO(true);
                                    post();
                                }
                            }, new DialogsUtility.OnNegativeBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    viewModel.setPostWMTO(false);
                                    post();
                                }
                            });
                } else
                    post();
            }
        });
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                // The posting flag alone switches the overlay, and the status text comes from the
                // next observer.
                setProgressVisible(posting ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                progressTextMessage.setText(msg);
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                // The overlay is hidden in every case. An error keeps the page open with a popup.
                // Success with a loaded header sends the response message back as "MatDoc" and
                // closes the page.
                setProgressVisible(View.GONE);
                if (response.isError()) {
                    DialogsUtility.showAlertPopup(ProductionOrderGRDetailsActivity.this, getString(R.string.errorTitle), response.getMessage());
                } else if (viewModel.getProductionHeader().getValue() != null) {
                    Intent result = new Intent();
                    result.putExtra("MatDoc", response.getMessage());
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });

        // An order from the list is shown straight away. A scanned number shows the overlay and is
        // fetched, and the result arrives through the header observer. Failures while reading the
        // extras are only logged.
        try {
            if (getIntent().hasExtra("ProductionOrder")) {
                viewModel.setProductionHeader((ProductionHeader) getIntent().getParcelableExtra("ProductionOrder"));
            } else if (getIntent().hasExtra("scannedData")) {
                setProgressVisible(View.VISIBLE);
                viewModel.fetchScannedProductionOrder(getIntent().getStringExtra("scannedData"));
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        txtOrder = findViewById(R.id.txtOrder);
        txtMaterial = findViewById(R.id.txtMaterial);
        txtPlant = findViewById(R.id.txtPlant);
        txtStorLoc = findViewById(R.id.txtStorLoc);
        txtQuantity = findViewById(R.id.txtQuantity);
        qtyEditText = findViewById(R.id.qtyEditText);
        headerTextEdit = findViewById(R.id.edt_header_txt);
        deliveryNoteEdit = findViewById(R.id.edt_delivery_note);
        btnSubmit = findViewById(R.id.btnSubmit);
        // Disabled until the header observer enables it.
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(this);
        llBatch = findViewById(R.id.ll_batch);
        editTextBatch = findViewById(R.id.edit_batch_number);
        lblSerialType = findViewById(R.id.lblSerialType);
        addSerial = findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnSubmit) {
            String qty = qtyEditText.getText().toString().trim();
            ProductionHeader header = viewModel.getProductionHeader().getValue();
            BigDecimal qtyValue;
            // A non-numeric entry becomes null, so it gets the same error as zero or a negative
            // value. For example, "abc", "0" and "-2" are rejected and "2.5" passes.
            try {
                qtyValue = new BigDecimal(qty);
            } catch (NumberFormatException e) {
                qtyValue = null;
            }
            if (qtyValue == null || qtyValue.signum() <= 0) {
                qtyEditText.setError("Please enter the quantity");
                return;
            }
            // compareTo ignores scale, so "5.00" against an open quantity of 5 is allowed and 6 is
            // rejected.
            if (new BigDecimal(qty).compareTo(header.getOpenReceiveQty()) > 0) {
                qtyEditText.setError("Entered qty is more than open qty");
                return;
            }
            if (header.isBatch && editTextBatch.getText().toString().trim().isEmpty()) {
                editTextBatch.setError(getString(R.string.msg_invalid_batch));
                return;
            }
            // A non-batch material always gets an empty batch, whatever the hidden batch field
            // holds.
            header.setLocBatch(header.isBatch ? editTextBatch.getText().toString().trim() : "");
            header.setLocQty(new BigDecimal(qty));
            // Asks about the transfer order first when the material is warehouse managed.
            viewModel.prepareMaterialToPost(headerTextEdit.getText().toString());
        } else if (view == addSerial) {
            // Sends the material, the open quantity, the header and the "PROD_ORDER_GR" process
            // code. The answer comes back in onActivityResult under REQUEST_CODE_SERIAL.
            ProductionHeader header = viewModel.getProductionHeader().getValue();
            Intent serialIntent = new Intent(this, SerializationPage.class);
            serialIntent.putExtra("MATERIAL", header.getMaterial());
            serialIntent.putExtra("MATERIAL_QTY", header.getOpenReceiveQty());
            serialIntent.putExtra("HEADER_ITEM", header);
            serialIntent.putExtra("PROCESS", "PROD_ORDER_GR");
            startActivityForResult(serialIntent, ConstantsVals.REQUEST_CODE_SERIAL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The serials fix the quantity: the field takes the serialization page's count and is
        // locked; manual or range serials go with the header's item, auto serials are made by the
        // back end.
        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL && resultCode == RESULT_OK) {
            ProductionHeader header = viewModel.getProductionHeader().getValue();
            // The value is cast to Boolean and unboxed, so the result must carry "IS_SERIALIZE".
            boolean isAutoSerial = (Boolean) data.getExtras().get("IS_SERIALIZE");
            ArrayList<MaterialSerialEntity> serials = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            qtyEditText.setText(data.getExtras().get("QUANTITY").toString());
            qtyEditText.setEnabled(false);
            header.setAutoSerialization(isAutoSerial);
            // The items are replaced, not appended, so repeating the serial step keeps only the
            // latest selection.
            header.items = new ArrayList<>();
            if (!isAutoSerial && serials != null)
                header.items.addAll(serials);
            lblSerialType.setVisibility(View.VISIBLE);
            lblSerialType.setText(isAutoSerial ? "Auto Serialization" : "Serial/Manual Serialization");
        }
    }

    /**
     * Called only from the transfer-order observer, after any transfer-order choice has been
     * stored.
     */
    private void post() {
        viewModel.postGRMaterial(headerTextEdit.getText().toString(), deliveryNoteEdit.getText().toString());
    }
}
