/*
 * Lets the user edit the quantity, storage location and difference indicator of one transfer order
 * item taken from the intent. The page then either returns the item to the caller or sends it
 * through the transfer order view model. onCreate reads the item, header and issue flag before
 * initViews, because initViews reads toItems and toHeaders without null checks. The save button's
 * label comes from the header's separate confirmation value and the item's pick confirmation.
 * onClick uses that label to choose between saving locally, picking or transferring. A successful
 * transmit response shows a popup that closes the page.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.DifferenceIndicator;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class TOItemsGIEditPage extends ScannerBaseActivity implements View.OnClickListener {
    private EditText edtDestStoreBin, edtDestQty;
    private Spinner spinnerStorageLoc;
    private Button btnSaveToItem;
    private TOItems toItems;
    private TOHeader toHeaders;
    private TransferOrderContainerViewModel containerViewModel;
    /**
     * qty holds the raw quantity text captured on each save button press; processIndicator holds
     * the header's separate confirmation value that picks the button label.
     */
    private String qty, processIndicator, batch;
    /**
     * qtyDecimal is the parsed quantity written into the item as its location quantity; pickQty
     * keeps the last picked quantity.
     */
    private BigDecimal qtyDecimal,pickQty;
    private TextView txtDestActQty, txtBatch, txtSourceStrgType;
    private LinearLayout llBatch, llTvBatchFromServer;
    /**
     * Reused single-element list, cleared before each pick or transfer so that only this page's
     * item is sent to the view model.
     */
    private final ArrayList<TOItems> transferOrderItemsList = new ArrayList<>();
    private boolean isIssue, isValidFields;
    /**
     * Storage location choices; setStorLocSpinner inserts a "-Select-" placeholder at index 0, so
     * spinner position 0 means nothing is chosen.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private ImageView btnRemoveQty, btnAddQty;
    /**
     * Difference indicator choices, with a placeholder at index 0 added by
     * setDifferenceIndSpinner. onClick treats position 0 as no selection, and the save paths read
     * the id at the selected position, which is the placeholder's empty id when nothing was
     * chosen.
     */
    private ArrayList<SpinnerItem> diffIndcators = DifferenceIndicator.getDifferenceIndicators();
    private Spinner diffIndSpinner;
    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_gi_items_edit_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");

        if (getIntent().hasExtra("TO_ITEM")) {
            this.toItems = (TOItems) getIntent().getExtras().get("TO_ITEM");
        }
        if (getIntent().hasExtra("IS_ISSUE")) {
            this.isIssue = getIntent().getBooleanExtra("IS_ISSUE", false);
        }
        if (getIntent().hasExtra("TO_HEADER")) {
            this.toHeaders = (TOHeader) getIntent().getExtras().get("TO_HEADER");
        }
        initViews();
        this.containerViewModel = ViewModelProviders.of(this).get(TransferOrderContainerViewModel.class);
        // Whenever the header changes, saving is blocked once the header is confirmed, and the
        // item list is fetched again.
        this.containerViewModel.getTransferOrder().observe(this, new Observer<TOHeader>() {
            @Override
            public void onChanged(TOHeader tOHeader) {
                btnSaveToItem.setEnabled(!tOHeader.getConfirmation());
                containerViewModel.fetchTOItemsList();
            }
        });
        // Only successful responses are handled here; an error response leaves the page open with
        // no popup from this observer.
        containerViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                if (!responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(TOItemsGIEditPage.this, TOItemsGIEditPage.this.getString(R.string.alertSuccessTitle),
                            getString(R.string.successMsg),
                            getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // No result is set before finishing, so the caller receives
                                    // Android's default cancelled result.
                                    finish();
                                }
                            });
                }
            }
        });

    }
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodeList) {
    }

    @Override
    protected void onScanCompleted(String barcode) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to the first entry, the placeholder, when nothing is selected, so the
        // position checks in onClick see 0 rather than an invalid position.
        if (diffIndcators != null && diffIndcators.size() > 0 && diffIndSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            diffIndSpinner.setSelection(0);
        }

    }

    @Override
    public void onBackPressed() {
        // Backing out reports cancellation so the caller does not take back an edited item.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initViews() {
        this.edtDestStoreBin = findViewById(R.id.edtSourceStoreBin);
        this.edtDestQty = findViewById(R.id.editSourceTargetQty);
        this.spinnerStorageLoc = findViewById(R.id.spinnerStorageLoc);
        this.btnSaveToItem = findViewById(R.id.btnSaveTOItem);
        this.txtDestActQty = findViewById(R.id.txtDestActQty);
        this.txtBatch = findViewById(R.id.tv_batch_number_server);
        this.txtSourceStrgType = findViewById(R.id.txtSourceStrgType);
        diffIndSpinner = findViewById(R.id.spinner_diff_indicator);
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        this.llTvBatchFromServer = findViewById(R.id.ll_tv_batch);

        // The difference indicator stays disabled until the entered quantity differs from the open
        // amount; the quantity watcher below toggles it.
        diffIndSpinner.setEnabled(false);

        edtDestStoreBin.setText(toItems.getSourceStorBin());
        // The quantity starts as the open amount, target minus destination actual minus actual.
        // For example, a target of 10, a destination actual of 4 and an actual of 0 gives 6.
        edtDestQty.setText(toItems.getDestTargQty().subtract(toItems.getDestActQty()).subtract(toItems.getActualQty()).toString());
        txtDestActQty.setText(toItems.getDestActQty().toString());
        txtSourceStrgType.setText(toItems.getSourceStorTyp());
        // The batch row is shown only when the item carries a batch number.
        if (!toItems.getBatch().isEmpty()) {
            this.llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatch.setText(toItems.getBatch());
        } else {
            this.llTvBatchFromServer.setVisibility(View.GONE);
        }

        // An empty value gives SAVE. "X" with no pick confirmation on the item gives PICK, and "X"
        // with pick confirmation "X" gives TRANSFER. Any other combination keeps the label from
        // the layout, which matches no branch in onClick.
        processIndicator = toHeaders.getSeperateConf();
        System.out.println("ProcessInd==" + processIndicator);
        if (processIndicator.equalsIgnoreCase("") || processIndicator.isEmpty()) {
            this.btnSaveToItem.setText("SAVE");
        } else {
            if (processIndicator.equalsIgnoreCase("X") && toItems.getPickConfirmation().equalsIgnoreCase("")) {
                this.btnSaveToItem.setText("PICK");
            } else if (processIndicator.equalsIgnoreCase("X") && toItems.getPickConfirmation().equalsIgnoreCase("X")) {

                this.btnSaveToItem.setText("TRANSFER");
            }
        }

        // Revalidates on every edit, including the changes the plus and minus buttons make through
        // setText.
        edtDestQty.addTextChangedListener(new TextWatcher() {
            int comparisonResult;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that is not a number sets an error and returns before the indicator
                    // spinner's state is touched.
                    comparisonResult=validateQuantity();
                } catch (NumberFormatException ex) {
                    edtDestQty.setError("Please enter a valid quantity");
                    return;
                }
                // Zero or negative quantities are flagged; SAVE checks this error before
                // accepting.
                if (Double.valueOf(s.toString())<=0) {
                    edtDestQty.setError("Please enter a valid quantity");
                    edtDestQty.requestFocus();
                }else {
                    edtDestQty.setError(null);
                }
                // For example, with an open amount of 6, entering 5 gives -1 and enables the
                // indicator, while entering 6 gives 0 and disables it.
                diffIndSpinner.setEnabled(comparisonResult != 0);

            }
        });


        diffIndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        this.setStorLocSpinner();
        if (diffIndSpinner != null) {
            this.setDifferenceIndSpinner();
        }

        this.btnAddQty.setOnClickListener(this);
        this.btnRemoveQty.setOnClickListener(this);
        this.btnSaveToItem.setOnClickListener(this);
    }

    /**
     * Adds the placeholder, sets the adapter, then preselects the entry whose id matches the
     * item's storage location, ignoring case; a match at list index 3 selects position 3. Any
     * exception, such as from a null location on the item, is logged rather than thrown.
     */
    private void setStorLocSpinner() {
        try {
            if (locations != null) {
                this.locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, this, true);
                spinnerStorageLoc.setAdapter(adapter);
            }
            if (!toItems.getStorLocation().isEmpty()) {
                for (SpinnerItem slocations : locations) {
                    if (slocations.getId().equalsIgnoreCase(toItems.getStorLocation())) {
                        spinnerStorageLoc.setSelection(locations.indexOf(slocations));
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Follows the same steps as the storage location spinner: the placeholder "Select-" goes at
     * index 0, then any indicator already on the item is preselected by a case-insensitive id
     * match, and exceptions are logged.
     */
    private void setDifferenceIndSpinner() {
        try {
            if (diffIndcators != null) {
                this.diffIndcators.add(0, new SpinnerItem("", "Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(this.diffIndcators, this, true);
                diffIndSpinner.setAdapter(adapter);
            }
            if (!toItems.getDifferenceInd().isEmpty()) {
                for (SpinnerItem slocations : diffIndcators) {
                    if (slocations.getId().equalsIgnoreCase(toItems.getDifferenceInd())) {
                        diffIndSpinner.setSelection(diffIndcators.indexOf(slocations));
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }
    /**
     * Returns -1, 0 or 1 as the entered quantity is below, equal to or above the open amount
     * (target minus destination actual minus actual). BigDecimal.compareTo ignores scale, so 6.0
     * equals 6. Empty or non-numeric text throws NumberFormatException.
     */
    private int validateQuantity() {
        BigDecimal targetQty = toItems.getDestTargQty().subtract(toItems.getDestActQty()).subtract(toItems.getActualQty());
        BigDecimal comparisonQty = new BigDecimal(edtDestQty.getText().toString());
        return comparisonQty.compareTo(targetQty);
    }

    /**
     * The save button's current label selects the path; the plus and minus buttons step the
     * quantity by one.
     */
    @Override
    public void onClick(View v) {
        Intent resultIntent;
        switch (v.getId()) {
            case R.id.btnSaveTOItem:
                String SaveText = this.btnSaveToItem.getText().toString();
                qty = edtDestQty.getText().toString();
                if (SaveText.equalsIgnoreCase("SAVE")) {
                    try {
                        // A quantity error left by the text watcher blocks the save.
                        if (edtDestQty.getError() != null) {
                            edtDestQty.requestFocus();
                            return;
                        }
                        else if (diffIndSpinner.isEnabled() && diffIndSpinner.getSelectedItemPosition()==0){
                            Toast.makeText(this,"Please select Difference Indicator",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        qtyDecimal = new BigDecimal(edtDestQty.getText().toString());
                        this.toItems.setLocQty(qtyDecimal);
                        resultIntent = new Intent();
                        resultIntent.putExtra("TO_ITEM", this.toItems);
                        // Only the location quantity is set on the item; the chosen indicator id
                        // travels separately as DIFF_IND.
                        resultIntent.putExtra("DIFF_IND",diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } catch (Exception ex) {
                        // Any failure, such as unparseable text, marks the field and keeps the
                        // page open.
                        edtDestQty.setError("Please enter valid quantity");
                        break;
                    }
                } else if (SaveText.equalsIgnoreCase("PICK")) {
                    try {
                        // Invalid text throws here and reaches the catch. qty was read from the
                        // same field above, so the second parse gives the same value.
                        qtyDecimal = new BigDecimal(edtDestQty.getText().toString());
                        if (!this.qty.isEmpty()) {
                            qtyDecimal = new BigDecimal(this.qty);
                        } else {
                            edtDestQty.setError("Please enter quantity");
                        }
                        // A zero or negative quantity is routed to the catch, which shows the
                        // quantity error.
                        if (qtyDecimal.doubleValue() <= 0) {
                            throw new Exception();
                        }
                        else if (diffIndSpinner.isEnabled() && diffIndSpinner.getSelectedItemPosition()==0){
                            Toast.makeText(this,"Please select Difference Indicator",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The quantity becomes both the location and the pick quantity, and the
                        // indicator id (empty for the placeholder) is stored on the item itself.
                        this.toItems.setLocQty(qtyDecimal);
                        this.toItems.setPickLocQty(qtyDecimal);
                        this.toItems.setDifferenceInd(diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                        pickQty=qtyDecimal;
                    } catch (Exception ex) {
                        edtDestQty.setError("Please enter valid quantity");
                        break;
                    }
                    // Reached only when the try block completed; the catch leaves the switch with
                    // break.
                    this.transferOrderItemsList.clear();
                    this.transferOrderItemsList.add(this.toItems);
                    this.containerViewModel.pickSelectedItem(this.transferOrderItemsList, this.isIssue,
                            this.toHeaders);
                } else if (SaveText.equalsIgnoreCase("TRANSFER")) {
                    try {
                        qtyDecimal = new BigDecimal(edtDestQty.getText().toString());
                        if (!this.qty.isEmpty()) {
                            qtyDecimal = new BigDecimal(this.qty);
                        } else {
                            edtDestQty.setError("Please enter quantity");
                        }
                        if (diffIndSpinner.isEnabled() && diffIndSpinner.getSelectedItemPosition()==0){
                            Toast.makeText(this,"Please select Difference Indicator",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Rejects quantities that are not positive or that exceed the open amount.
                        // With a target of 10, a destination actual of 4 and an actual of 0, the
                        // open amount is 6, so 7 is rejected and 6 accepted.
                        if ( qtyDecimal.doubleValue() <= 0
                                || qtyDecimal.doubleValue() > (this.toItems.getDestTargQty().doubleValue()
                                - this.toItems.getDestActQty().doubleValue() - this.toItems.getActualQty().doubleValue())) {
                            throw new Exception();
                        }
                        // Up to the destination actual, the difference is measured against the
                        // destination actual; above it, against the source target. A destination
                        // actual of 4 with a quantity of 3 gives 1, and a source target of 10 with
                        // a quantity of 5 gives 5.
                        if (qtyDecimal.doubleValue() <= this.toItems.getDestActQty().doubleValue()) {
                            this.toItems.setLocQty(qtyDecimal);
                            // Fractions are kept, so a difference of 4 minus 1.5 gives 2.5.
                            BigDecimal difference = this.toItems.getDestActQty().subtract(this.toItems.getLocQty());
                            this.toItems.setDifferenceQty(difference);
                            // The entered quantity also becomes the item's actual quantity.
                            this.toItems.setActualQty(this.toItems.getLocQty());

                            this.toItems.setDifferenceInd(diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                        } else {
                            this.toItems.setLocQty(qtyDecimal);
                            BigDecimal difference = this.toItems.getSourceTargQty().subtract(this.toItems.getLocQty());
                            this.toItems.setDifferenceQty(difference);
                            this.toItems.setActualQty(this.toItems.getLocQty());
                            this.toItems.setDifferenceInd(diffIndcators.get(diffIndSpinner.getSelectedItemPosition()).getId());
                        }
                    } catch (Exception ex) {
                        edtDestQty.setError("Please enter valid quantity");
                        break;
                    }
                    // Sends the one edited item; the success popup comes from the transmit
                    // response observer.
                    this.transferOrderItemsList.clear();
                    this.transferOrderItemsList.add(this.toItems);
                    this.containerViewModel.transferSelectedTOItem(this.transferOrderItemsList, this.isIssue,
                            this.toHeaders);
                }
                break;
            case R.id.btnAddQty:
                try {
                    // Stepping works on decimals, so 2.5 becomes 3.5. The new text fires the
                    // watcher, which revalidates and may enable the indicator.
                    BigDecimal decimal = new BigDecimal(edtDestQty.getText().toString());
                    decimal = decimal.add(new BigDecimal(1));
                    edtDestQty.setText(String.valueOf(decimal));
                } catch (NumberFormatException e) {
                    edtDestQty.setError("Please enter a valid quantity");
                }
                break;
            case R.id.btnRemoveQty:
                try {
                    BigDecimal decimal = new BigDecimal(edtDestQty.getText().toString());
                    // Stepping below 1 yields zero or a negative value, which the watcher flags as
                    // an error.
                    decimal = decimal.subtract(new BigDecimal(1));
                    edtDestQty.setText(String.valueOf(decimal));
                } catch (NumberFormatException e) {
                    edtDestQty.setError("Please enter a valid quantity");
                }
                break;

            default:
                break;
        }
    }
}
