/*
 * Lets the user confirm one transfer-order item for goods receipt and return it to the screen that
 * opened it. The item arrives as the "TO_ITEM" extra, fills read-only fields, and prefills an
 * editable quantity that a watcher checks against validateQuantity on every change. Scans through
 * onScanCompleted may replace the item's destination bin, either directly or after a YES and a
 * matching second scan. Save sends the item back with its new quantity plus a "DIFF_IND" id under
 * RESULT_OK, and back sends RESULT_CANCELED. Size and weight dialogs only write text into their
 * own fields on this screen.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.DifferenceIndicator;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TOGRItemsEditPage extends ScannerBaseActivity implements View.OnClickListener ,AdapterView.OnItemSelectedListener
{
    private TextView txtMaterial, txtStorageType, txtDestBin, txtSourceBin,txtSize,txtWeight,txtBatch,txtDestStrgType;
    private EditText editDestBin;
    private Button btnSaveToItem;
    private ImageView imageScan,btnAddQty,btnRemoveQty;
    private TextView txtQty;
    private EditText edtConfirmQty;
    /**
     * Shown in the difference-indicator spinner; once setDifferenceIndSpinner inserts a
     * placeholder at index 0, list indices match spinner positions, which save relies on when
     * reading the id.
     */
    private ArrayList<SpinnerItem> diffIndcators = DifferenceIndicator.getDifferenceIndicators();
    private Spinner diffIndSpinner;
    private TOItems toItems;
    private String selectedItem,selectedMaterialNumber;
    private String qty;
    private BigDecimal qtyDecimal;
    private String scanDataHolder;
    /**
     * True only between a YES in the bin dialog and the next scan; that scan is then treated as
     * the confirming scan instead of a new proposal.
     */
    private boolean isSecondScan;
    private boolean isIssue;
    private boolean isPrint=true;
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private List<String> unitsSize = new ArrayList<String>();
    private List<String> unitWeight = new ArrayList<String>();
    private MenuItem actionAttachments;
    private LinearLayout llTvBatchFromServer,llVerifyBin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_items_edit_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");
        // initViews reads toItems without a null check, so the caller must supply TO_ITEM.
        if(getIntent().hasExtra("TO_ITEM")) {
            toItems = (TOItems) getIntent().getExtras().get("TO_ITEM");
        }
        if(getIntent().hasExtra("IS_ISSUE"))
        {
            isIssue=getIntent().getBooleanExtra("IS_ISSUE",false);
        }
        initViews();
        // Must come after initViews, because llVerifyBin is only assigned there.
        if(ZConfigManager.ENABLE_DESTINATION_BIN_VERIFICATION)
        {
            llVerifyBin.setVisibility(View.VISIBLE);
        }else
            llVerifyBin.setVisibility(View.GONE);
    }

    /**
     * Bin confirmation by scan. A first scan that equals the planned bin (ignoring case) is
     * accepted as is. Any other bin needs YES in the dialog and then a second scan of the same
     * code. Only then is the item's destination bin overwritten. A mismatch clears the field and
     * resets isSecondScan. Any exception is logged and the scan is dropped.
     */
    @Override
    protected void onScanCompleted(String barcodeText)
    {
        try {
            if(isSecondScan)
            {
                if(editDestBin.getText().toString().equalsIgnoreCase(barcodeText)) {
                    // A confirming scan that equals the first scan, ignoring case, is the only
                    // path that writes an off-plan bin into the item.
                    editDestBin.setText(barcodeText);
                    isSecondScan=false;
                    toItems.setDestStorBin(barcodeText);
                }else {
                    editDestBin.setText("");
                    isSecondScan=false;
                    showRescanPopUp();
                }
            }else {
                // The field is emptied and refilled so it shows only this scan. If the scan is
                // then rejected, the NO handler clears it again.
                if(!editDestBin.getText().toString().isEmpty()){
                    editDestBin.getText().clear();
                }
                editDestBin.setText(barcodeText);
                if(barcodeText!=null) {
                    scanDataHolder = barcodeText;
                }
                if (barcodeText.equalsIgnoreCase(toItems.getDestStorBin())) {
                    editDestBin.setText(barcodeText);
                }else
                {
                    DialogsUtility.showAlertPopupWithTwoOpt(TOGRItemsEditPage.this,
                            "Destination Bin",
                            "Do you want to place it in "+barcodeText+"?",
                            "YES",
                            "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(final Dialog dialog) {
                                    dialog.dismiss();
                                    // The confirming scan is limited to storage-bin formats, like
                                    // the scan button.
                                    setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
                                    triggerScan();
                                    // The flag routes the next onScanCompleted call into the
                                    // comparison branch above.
                                    isSecondScan=true;
                                }
                            }, new DialogsUtility.OnNegativeBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    // On NO the item's bin is left as planned and isSecondScan
                                    // stays false, so the next scan is again a fresh proposal.
                                    if(!editDestBin.getText().toString().isEmpty()){
                                        editDestBin.getText().clear();
                                    }
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
        catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setDifferenceIndSpinner() {
        try {
            if (diffIndcators != null) {
                // The placeholder has an empty id and sits at position 0; the save check treats
                // position 0 as "nothing chosen".
                diffIndcators.add(0, new SpinnerItem("", "Select-"));
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(diffIndcators, this, true);
                diffIndSpinner.setAdapter(spinnerDDItemAdapter);
            }
            // Preselects the stored indicator by matching ids, ignoring case. The placeholder is
            // never matched here because this block runs only when the stored id is not empty.
            if (!toItems.getDifferenceInd().isEmpty()) {
                // set spinner item where difference indicator is previous selected
                for (SpinnerItem spinnerItem : diffIndcators) {
                    if (spinnerItem.getId().equalsIgnoreCase(toItems.getDifferenceInd()))
                        diffIndSpinner.setSelection(diffIndcators.indexOf(spinnerItem));
                }
            }
        }catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Non-cancelable, so the user must press OK before scanning again; the field is already
     * cleared by the caller.
     */
    private void showRescanPopUp() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TOGRItemsEditPage.this);
        alertDialogBuilder.setMessage("Please rescan again").setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // A cancelled result tells the caller to discard edits, since toItems is only sent back on
        // save.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> lstBarcodeText)
    {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (diffIndcators != null) {
            // Falls back to the placeholder when the spinner has no selection, so the save check
            // at position 0 has a defined position to test.
            if (diffIndcators.size() > 0 && diffIndSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
                diffIndSpinner.setSelection(0);
        }
    }

    private void initViews() {
        txtMaterial = findViewById(R.id.txtMaterial);
        txtStorageType = findViewById(R.id.txtStorageType);
        txtDestBin = findViewById(R.id.txtDestStoreBin);
        txtSourceBin = findViewById(R.id.txtSourceStoreBin);
        btnSaveToItem = findViewById(R.id.btnSaveTOItem);
        txtSize =  findViewById(R.id.txtSize);
        txtWeight = findViewById(R.id.txtWeight);
        editDestBin = findViewById(R.id.edtDestBin);
        imageScan =  findViewById(R.id.btn_scan);
        edtConfirmQty = findViewById(R.id.edtConfirmQty);
        txtQty = findViewById(R.id.txtQty);
        diffIndSpinner = findViewById(R.id.spinner_diff_indicator);
        txtBatch = findViewById(R.id.tv_batch_number_server);
        txtDestStrgType=findViewById(R.id.txtDestStrgType);
        llTvBatchFromServer = findViewById(R.id.ll_tv_batch);
        llVerifyBin=findViewById(R.id.ll_verify_dest_bin);
        // Stays disabled until the quantity watcher finds the entered quantity below the maximum.
        diffIndSpinner.setEnabled(false);
        txtMaterial.setText(toItems.getMaterial());
        txtStorageType.setText(toItems.getSourceStorTyp());
        txtDestStrgType.setText(toItems.getDestStorTyp());
        // The batch row is shown only when the item carries a batch.
        if(!toItems.getBatch().isEmpty()){
            llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatch.setText(toItems.getBatch());
        }else {
            llTvBatchFromServer.setVisibility(View.GONE);
        }
        // Prefilled as target minus source actual, e.g. 10 - 3 = 7. The watcher is added further
        // down and this value is validated once it is in place.
        edtConfirmQty.setText(toItems.getSourceTargQty().subtract(toItems.getSourceActQty()).toString());
        txtDestBin.setText(toItems.getDestStorBin());
        txtSourceBin.setText(toItems.getSourceStorBin());
        selectedMaterialNumber = toItems.getMaterial();
        txtSize.setOnClickListener(this);
        txtWeight.setOnClickListener(this);
        imageScan.setOnClickListener(this);
        btnSaveToItem.setOnClickListener(this);
        btnRemoveQty=findViewById(R.id.btnRemoveQty);
        btnAddQty=findViewById(R.id.btnAddQty);
        editDestBin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editable.toString();
            }
        });
        // Index 0 of both unit lists is a prompt entry. The dialogs append whatever entry is
        // selected, so an untouched spinner adds "Select Units" to the text.
        unitsSize.add("Select Units");
        unitsSize.add("mm");
        unitsSize.add("cm");
        unitsSize.add("in");
        unitsSize.add("m");
        unitWeight.add("Select Units");
        unitWeight.add("g");
        unitWeight.add("lb");
        unitWeight.add("kg");

        //add difference indicator in spinner
        if (diffIndSpinner != null) {
            setDifferenceIndSpinner();
        }
        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        edtConfirmQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // validateQuantity returns a compareTo result: negative below the maximum, 0 at
                // it, positive above it. It throws NumberFormatException on empty or non-numeric
                // text, which is handled before the numeric checks below.
                int valResult;
                try {
                    valResult = validateQuantity();
                } catch (NumberFormatException e) {
                    // empty or non-numeric input
                    edtConfirmQty.setError("Please enter a valid quantity");
                    edtConfirmQty.requestFocus();
                    return;
                }
                // Example with maximum 5: entering 6 gives 1 and an error, and entering 0 gives -1
                // but an error from the <= 0 test, so only values above zero and at most 5 clear
                // the error.
                if(Double.valueOf(editable.toString())<=0 || valResult>0)
                {
                    edtConfirmQty.setError("Please enter a valid quantity");
                    edtConfirmQty.requestFocus();
                }else
                {
                    edtConfirmQty.setError(null);
                }
                // Equal to the maximum disables the spinner, and below it enables the spinner so a
                // difference must be explained. Above the maximum leaves the spinner as it was.
                if (valResult == 0) {
                    diffIndSpinner.setEnabled(false);
                } else if (valResult < 0) {
                    diffIndSpinner.setEnabled(true);
                }
            }
        });
        // Setting the text to itself fires the watcher just added, so the prefilled quantity is
        // checked and the spinner state set before the user edits anything.
        edtConfirmQty.setText(edtConfirmQty.getText().toString());

        diffIndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtSize) {
            showSizePopUpDialog();
        } else if (id == R.id.txtWeight) {
            showWeightPopupDialog();
        } else if (id == R.id.btn_scan) {
            // A manual scan starts by emptying the field, and its result then goes through
            // onScanCompleted like any other scan.
            if(!editDestBin.getText().toString().trim().isEmpty()){
                editDestBin.getText().clear();
            }
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.btnSaveTOItem) {
            // The watcher's error blocks saving, so an invalid quantity is never written into the
            // item.
            if (edtConfirmQty.getError() != null) {
                edtConfirmQty.requestFocus();
                return;
            }
            // An enabled spinner means the quantity is below the maximum, and the placeholder at
            // position 0 is not accepted as a reason.
            if (diffIndSpinner.isEnabled() && diffIndSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select Difference Indicator", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Parsed again rather than reused from the watcher, so the exact text on screen is
                // what is stored as the item's location quantity.
                qtyDecimal = new BigDecimal(edtConfirmQty.getText().toString());
                toItems.setLocQty(qtyDecimal);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("TO_ITEM", toItems);
                // A disabled spinner still sends the id at its current position: the stored
                // indicator if one was preselected, otherwise the placeholder's empty id.
                resultIntent.putExtra("DIFF_IND", diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                setResult(RESULT_OK, resultIntent);
                finish();
            } catch (Exception ex)
            {
                edtConfirmQty.setError("Please Enter a valid Quantity");
            }
        }else if(id==R.id.btnAddQty)
        {
            try {
                // Stepping by one rewrites the text, which fires the quantity watcher. For
                // example, 5 becomes 6 and is flagged if 5 is the maximum, and 1 stepped down to 0
                // is flagged by the <= 0 test.
                BigDecimal qty=new BigDecimal(edtConfirmQty.getText().toString());
                qty = qty.add(BigDecimal.ONE);
                edtConfirmQty.setText(String.valueOf(qty));
            } catch (NumberFormatException e) {
                edtConfirmQty.setError("Please enter a valid quantity");
            }
        }else if(id==R.id.btnRemoveQty)
        {
            try {
                BigDecimal qty=new BigDecimal(edtConfirmQty.getText().toString());
                qty = qty.subtract(BigDecimal.ONE);
                edtConfirmQty.setText(String.valueOf(qty));
            } catch (NumberFormatException e) {
                edtConfirmQty.setError("Please enter a valid quantity");
            }
        }
    }

    private void showWeightPopupDialog() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(TOGRItemsEditPage.this);
        View view = getLayoutInflater().inflate(R.layout.put_away_pop_up_dialog, null);
        alertDialog2.setView(view);


        final Button btnOkWeight = view.findViewById(R.id.btn_ok);
        final Button btnCancelWeight = view.findViewById(R.id.btn_cancel);
        final EditText weightEt = view.findViewById(R.id.et_weight);
        final Spinner weightSpinner = view.findViewById(R.id.spinner_weight_unit);
        // The activity's listener only records the chosen entry in selectedItem. The OK handler
        // reads the spinner's selection itself.
        weightSpinner.setOnItemSelectedListener(this);

        ArrayAdapter adapter = new ArrayAdapter(TOGRItemsEditPage.this, android.R.layout.simple_spinner_item, unitWeight);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightSpinner.setAdapter(adapter);

        final AlertDialog dialog = alertDialog2.create();
        dialog.setMessage("Please enter weight");

        btnOkWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read after cancel, because the views are held in final locals and
                // stay readable. For example, "12" with "kg" selected gives "12kg".
                dialog.cancel();
                String weight = weightEt.getText().toString();
                txtWeight.setText(weight.toString() + weightSpinner.getSelectedItem());
            }
        });

        btnCancelWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSizePopUpDialog() {

        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(TOGRItemsEditPage.this);
        View view = getLayoutInflater().inflate(R.layout.put_away_item_alert_dialog, null);
        alertDialog1.setView(view);
        final Button btnOkSize = view.findViewById(R.id.btn_ok);
        final Button btnCancelSize = view.findViewById(R.id.btn_cancel);
        final EditText lengthEt = view.findViewById(R.id.et_length);
        final EditText breadthEt = view.findViewById(R.id.et_breadth);
        final EditText widthEt = view.findViewById(R.id.et_width);
        final Spinner lengthSpinner = view.findViewById(R.id.spinner_length_unit);
        final Spinner breadthSpinner = view.findViewById(R.id.spinner_unit_breadth);
        final Spinner widthSpinner = view.findViewById(R.id.spinner_width_unit);
        lengthSpinner.setOnItemSelectedListener(this);
        breadthSpinner.setOnItemSelectedListener(this);
        widthSpinner.setOnItemSelectedListener(this);

        // All three spinners show the same unitsSize list, each through its own adapter, so each
        // keeps its own selection.
        ArrayAdapter adapter = new ArrayAdapter(TOGRItemsEditPage.this, android.R.layout.simple_spinner_item, unitsSize);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lengthSpinner.setAdapter(adapter);

        adapter = new ArrayAdapter(TOGRItemsEditPage.this, android.R.layout.simple_spinner_item, unitsSize);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        breadthSpinner.setAdapter(adapter);

        adapter = new ArrayAdapter(TOGRItemsEditPage.this, android.R.layout.simple_spinner_item, unitsSize);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widthSpinner.setAdapter(adapter);
        final AlertDialog dialog = alertDialog1.create();
        dialog.setMessage("Please enter dimensions");
        btnOkSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                String length = lengthEt.getText().toString();
                String breadth = breadthEt.getText().toString();
                String width = widthEt.getText().toString();
                // Builds a text such as "2cm x 3cm x 4m" from the three values, each followed by
                // the unit selected beside it. An empty value leaves only the unit.
                txtSize.setText(length.toString() + lengthSpinner.getSelectedItem() + " x " + breadth.toString() + breadthSpinner.getSelectedItem() + " x " + width.toString() + widthSpinner.getSelectedItem());
            }
        });
        btnCancelSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        selectedItem = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Looks up the attachments item in the menu after the superclass call and shows it.
        actionAttachments = menu.findItem(R.id.action_attachments);
        actionAttachments.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_attachments) {
            // The inherited two-argument overload handles attachments for this item's material
            // number. Every path returns true.
            onOptionsItemSelected(item, selectedMaterialNumber);
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    private int validateQuantity()
    {
        // The maximum is target minus source actual minus actual, so with 10, 3 and 2 it is 5. The
        // prefill in initViews does not subtract the actual quantity, so 7 is prefilled there and
        // flagged as above the maximum.
        BigDecimal maxQty=toItems.getSourceTargQty().subtract(toItems.getSourceActQty()).subtract(toItems.getActualQty());
        return new BigDecimal(edtConfirmQty.getText().toString()).compareTo(maxQty);
    }

}
