/*
 * Collects the header for a new "Others" goods movement and hands it to the item entry page. The
 * page shows today's date, a spinner of movement types and fields for the header text and the
 * material slip. Next builds a MaterialHeader from those fields and starts
 * OtherOrderItemCreatePage with it and the selected movement type's id. Cancel simply closes the
 * page.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MovementType;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OtherOrderCreatePage extends BaseActivity implements View.OnClickListener {

    /**
     * The pattern gives a four-digit year, month and day separated by hyphens. It is only used for
     * the date label shown to the user.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd";
    Spinner spinnerMvmntTyp;
    TextView txtCreatedDate;
    Button cancel, next;
    EditText etMaterialSlip;
    EditText headerTextEdit;
    /**
     * Filled when the activity object is constructed. The same list backs the spinner, so the
     * selected item is always one of these entries.
     */
    ArrayList<SpinnerItem> movementTypes = MovementType.getMovementTypes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_create_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Others");
        initViews();

    }

    private void initViews() {
        txtCreatedDate = findViewById(R.id.txtCreatedDate);
        spinnerMvmntTyp = findViewById(R.id.spinner_movement_type);
        headerTextEdit = findViewById(R.id.headerTextEdit);
        etMaterialSlip = findViewById(R.id.et_material_slip);
        cancel = findViewById(R.id.btn_item_cancel);
        next = findViewById(R.id.btn_item_create);
        cancel.setOnClickListener(this);
        next.setOnClickListener(this);
        // Shows the device's current date, formatted once when the views are set up.
        txtCreatedDate.setText(new SimpleDateFormat(QUERIABLE_DATE_FORMAT, new Locale("in")).format(new Date()));
        SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(movementTypes, this, true);
        spinnerMvmntTyp.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_item_cancel:
                finish();
                break;
            case R.id.btn_item_create:
                Intent i = new Intent( this, OtherOrderItemCreatePage.class);
                i.putExtra("Header", createHeader());
                // The selected spinner entry is cast to SpinnerItem, and its id, not its label, is
                // sent as the movement type that the item page keys on.
                i.putExtra("MovementType", ((SpinnerItem) spinnerMvmntTyp.getSelectedItem()).getId());
                startActivity(i);
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu built by the base class is expected to contain the transmit item, which this
        // page hides.
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    /**
     * Builds a fresh header with a generated document number, the device posting date, the current
     * year and Create mode. The delivery note comes from the material slip field. The item list is
     * empty, so the item page numbers its first item as 1.
     */
    private MaterialHeader createHeader() {
        MaterialHeader header = new MaterialHeader();
        header.setRefDocNo("");
        header.setPstngDate(ZCommon.getDeviceDateTime());
        header.setHeaderTxt(headerTextEdit.getText().toString());
        String matDoc = ZCommon.getReqTimeStamp(10);
        header.setMatDoc(matDoc);
        header.setDocYear(ZCommon.getCurrentYear());
        header.setMode(AppSettings.EntityMode.Create);
        header.setDeliveryNote(etMaterialSlip.getText().toString());
        header.items = new ArrayList<>();
        return  header;
    }
}
