/*
 * Presents a stock search dialog that collects a warehouse, material, bin and batch, and turns
 * them into an OData "$filter" query string handed to getFilters. onCreate inflates the layout and
 * calls initViews, which wires the buttons and scan icons to onClick and fills the warehouse
 * spinner, preselecting the user's first assigned warehouse. Go runs searchStock, which requires a
 * warehouse and at least one of the three text fields, and mirrors each chosen value into
 * filterMap, removing the key for any field left empty. Each scan icon calls triggerScan with its
 * target field and the barcode formats for that kind of value.
 */
package com.jalvetro.myWarehouse.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.text.DateFormat;
import java.util.ArrayList;

public class WHStockOverviewFilter extends FilterBaseDialog implements View.OnClickListener{

    private EditText material,batch,bin;
    private Spinner warehouseSpinner;
    private ArrayList<SpinnerItem> warehouseNumbersList;
    private ImageView matScan, batchScan, binScan,searchMat;
    private Button btnCancel, btnGo,btnReset;
    private final Context context;
    private boolean isIssue;
    private boolean isScanDialog;
    private String title;
    private boolean fromDashboard;
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    /**
     * DashboardFragment builds filter dialogs reflectively with exactly this (Context, String,
     * String, String, boolean) signature, so changing the parameter list breaks that lookup; this
     * path marks the dialog as opened from the dashboard.
     */
    public WHStockOverviewFilter(Context context,String screenId,String displayScreen, String title, boolean isIssue) {
        super(context,screenId,displayScreen,title,isIssue);
        this.context = context;
        this.title = title;
        fromDashboard = true;
    }

    /**
     * The short constructor uses the base dialog's one-argument constructor and leaves
     * fromDashboard false.
     */
    public WHStockOverviewFilter(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        fromDashboard = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wh_stock_filter);
        setTitle("Search "+ title);
        initViews();
    }

    private void initViews(){
        // Any exception from a lookup or listener call is only logged, so listeners after the
        // failing line stay unset and the spinner is not filled.
        try{
            warehouseSpinner = (Spinner) findViewById(R.id.spinner_warehouse);

            material = (EditText)findViewById(R.id.txtMaterial);
            bin = (EditText)findViewById(R.id.txtBin);
            batch = (EditText)findViewById(R.id.txtBatch);

            btnCancel = (Button)findViewById(R.id.btnCancel);
            btnGo = (Button)findViewById(R.id.btnGo);
            btnReset = (Button)findViewById(R.id.btnReset);

            binScan = (ImageView) findViewById(R.id.binScan);
            batchScan = (ImageView)findViewById(R.id.batchScan);
            matScan = (ImageView) findViewById(R.id.matScan);

            searchMat = (ImageView)findViewById(R.id.searchMat);
            searchMat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSuggestionsDialog();
                }
            });

            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnReset.setOnClickListener(this);
            binScan.setOnClickListener(this);
            batchScan.setOnClickListener(this);
            matScan.setOnClickListener(this);

            setUpWareHouseNumSpinner();
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity against the fields stored in initViews.
        if(view == btnCancel){
            dismiss();
        } else if(view == btnGo){
            searchStock();
        }
        else if(view==btnReset){
            // Reset clears only the three text fields; the warehouse selection and filterMap keep
            // their values until the next search.
            material.setText("");
            bin.setText("");
            batch.setText("");
        }
        else if(view==binScan)
            triggerScan(bin, ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
        else if(view==batchScan)
            triggerScan(batch,ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
        else if(view==matScan)
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
    }

    private void openSuggestionsDialog(){
        Bundle bundle = new Bundle();
        bundle.putString("DESCRIPTION",material.getText().toString());
    }

    /**
     * Appends one "Field eq 'value' and " clause per filled field, then trims the trailing joiner;
     * e.g. warehouse W1 and material A'B give "?$filter=(WarehouseNum eq 'W1' and Material eq
     * 'A''B')".
     */
    private void searchStock(){
        StringBuilder whereFilter = new StringBuilder();
        whereFilter.append("?$filter=(");
        // Position 0 counts as no warehouse chosen: the stored WarehouseNum key is dropped and the
        // search stops with a toast before anything else is checked.
        if(warehouseSpinner.getSelectedItemPosition() != 0){
            whereFilter.append("WarehouseNum eq '")
                        .append(warehouseNumbersList.get(warehouseSpinner.getSelectedItemPosition()).getId())
                        .append("' and ");
            filterMap.put("WarehouseNum",warehouseNumbersList.get(warehouseSpinner.getSelectedItemPosition()).getId());
        }else{
            filterMap.remove("WarehouseNum");
            Toast.makeText(context,"Please select a warehouse",Toast.LENGTH_SHORT).show();
            return;
        }
        // This check uses trimmed text, so a field holding only spaces counts as empty, matching
        // the clauses below.
        if(material.getText().toString().trim().isEmpty() && bin.getText().toString().trim().isEmpty() && batch.getText().toString().trim().isEmpty()){
            Toast.makeText(context,"Please enter material, bin or batch",Toast.LENGTH_SHORT).show();
            return;
        }
        // user input is quoted in the OData filter, so single quotes are doubled
        if(!material.getText().toString().trim().isEmpty()){
            whereFilter.append("Material eq '")
                    .append(material.getText().toString().replace("'", "''"))
                    .append("' and ");
            // filterMap keeps the raw untrimmed text; only the query string gets the doubled
            // quotes.
            filterMap.put("Material",material.getText().toString());
        }else{
            filterMap.remove("Material");
        }
        if(!bin.getText().toString().trim().isEmpty()){
            whereFilter.append("StorageBin eq '")
                    .append(bin.getText().toString().replace("'", "''"))
                    .append("' and ");
            filterMap.put("StorageBin",bin.getText().toString());
        }else{
            filterMap.remove("StorageBin");
        }
        if(!batch.getText().toString().trim().isEmpty()){
            whereFilter.append("Batch eq '")
                    .append(batch.getText().toString().replace("'", "''"))
                    .append("' and ");
            filterMap.put("Batch",batch.getText().toString());
        }else{
            filterMap.remove("Batch");
        }

        // The warehouse clause is always present at this point, so the builder always ends with "
        // and ", whose five characters are removed here.
        whereFilter.delete(whereFilter.length()-5,whereFilter.length());
        whereFilter.append(")");

        // The finished query goes to getFilters in the base dialog.
        getFilters(whereFilter.toString());
    }

    /**
     * Loads the warehouse list into the spinner, then selects the entry whose id matches the
     * user's first warehouse ignoring case; if the list is null the spinner gets no adapter.
     */
    private void setUpWareHouseNumSpinner(){
        try{
            warehouseNumbersList = WarehouseNumberSet.getWarehouseNumbers();
            if(warehouseNumbersList != null){
                SpinnerDDItemAdapter warehouseAdapter = new SpinnerDDItemAdapter(warehouseNumbersList, context,true );
                warehouseSpinner.setAdapter(warehouseAdapter);

                String userWarehouse = "";
                ArrayList<SpinnerItem> userWarehouseList = UserTable.getUserWarehouses();

                // With no user warehouses, or no matching id in the loop below, the spinner keeps
                // its default position 0, which searchStock treats as no selection.
                if(userWarehouseList.size() == 0)
                    return;
                else
                    userWarehouse = userWarehouseList.get(0).getId();

                for(SpinnerItem item : warehouseNumbersList){
                    if(item.getId().equalsIgnoreCase(userWarehouse)){
                        warehouseSpinner.setSelection(warehouseNumbersList.indexOf(item));
                        break;
                    }
                }

            }
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

}
