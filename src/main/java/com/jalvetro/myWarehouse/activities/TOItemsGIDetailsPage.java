/*
 * Shows one transfer-order item for goods issue, read from the "TO_ITEM" and "TO_HEADER" extras,
 * and labels its single action button from the header's separate-confirmation flag and the item's
 * pick confirmation. The button opens TOItemsGIEditPage with the same item, header and issue flag,
 * and an OK result from that page is passed straight back to this page's caller.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;

import java.util.Objects;

public class TOItemsGIDetailsPage extends BaseActivity {


    private TextView txtStorageLoc, txtSourceQty,txtSourceStoreBin,txtDestBin;
    private TOItems toItems;
    private Button btnIssueTo;
    private boolean isIssue;
    private MenuItem actionAttachments;
    private String selectedMaterialNumber;
    private String separateConf;
    /**
     * True only when the header's separate-confirmation value is "X" (ignoring case), which splits
     * the flow into a pick step and a transfer step.
     */
    private boolean isTwoStepProcess=false;
    private TOHeader toHeaders;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_items_gi_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.titleItemDetails));

        if (getIntent().hasExtra("IS_ISSUE")) {
            isIssue = getIntent().getBooleanExtra("IS_ISSUE", false);
        }
        if (getIntent().hasExtra("TO_ITEM")) {
            toItems = (TOItems) getIntent().getExtras().get("TO_ITEM");
        }

        if (getIntent().hasExtra("TO_HEADER")) {
            toHeaders = (TOHeader) getIntent().getExtras().get("TO_HEADER");
        }

        initViews();

    }

    private void initViews() {
        txtStorageLoc = findViewById(R.id.txtStorLoc);
        txtSourceQty = findViewById(R.id.txtSourceQty);
        txtSourceStoreBin = findViewById(R.id.txtSourceStoreBin);
        txtDestBin = findViewById(R.id.txtDestStoreBin);
        btnIssueTo = findViewById(R.id.btnIssueTO);
        txtStorageLoc.setText(toItems.getStorLocation());
        txtSourceQty.setText(toItems.getSourceTargQty().toString());
        txtSourceStoreBin.setText(toItems.getSourceStorBin());
        txtDestBin.setText(toItems.getDestStorBin());
        selectedMaterialNumber = toItems.getMaterial();
        // initViews dereferences both toItems and toHeaders, so the caller must pass TO_ITEM and
        // TO_HEADER.
        separateConf=toHeaders.getSeperateConf();

        if(separateConf.equalsIgnoreCase("X")) {
            this.isTwoStepProcess = true;
        }

        if (isTwoStepProcess){
                // In the two-step flow, an empty pick confirmation means the pick step is still
                // open, so the label is PICK. Otherwise the label is TRANSFER.
                if(toItems.getPickConfirmation().equalsIgnoreCase(""))
                    btnIssueTo.setText("PICK");
                else
                    btnIssueTo.setText("TRANSFER");
        }else
            btnIssueTo.setText("ISSUE");

        btnIssueTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent(TOItemsGIDetailsPage.this, TOItemsGIEditPage.class);
                resultIntent.putExtra("TO_ITEM", toItems);
                resultIntent.putExtra("IS_ISSUE", isIssue);
                resultIntent.putExtra("TO_HEADER", toHeaders);
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(resultIntent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The edit page's data is forwarded unchanged and this page closes. A cancelled
                // edit leaves this page open.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        actionAttachments = menu.findItem(R.id.action_attachments);
        actionAttachments.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_attachments){
            onOptionsItemSelected(item,selectedMaterialNumber);
        }else
            super.onOptionsItemSelected(item);
        return true;
    }

}
