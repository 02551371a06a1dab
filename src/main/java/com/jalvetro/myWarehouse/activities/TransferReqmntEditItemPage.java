/*
 * Edits one transfer requirement item passed in as the "TR_ITEM" extra, showing its material and
 * letting the user set a confirmed quantity. The plus and minus buttons step the quantity by whole
 * units, kept between 0 and the item's requested quantity, and mark the field with an error when a
 * step would leave that range. Saving parses the field, stores it as the item's location quantity
 * and returns the item under "TR_ITEM" with RESULT_OK. Back returns RESULT_CANCELED with no data.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class TransferReqmntEditItemPage extends ScannerBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private TextView txtMaterial;
    private EditText editStrgType;
    private EditText edtDestBin;
    private EditText edtSourceBin;

    private Button btnSaveToItem;

    private ImageView btnAddQty;
    private ImageView btnRemoveQty;

    private EditText edtConfirmQty;
    private String selectedItem;
    private String selectedMaterialNumber;
    private BigDecimal qtyDecimal;

    private boolean isSecondScan;
    private boolean isPrint = true;

    private MenuItem actionAttachments;
    private String scanDataHolder;

    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();

    /**
     * Item being edited; saving writes the confirmed quantity into it before it is put into the
     * result intent.
     */
    private TRItems trItems;
    private ImageView imageScan;
    private String qty;
    private EditText edtStrgSec;
    private boolean isIssue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_reqmnt_edit_item_page);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");

        // The item extra is required, because initViews reads trItems immediately.
        if (getIntent().getExtras() != null)
        {
            if (getIntent().hasExtra("TR_ITEM"))
                trItems = (TRItems) getIntent().getExtras().get("TR_ITEM");
        }

        initViews();
    }

    @Override
    public void onBackPressed()
    {
        // Back reports RESULT_CANCELED without a data intent, so no edited item is returned.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initViews()
    {

        txtMaterial = (TextView) findViewById(R.id.txtMaterial);
        editStrgType = (EditText) findViewById(R.id.edtStrgType);
        edtDestBin = (EditText) findViewById(R.id.edtDestBin);
        edtSourceBin = (EditText) findViewById(R.id.edtSourceBin);
        btnSaveToItem = (Button) findViewById(R.id.btnSaveTOItem);
        imageScan = (ImageView) findViewById(R.id.btn_scan);
        edtConfirmQty = (EditText) findViewById(R.id.edtConfirmQty);
        edtConfirmQty = (EditText) findViewById(R.id.edtConfirmQty);


        // The material number is both displayed and kept in selectedMaterialNumber.
        txtMaterial.setText(trItems.getMaterial());

        selectedMaterialNumber = trItems.getMaterial();


        imageScan.setOnClickListener(this);
        btnSaveToItem.setOnClickListener(this);


        btnRemoveQty = (ImageView) findViewById(R.id.btnRemoveQty);
        btnAddQty = (ImageView) findViewById(R.id.btnAddQty);

        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);

        edtConfirmQty.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }

        });

    }

    @Override
    public void onClick(View view)
    {
        // Dispatches by view id, so any view carrying one of these ids that gets this listener is
        // routed here.
        int i = view.getId();
        if (i == R.id.btn_scan)
        {
            // Clears the destination bin and sets storage-bin barcode formats before scanning; the
            // scanned value is delivered to onScanCompleted.
            if (!(edtDestBin.getText().toString().trim().isEmpty()))
            {
                edtDestBin.getText().clear();
            }
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        }
        else if (i == R.id.btn_scan_src_bin)
        {
            if (!(edtSourceBin.getText().toString().trim().isEmpty()))
            {
                edtSourceBin.getText().clear();
            }
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        }
        else if (i == R.id.btnSaveTOItem)
        {
            // An error left on the field by a failed step or save blocks saving, and the field
            // just takes focus; the plus and minus buttons clear the error before their own
            // checks.
            if (edtConfirmQty.getError() != null)
            {
                edtConfirmQty.requestFocus();
            }
            else
            {
                try
                {
                    // BigDecimal parsing rejects empty or non-numeric text, which falls into the
                    // catch and marks the field.
                    qtyDecimal = new BigDecimal(edtConfirmQty.getText().toString());
                    trItems.setLocQty(qtyDecimal);
                    Intent intent = new Intent();
                    intent.putExtra("TR_ITEM", trItems);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                catch (Exception e)
                {
                    edtConfirmQty.setError("Please Enter a valid Quantity");
                }

            }
        }
        else if (i == R.id.btnAddQty)
        {
            try
            {
                edtConfirmQty.setError(null);
                qty = edtConfirmQty.getText().toString();
                // Step up: parse the current text, reject negatives, add one to the integer part
                // and reject any result above the requested quantity's integer part. With a
                // requested quantity of 5, 4 becomes 5 and 5 fails; 2.7 becomes 3 because intValue
                // truncates.
                qtyDecimal = new BigDecimal(qty);
                if (qtyDecimal.intValue() < 0)
                    throw new Exception();
                int val = qtyDecimal.intValue() + 1;
                // The requested quantity goes through its string form into a BigDecimal and is
                // truncated, so 4.5 allows at most 4.
                if (val > (new BigDecimal(trItems.getTRReqQuantity().toString()).intValue()))
                    throw new Exception();
                if (val == 0)
                    throw new Exception();
                edtConfirmQty.setText(String.valueOf(val));
                edtConfirmQty.setError(null);
            }
            catch (Exception e)
            {
                // Any failure in the step, including empty or non-numeric text, shows this
                // message.
                edtConfirmQty.setError("Quantity can't exceed more");
                e.printStackTrace();
            }

        }
        else if (i == R.id.btnRemoveQty)
        {
            try
            {
                edtConfirmQty.setError(null);
                qty = edtConfirmQty.getText().toString();
                qtyDecimal = new BigDecimal(qty);
                // Step down: zero and negatives are rejected, then one is subtracted from the
                // integer part; 3 becomes 2, 2.7 becomes 1, and 0.5 gives -1, which fails.
                if (qtyDecimal.doubleValue() < 0)
                    throw new Exception();
                if (qtyDecimal.doubleValue() == 0)
                    throw new Exception();
                int val = qtyDecimal.intValue() - 1;
                if (val < 0)
                    throw new Exception();
                edtConfirmQty.setText(String.valueOf(val));
                edtConfirmQty.setError(null);
            }
            catch (Exception e)
            {
                edtConfirmQty.setError("Quantity can't be lesser");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {

    }

    @Override
    protected void onScanCompleted(String scanData)
    {


    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanned)
    {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

}
