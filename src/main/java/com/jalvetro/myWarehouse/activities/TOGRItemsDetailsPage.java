/*
 * Shows one transfer order item passed in as the "TO_ITEM" extra: its storage location,
 * destination quantity and destination bin, plus a difference indicator spinner. Tapping the
 * receive button opens TOGRItemsEditPage for the same item, and the IS_ISSUE flag is passed on
 * unchanged. When the edit page returns OK, its data is passed back to this page's caller and this
 * page closes; any other result leaves it open.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.DifferenceIndicator;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class TOGRItemsDetailsPage extends BaseActivity {

    private TextView txtStorageLoc, txtDestQty, txtDestStoreBin;
    private Button btnReceiveTO;
    private Spinner diffIndSpinner;
    private TOItems toItems;
    private boolean isIssue;
    private String selectedMaterialNumber;
    /**
     * Fetched when the activity object is constructed; setDifferenceIndSpinner inserts a
     * "-Select-" placeholder at index 0 of this same list.
     */
    private ArrayList<SpinnerItem> diffIndcators = DifferenceIndicator.getDifferenceIndicators();
    private MenuItem actionAttachments;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transfer_order_items_details_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.titleItemDetails));
        // initViews reads toItems directly, so callers must supply this extra.
        if (getIntent().hasExtra("TO_ITEM")) {
            toItems = (TOItems) getIntent().getExtras().get("TO_ITEM");
        }
        // isIssue stays false when the extra is absent.
        if (getIntent().hasExtra("IS_ISSUE")) {
            isIssue = getIntent().getBooleanExtra("IS_ISSUE",false);
        }
        initViews();
        // findViewById returns null when the layout has no view with that id, so the spinner is
        // filled only when the layout provides it.
        if (diffIndSpinner != null){
            setDifferenceIndSpinner();
        }

    }

    private void initViews() {
        txtStorageLoc = findViewById(R.id.txtStorLoc);
        txtDestQty = findViewById(R.id.txtDestQty);
        txtDestStoreBin = findViewById(R.id.txtDestStoreBin);
        btnReceiveTO = findViewById(R.id.btnReceiveTo);
        diffIndSpinner = findViewById(R.id.spinner_diff_indicator);

        txtStorageLoc.setText(toItems.getStorLocation());
        txtDestQty.setText(toItems.getDestTargQty().toString());
        txtDestStoreBin.setText(toItems.getDestStorBin());
        selectedMaterialNumber = toItems.getMaterial();

        btnReceiveTO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent transferOrderGRItemEditPage = new Intent(TOGRItemsDetailsPage.this, TOGRItemsEditPage.class);
                transferOrderGRItemEditPage.putExtra("TO_ITEM",toItems);
                transferOrderGRItemEditPage.putExtra("IS_ISSUE",isIssue);
                // Request code 1 ties the edit page's result to the check in onActivityResult.
                startActivityForResult(transferOrderGRItemEditPage,1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
          if (resultCode == RESULT_OK){
              // Passes the edit page's data intent back unchanged, so the caller receives the same
              // result.
              setResult(RESULT_OK,data);
              finish();
            }
        }
    }

    private void setDifferenceIndSpinner(){
        try {
            if (diffIndcators != null) {
                diffIndcators.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerAdapter = new SpinnerDDItemAdapter(diffIndcators, this, true);
                diffIndSpinner.setAdapter(spinnerAdapter);
            }
        }
        catch (Exception e) {
            // Failures are logged with their message and not rethrown, leaving the rest of the
            // page usable.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
