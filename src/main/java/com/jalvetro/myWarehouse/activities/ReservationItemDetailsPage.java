/*
 * Displays one ReservationItems, passed under "ReservationItem", as read-only fields and lets the
 * user open ReservationItemEditPage for it. The edit page is started for a result with
 * REQUEST_CODE_SERIAL. When it returns RESULT_OK, this page passes the same result intent on to
 * its own caller and closes. The menu adds an attachments action keyed by the item's material
 * number, which the page hands to an inherited two-argument onOptionsItemSelected.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.ConstantsVals;

import java.math.BigDecimal;
import java.util.Objects;

public class ReservationItemDetailsPage extends BaseActivity
{
    private TextView txtMaterial, txtShortText, txtQty, txtPlant, txtStorageLocation, txtItem,
            txtGLAccount, txtMvmtTyp, txtBatch;
    private LinearLayout layBatchDetails;
    private Button editBtn;
    private ReservationItems item; // sent to ReservationItemEditPage
    private String selectedMaterialNumber;
    private MenuItem actionAttachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_item_details_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.titleItemDetails));
        // item stays null without extras, yet initViews reads it straight away, so callers must
        // supply the "ReservationItem" extra.
        if (getIntent().getExtras() != null) {
            item = (ReservationItems) getIntent().getExtras().get("ReservationItem");
        }
        initViews();
    }


    private void initViews() {
        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtShortText = findViewById(R.id.txtShortText);
        txtQty = findViewById(R.id.txtQuantity);
        txtPlant = findViewById(R.id.txtPlant);
        txtStorageLocation = findViewById(R.id.txtStorageLocation);
        txtItem = findViewById(R.id.txtItem);
        txtGLAccount = findViewById(R.id.txtGLAccount);
        txtMvmtTyp = findViewById(R.id.txtMvmtTyp);
        txtBatch = findViewById(R.id.txtBatch);

        layBatchDetails = findViewById(R.id.ll_batch_details);

        // The material number and its description are combined through the genericNumberAndDesc
        // format string.
        txtMaterial.setText(getString(R.string.genericNumberAndDesc, item.getMaterial(), item.getMatDescription()));
        // Kept separately because the attachments menu action is handled after item fields are no
        // longer at hand.
        selectedMaterialNumber = item.getMaterial(); // Arm For Attachments
        txtShortText.setText(item.getText());
        txtQty.setText(String.valueOf(item.getOpenQuantity()));
        txtPlant.setText(item.getPlant());
        txtStorageLocation.setText(item.getStorLocation());
        txtGLAccount.setText(item.getGLAccount());
        txtItem.setText(item.getItem());

        // When shouldServerBatchBeDisplayed declines, the whole batch layout is hidden, not just
        // left empty.
        if(shouldServerBatchBeDisplayed(item)) {
            layBatchDetails.setVisibility(View.VISIBLE);
            txtBatch.setText(item.getBatch());
        } else
            layBatchDetails.setVisibility(View.GONE);

        editBtn = findViewById(R.id.editBtn);

        // compareTo is used instead of equals, so both 0 and 0.00 count as nothing open, and
        // editing is then disabled.
        if (item.getOpenQuantity().compareTo(new BigDecimal(0))==0)
            editBtn.setEnabled(false);

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReservationItemDetailsPage.this, ReservationItemEditPage.class);
                // Sent under "ITEM", a different key from the "ReservationItem" key this page
                // reads its own item from.
                intent.putExtra("ITEM", item);
                // If an edit page is already in the task, any activities above it are cleared
                // instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // updated successfully
        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL && resultCode == RESULT_OK) {
            // Passes the edit page's result intent through unchanged, so this page's caller
            // receives the updated data.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /* Override Menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The attachments item is expected in the menu the base class builds; this page only makes
        // it visible.
        actionAttachments = menu.findItem(R.id.action_attachments);
        actionAttachments.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Attachments go to the inherited handler with the material number; any other item goes to
        // the superclass, and true is returned either way.
        if (item.getItemId() == R.id.action_attachments)
            onOptionsItemSelected(item,selectedMaterialNumber);
        else
            super.onOptionsItemSelected(item);
        return true;
    }
}
