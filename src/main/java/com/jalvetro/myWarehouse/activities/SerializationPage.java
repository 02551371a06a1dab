/*
 * Collects serial numbers for one material line and hands them back to the calling screen as an
 * activity result. The caller's extras set the process, the material, its open quantity and unit,
 * and any entity already holding serials. onCreate refills the screen from that entity. The radio
 * group picks one of three modes: auto (a quantity only), range (a from/to pair plus a quantity)
 * or individual serials typed or scanned into a list. The listener stores the chosen id in
 * radioId, and the submit branch in onClick reads it. serialList and serialCount are kept in step
 * by refreshList, and each submit checks the count or quantity against the open quantity before it
 * calls setResult and finish.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseItemEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.DeliverySerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SerialItemsAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

/**
 * Handles clicks for every button it registers in initViews, and receives barcode results through
 * the scanner callbacks of its base activity.
 */
public class SerializationPage extends ScannerBaseActivity implements View.OnClickListener {
    private EditText edtSerialNumber, edtSerialNumberFrom, edtSerialNumberTo, edtQtyAutoRange;
    private LinearLayout llRangeSerial, llDocNumber, llQty;
    private Button btnGo, btnSubmit;
    private RadioGroup radioGroup;
    private RadioButton auto, range, serial;
    private ImageView btnScan, btnScanFrom, btnScanTo;
    private RecyclerView recyclerView;
    /**
     * Serials for the individual mode. It is shared with the adapter that refreshList builds, and
     * is replaced by a new list whenever duplicates are removed.
     */
    private ArrayList<String> serialList;
    private RecyclerView.LayoutManager layoutManager;
    private SerialItemsAdapter serialItemsAdapter;
    private TextView textViewSerialCount, txtViewMat, textViewQty;
    /**
     * Open quantity passed in as MATERIAL_QTY. Submit and the quantity field's warning both
     * compare against it, except when the process is "Others".
     */
    private BigDecimal matQty;
    private String material;
    private String docItem;
    private String unit;
    /**
     * Id of the checked radio button, set by the group listener. It stays 0 until a button is
     * checked, and then no submit branch runs.
     */
    private int radioId;
    /**
     * Result lists sent under MAT_SERIAL_ENTITY_LIST. Delivery documents use the delivery list and
     * every other process uses the material list.
     */
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    private ArrayList<DeliverySerialEntity> deliverySerialEntities = new ArrayList<>();
    private MaterialSerialEntity materialSerialEntity;
    private DeliverySerialEntity deliverySerialEntity;

    private RadioButton radioBtn, rb;
    /**
     * Number of serials counted by refreshList or a delete. The serial submit and the mode
     * switches read this value, not serialList.size().
     */
    private int serialCount;
    /**
     * Set by the scan-from and scan-to buttons so that onScanCompleted knows which range field
     * gets the scanned value.
     */
    private boolean isFromScan;
    private BigDecimal qtyDecimal;
    /**
     * Process code from the PROCESS extra. It decides which extras are read, which checks apply
     * and which entity type is built.
     */
    private String process;
    private ProductionHeader prodHeaderItem;
    private BaseItemEntity item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serialization_page);

        serialList = new ArrayList<>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Single entities that range mode fills and appends on submit. Serial mode replaces them
        // with a new entity for each serial.
        materialSerialEntity = new MaterialSerialEntity();
        deliverySerialEntity = new DeliverySerialEntity();

        if (getIntent().getExtras() != null) {
            process = getIntent().getExtras().getString("PROCESS");
            material = getIntent().getExtras().getString("MATERIAL");
            matQty = (BigDecimal) getIntent().getExtras().get("MATERIAL_QTY");
            unit = getIntent().getExtras().getString("MATERIAL_UNIT");
            docItem = getIntent().getExtras().getString("DOC_ITEM");
            // Production order goods receipts supply their entity as HEADER_ITEM. Every other
            // process supplies it as ITEM.
            if (!process.equals("PROD_ORDER_GR")) {
                item = (BaseItemEntity) getIntent().getExtras().get("ITEM");
            } else
                prodHeaderItem = (ProductionHeader) getIntent().getExtras().get("HEADER_ITEM");
        }


        setTitle("Serialize Item");

        // Must run before the restore below, because it registers the radio listener. Each
        // setChecked call then updates the layout and radioId just as a tap would.
        initViews();
        if (!process.equalsIgnoreCase("PROD_ORDER_GR")) {
            if (item != null) {
                // An entity flagged for auto serialization reopens in auto mode with its stored
                // quantity. Otherwise an entity that already holds serial records reopens in range
                // mode.
                if (item.getAutoSerialization()) {
                    auto.setChecked(true);
                    edtQtyAutoRange.setText(item.getLocQty().toString());
                } else if (item != null && item.items != null && item.items.size() > 0) {
                    range.setChecked(true);
                    edtQtyAutoRange.setText(item.getLocQty().toString());
                    if (process.equalsIgnoreCase("DELIVERY_DOC")) {
                        DeliverySerialEntity deliverySerialEntity = (DeliverySerialEntity) item.items.get(0);
                        // Only the first record is checked. If it carries the range flag "X", its
                        // from/to pair fills the range fields. Otherwise every record is taken as
                        // a single serial, and the mode moves on to individual serials.
                        if (deliverySerialEntity.getIsSerialNoRange().equalsIgnoreCase("X")) {
                            edtSerialNumberFrom.setText(deliverySerialEntity.getFromSerialNo());
                            edtSerialNumberTo.setText(deliverySerialEntity.getToSerialNo());
                        } else {
                            // Checking serial after range fires the listener a second time. That
                            // hides the range fields and shows the list, so the screen ends in
                            // serial mode.
                            serial.setChecked(true);
                            for (BaseEntity deliveryItem : item.items) {
                                serialList.add(((DeliverySerialEntity) deliveryItem).getFromSerialNo());
                            }
                            refreshList(serialList);
                        }
                    } else {
                        MaterialSerialEntity del = (MaterialSerialEntity) item.items.get(0);
                        if (del.getIsSerialNoRange().equalsIgnoreCase("X")) {
                            edtSerialNumberFrom.setText(del.getFromSerialNo());
                            edtSerialNumberTo.setText(del.getToSerialNo());
                        } else {
                            serial.setChecked(true);
                            for (BaseEntity delItem : item.items) {
                                serialList.add(((MaterialSerialEntity) delItem).getFromSerialNo());
                            }
                            refreshList(serialList);
                        }
                    }
                }
            }
        } else {
            if (prodHeaderItem != null) {
                if (prodHeaderItem.getAutoSerialization()) {
                    auto.setChecked(true);
                    edtQtyAutoRange.setText(prodHeaderItem.getLocQty().toString());
                } else if (prodHeaderItem != null && prodHeaderItem.items != null && prodHeaderItem.items.size() > 0) {
                    range.setChecked(true);
                    edtQtyAutoRange.setText(prodHeaderItem.getLocQty().toString());
                    // Production headers always hold material serial records, so there is no
                    // delivery-record branch here.
                    MaterialSerialEntity materialSerialEntity = (MaterialSerialEntity) prodHeaderItem.items.get(0);
                    if (materialSerialEntity.getIsSerialNoRange().equalsIgnoreCase("X")) {
                        edtSerialNumberFrom.setText(materialSerialEntity.getFromSerialNo());
                        edtSerialNumberTo.setText(materialSerialEntity.getToSerialNo());
                    } else {
                        serial.setChecked(true);
                        for (BaseEntity deliveryItem : prodHeaderItem.items) {
                            serialList.add(((MaterialSerialEntity) deliveryItem).getFromSerialNo());
                        }
                        refreshList(serialList);
                    }
                }
            }
        }


        // The quantity label is filled only when a unit and a quantity were passed and the process
        // is not "Others". On the add-material screen it is hidden.
        if (process.equalsIgnoreCase("ADD_MATERIAL_SCREEN")) {
            textViewQty.setVisibility(View.GONE);
        } else {
            if (unit != null && matQty != null && !process.equalsIgnoreCase("Others")) {
                textViewQty.setVisibility(View.VISIBLE);
                textViewQty.setText("Quantity : " + matQty.toString() + " " + unit);
            }
        }

        // For these two processes the quantity is fixed to the open quantity and cannot be edited.
        // This runs after the restore above, so it replaces any restored quantity.
        if (process.equalsIgnoreCase("DELIVERY_DOC") || process.equalsIgnoreCase("Others309")) {
            edtQtyAutoRange.setText(matQty.toString());
            edtQtyAutoRange.setEnabled(false);
        }

        radioGroup.setVisibility(View.VISIBLE);
        txtViewMat.setText("Material : " + material);
    }

    /**
     * Binds the views, wires the click and text listeners and sets up the list. The range block
     * starts hidden until range mode is chosen.
     */
    private void initViews() {
        edtSerialNumber = findViewById(R.id.editText_querySearch);
        edtSerialNumberFrom = findViewById(R.id.edtSerialNumberFrom);
        edtSerialNumberTo = findViewById(R.id.edtSerialNumberTo);
        llQty = findViewById(R.id.ll_qty_range_auto);
        edtQtyAutoRange = findViewById(R.id.edt_qty_auto_range);
        btnGo = findViewById(R.id.btnGo);
        btnScan = findViewById(R.id.btn_scan);
        btnSubmit = findViewById(R.id.btnSubmitSerial);
        recyclerView = findViewById(R.id.recyclerViewList);
        textViewSerialCount = findViewById(R.id.txtSerialCount);
        txtViewMat = findViewById(R.id.txtViewMatItem);
        textViewQty = findViewById(R.id.txtViewQty);
        btnScanFrom = findViewById(R.id.btn_scan_from);
        btnScanTo = findViewById(R.id.btn_scan_to);
        llRangeSerial = findViewById(R.id.llRangeSerial);
        llRangeSerial.setVisibility(View.GONE);
        llDocNumber = findViewById(R.id.ll_doc_num);
        radioGroup = findViewById(R.id.radioGroup);
        auto = findViewById(R.id.radioAuto);
        range = findViewById(R.id.radioRange);
        serial = findViewById(R.id.radioSerial);
        btnGo.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnScanTo.setOnClickListener(this);
        btnScanFrom.setOnClickListener(this);

        // A vertical linear list. Its adapter is set later by refreshList.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        radioGroup = findViewById(R.id.radioGroup);
        // Starts with no mode checked, so radioId stays 0 until onCreate restores a mode or the
        // user picks one.
        radioGroup.clearCheck();

        edtQtyAutoRange.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text leaves any earlier error in place. The add-material screen gets
                    // no quantity check at all.
                    if (!s.toString().trim().isEmpty()) {
                        if (!process.equalsIgnoreCase("ADD_MATERIAL_SCREEN")) {
                            BigDecimal decimal = new BigDecimal(s.toString());
                            // This warning compares against the full value of matQty, as submit
                            // does. Text that is not a number throws and is only logged.
                            if (matQty.compareTo(decimal) < 0 && !process.equalsIgnoreCase("Others")) {
                                Drawable dr = getDrawable(R.drawable.warning);
                                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                                edtQtyAutoRange.setError("Entered qty is more than open qty", dr);
                            } else {
                                // A quantity at or below the open quantity, or any quantity under
                                // "Others", clears the warning.
                                edtQtyAutoRange.setError(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                rb = radioGroup.findViewById(checkedId);
                // Recorded even when rb is null, which happens when clearCheck reports id -1.
                radioId = checkedId;
                if (null != rb) {
                    if (checkedId == R.id.radioAuto) {
                        recyclerView.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        llRangeSerial.setVisibility(View.GONE);
                        llDocNumber.setVisibility(View.GONE);
                        llQty.setVisibility(View.VISIBLE);
                        // Switching to auto or range drops any typed or scanned serials.
                        // serialCount above zero means refreshList has already built the adapter,
                        // so the notify call has an adapter to reach.
                        if (serialCount > 0) {
                            serialList.clear();
                            serialCount = 0;
                            textViewSerialCount.setVisibility(View.GONE);
                            serialItemsAdapter.notifyDataSetChanged();
                        }
                    } else if (checkedId == R.id.radioRange) {
                        recyclerView.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        llRangeSerial.setVisibility(View.VISIBLE);
                        llDocNumber.setVisibility(View.GONE);
                        llQty.setVisibility(View.VISIBLE);
                        if (serialCount > 0) {
                            serialList.clear();
                            serialCount = 0;
                            textViewSerialCount.setVisibility(View.GONE);
                            serialItemsAdapter.notifyDataSetChanged();
                        }
                    } else if (checkedId == R.id.radioSerial) {
                        llDocNumber.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        llRangeSerial.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        llQty.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onScanCompleted(String rawData) {
        // A single scan fills the from field after the scan-from button and the to field after the
        // scan-to button. Before either button is pressed, the flag is false and the to field is
        // filled.
        if (isFromScan)
            edtSerialNumberFrom.setText(rawData);
        else
            edtSerialNumberTo.setText(rawData);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onClick(View view) {

        // Dispatches on view id: add a typed serial, start continuous scanning, submit, or scan a
        // single value into one end of the range.
        int id = view.getId();
        if (id == R.id.btnGo) {
            radioGroup.setVisibility(View.VISIBLE);
            if (!edtSerialNumber.getText().toString().isEmpty()) {
                String serialNumber = edtSerialNumber.getText().toString().trim();


                // Duplicates are matched without regard to case. For example, "ab12" is refused
                // when "AB12" is already listed.
                boolean serialExist = false;
                for (String sn : serialList) {
                    if (sn.equalsIgnoreCase(serialNumber)) {
                        serialExist = true;
                        break;
                    }
                }

                if (serialExist) {
                    Toast.makeText(SerializationPage.this, "Serial Number already Exist!", Toast.LENGTH_SHORT).show();
                } else {
                    serialList.add(serialNumber);
                }
                // Runs even for a duplicate, which still clears the input field.
                refreshList(serialList);
            } else {
                Toast.makeText(this, "Please enter serial number", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_scan) {
            // Continuous scanning sends its batch to onContinuousScanCompleted rather than
            // onScanCompleted.
            setBarcodeFormats(ZConfigManager.SERIAL_NUMBER_BARCODE_FORMATS);
            triggerContinuousScanner();

        } else if (id == R.id.btnSubmitSerial) {
            if (radioId == R.id.radioAuto) {
                String qty = edtQtyAutoRange.getText().toString();
                if (qty != null && qty.trim().length() != 0) {

                    try {
                        qtyDecimal = new BigDecimal(qty);
                        // The quantity must be at least zero and at most the open quantity, with
                        // no upper bound under "Others". For example, with an open quantity of 5,
                        // "5" is accepted, while "6", "-1" and "abc" all land in the catch and
                        // show the same error.
                        if (qtyDecimal.doubleValue() >= 0 && (qtyDecimal.doubleValue() <= matQty.doubleValue()
                                || process.equalsIgnoreCase("Others"))) {
                            Intent intent = new Intent();
                            intent.putExtra("QUANTITY", qtyDecimal);
                            // Auto mode is the only branch that sets IS_SERIALIZE to true, and it
                            // sends no entity list.
                            intent.putExtra("IS_SERIALIZE", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        edtQtyAutoRange.setError("Please enter valid quantity");
                        edtQtyAutoRange.requestFocus();
                    }
                } else {
                    edtQtyAutoRange.setError("Please Enter Quantity");
                }
            } else if (radioId == R.id.radioRange) {
                String qty = edtQtyAutoRange.getText().toString();
                if (qty != null && qty.trim().length() != 0) {
                    // The quantity is checked first, then the from field, then the to field. Only
                    // the first blank one gets an error.
                    if (edtSerialNumberFrom.getText().toString() != null && edtSerialNumberFrom.getText().toString().trim().length() != 0) {
                        if (edtSerialNumberTo.getText().toString() != null && edtSerialNumberTo.getText().toString().trim().length() != 0) {

                            try {
                                qtyDecimal = new BigDecimal(qty);
                                // The quantity is checked as in auto mode. The from/to values
                                // themselves are not compared with each other or with the
                                // quantity.
                                if (qtyDecimal.doubleValue() >= 0 && (qtyDecimal.doubleValue() <= matQty.doubleValue()
                                        || process.equalsIgnoreCase("Others"))) {
                                    Intent intent = new Intent();
                                    intent.putExtra("QUANTITY", qtyDecimal);
                                    intent.putExtra("IS_SERIALIZE", false);
                                    if (process.equalsIgnoreCase("DELIVERY_DOC")) {
                                        deliverySerialEntity.setIsSerialNoRange("X");
                                        deliverySerialEntity.setFromSerialNo(edtSerialNumberFrom.getText().toString());
                                        deliverySerialEntity.setToSerialNo(edtSerialNumberTo.getText().toString());
                                        deliverySerialEntity.setMaterial(this.material);
                                        // Every record this screen builds gets document item
                                        // "0001". The DOC_ITEM extra that was read is not used
                                        // here.
                                        deliverySerialEntity.setDocItem("0001");
                                        deliverySerialEntity.setMode(AppSettings.EntityMode.Create);
                                        // The same field entity is appended. The activity finishes
                                        // right after, so one submit yields a one-record list.
                                        deliverySerialEntities.add(deliverySerialEntity);
                                        intent.putExtra("MAT_SERIAL_ENTITY_LIST", deliverySerialEntities);
                                    } else {
                                        materialSerialEntity.setIsSerialNoRange("X");
                                        materialSerialEntity.setFromSerialNo(edtSerialNumberFrom.getText().toString());
                                        materialSerialEntity.setToSerialNo(edtSerialNumberTo.getText().toString());
                                        materialSerialEntity.setMaterial(this.material);
                                        materialSerialEntity.setDocItem("0001");
                                        materialSerialEntity.setMode(AppSettings.EntityMode.Create);
                                        materialSerialEntities.add(materialSerialEntity);
                                        intent.putExtra("MAT_SERIAL_ENTITY_LIST", materialSerialEntities);
                                    }
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    throw new Exception();
                                }
                            } catch (Exception e) {
                                edtQtyAutoRange.setError("Please enter valid quantity");
                                edtQtyAutoRange.requestFocus();
                            }
                        } else {
                            edtSerialNumberTo.setError("Please enter last serial number");
                        }
                    } else {
                        edtSerialNumberFrom.setError("Please enter from serial number");
                    }
                } else {
                    edtQtyAutoRange.setError("Please enter quantity");
                }
            } else if (radioId == R.id.radioSerial) {
                // With no serials counted, submit does nothing and shows no message.
                if (serialCount > 0) {
                    // Since && binds tighter than ||, this passes in three cases: the process is
                    // "Others" in any case; any other process except delivery and Others309 with
                    // at most the whole-number open quantity of serials; or delivery and Others309
                    // with exactly that many. For example, an open quantity of 5.7 gives 5, so a
                    // delivery needs exactly 5 serials.
                    if (process.equalsIgnoreCase("others") || !process.equalsIgnoreCase("DELIVERY_DOC") &&
                            !process.equalsIgnoreCase("Others309") && matQty.intValue() >= serialCount || (process.equalsIgnoreCase("DELIVERY_DOC") ||
                            process.equalsIgnoreCase("Others309")) && matQty.intValue() == serialCount) {
                        // Removes entries that differ in case or that came in by scan. A HashSet
                        // does not keep order, so the records may not follow the list as shown.
                        HashSet<String> hs = new HashSet<>();
                        hs.addAll(serialList);
                        serialList = new ArrayList<>(hs);
                        if (process.equalsIgnoreCase("DELIVERY_DOC")) {
                            deliverySerialEntities = new ArrayList<>();
                            for (int i = 0; i < serialList.size(); i++) {
                                deliverySerialEntity = new DeliverySerialEntity();
                                deliverySerialEntity.setIsSerialNoRange("");
                                deliverySerialEntity.setToSerialNo("");
                                deliverySerialEntity.setDocItem("0001");
                                deliverySerialEntity.setFromSerialNo(serialList.get(i));
                                deliverySerialEntity.setMaterial(this.material);
                                deliverySerialEntity.setMode(AppSettings.EntityMode.Create);

                                deliverySerialEntities.add(deliverySerialEntity);

                            }
                        } else {
                            materialSerialEntities = new ArrayList<>();
                            for (int i = 0; i < serialList.size(); i++) {
                                materialSerialEntity = new MaterialSerialEntity();
                                materialSerialEntity.setIsSerialNoRange("");
                                materialSerialEntity.setToSerialNo("");
                                materialSerialEntity.setDocItem("0001");
                                materialSerialEntity.setFromSerialNo(serialList.get(i));
                                materialSerialEntity.setMaterial(this.material);
                                materialSerialEntity.setMode(AppSettings.EntityMode.Create);

                                materialSerialEntities.add(materialSerialEntity);
                            }
                        }
                        // The quantity is taken from serialCount, which was counted before the
                        // duplicates above were removed.
                        BigDecimal decimal = new BigDecimal(serialCount);
                        Intent intent = new Intent();
                        intent.putExtra("QUANTITY", decimal);
                        intent.putExtra("IS_SERIALIZE", false);
                        if (process.equalsIgnoreCase("DELIVERY_DOC"))
                            intent.putExtra("MAT_SERIAL_ENTITY_LIST", deliverySerialEntities);
                        else
                            intent.putExtra("MAT_SERIAL_ENTITY_LIST", materialSerialEntities);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Two messages match the two rules: an exact count for delivery and
                        // Others309, and an upper limit for the rest.
                        if (process.equalsIgnoreCase("DELIVERY_DOC") || process.equalsIgnoreCase("Others309"))
                            Toast.makeText(this, "Serialization quantity should be exactly " + matQty.intValue() + ". Please adjust.", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(this, "Cannot serialize more qty and please scan only  " + matQty.intValue() + " times. Delete unwanted entries.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (id == R.id.btn_scan_from) {
            // Single scans rather than continuous ones, since each fills one field.
            isFromScan = true;
            setBarcodeFormats(ZConfigManager.SERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.btn_scan_to) {
            isFromScan = false;
            setBarcodeFormats(ZConfigManager.SERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    /**
     * Builds a new adapter on the given list every time, so deletes change that list directly. The
     * count label is updated only when the list is not empty.
     */
    private void refreshList(ArrayList<String> itemList) {
        if (itemList != null && itemList.size() > 0) {
            textViewSerialCount.setVisibility(View.VISIBLE);
            serialCount = itemList.size();
            textViewSerialCount.setText("Serial Count : " + itemList.size());
        }
        // The anonymous adapter captures itemList. When onCreate or a scan passes serialList,
        // removing a row shortens serialList itself.
        serialItemsAdapter = new SerialItemsAdapter(itemList, this) {
            @Override
            public void onDeleteSerialNumber(int position) {
                itemList.remove(position);

                // After the last row is deleted the label stays visible and reads "Serial Count :
                // 0", and serialCount becomes 0.
                textViewSerialCount.setVisibility(View.VISIBLE);
                serialCount = itemList.size();
                textViewSerialCount.setText("Serial Count : " + itemList.size());
                serialItemsAdapter.notifyDataSetChanged();
            }
        };

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // Repeated refreshes would each add another divider, so one is added only when the list
        // has none.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(serialItemsAdapter);

        serialItemsAdapter.notifyDataSetChanged();

        // Clears the typed serial after each add so the next one can be entered.
        if (!edtSerialNumber.getText().toString().isEmpty())
            edtSerialNumber.setText("");
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> dataList) {
        // Merges the scanned batch into the current serials and drops exact duplicates. Values
        // that differ only in case are both kept, and the list order is not kept.
        HashSet<String> hs = new HashSet<>();
        hs.addAll(serialList);
        hs.addAll(dataList);
        serialList = new ArrayList<>(hs);

        refreshList(serialList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 2 and RESULT_OK is passed straight back to this screen's
        // caller, and the screen closes.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
