/*
 * Shows a searchable, paged list of MaterialMaster rows in a dialog and hands the picked row back
 * to a subclass. initViews copies materialsList into searchList, and searchList is the list the
 * adapter shows. Typing filters materialsList into searchList. Scrolling to the end asks the
 * subclass for more rows through updateList, and the subclass feeds rows back with
 * setMaterialMasterList and notifyDataChange. The adapter's click callback records
 * selectedItemPosition, an index into searchList, which Done passes to onClickDone together with
 * that list.
 */
package com.jalvetro.myWarehouse.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public abstract class MaterialListAlertDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Static, so one flag is shared by every instance of this dialog; any scroll state change sets
     * it, and it is cleared just before a page request or by setLoaded.
     */
    public static boolean loading;
    /**
     * Once true, scrolling requests no more pages; the three-argument constructor resets it to
     * false for each new dialog.
     */
    public static boolean allLoaded = false;
    int visibleItemCount, firstVisibleItem;
    private int totalItemCount;
    protected Handler handler;
    private Button btnDone;
    private Button btnCancel;
    private EditText edtSearchMaterial;
    private TextView txtNoItemAvailable;
    private boolean isSearchedMaterial;
    private View progressBar;

    private RecyclerView recyclerView;
    private MaterialsListDetailsAdapter materialsListDetailsAdapter;
    private ArrayList<MaterialMaster> materialsList;
    private ArrayList<MaterialMaster> searchList = new ArrayList<>();
    private Context context;
    /**
     * Index into searchList of the picked row, or -1 when nothing is picked or the picked row is
     * not among the rows now shown.
     */
    private int selectedItemPosition = -1;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
    private int visibleThreshold = 5;
    private int previousTotal = 0;

    public MaterialListAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The given adapter is stored but replaced by a new one in initViews; materialsList is the
     * full set that every search filters.
     */
    public MaterialListAlertDialog(Context context, MaterialsListDetailsAdapter materialsListDetailsAdapter, ArrayList<MaterialMaster> materialsList) {
        super(context);
        this.context = context;
        this.materialsList = materialsList;
        this.materialsListDetailsAdapter = materialsListDetailsAdapter;

        allLoaded = false;


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_mat_list_details);
        initViews();
    }

    private void initViews() {

        btnDone = (Button) findViewById(R.id.btnDone);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        edtSearchMaterial = (EditText) findViewById(R.id.matSearch);
        txtNoItemAvailable = (TextView) findViewById(R.id.txtNoItemAvailable);
        progressBar = findViewById(R.id.progressBar);

        btnDone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // searchList starts as a copy of materialsList, so filtering rewrites searchList and never
        // changes materialsList.
        searchList.addAll(materialsList);
        materialsListDetailsAdapter = new MaterialsListDetailsAdapter(context, searchList, new MaterialsListDetailsAdapter.OnClickCallbacks() {
            @Override
            public void onItemClick(int selectedPosition) {
                selectedItemPosition = selectedPosition;
            }
        });
        recyclerView.setAdapter(materialsListDetailsAdapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any change of scroll state arms the end-of-list check in onScrolled.
                loading = true;


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();

                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                // request the next page once the end of the list is reached
                if (loading && !allLoaded) {
                    // Fires when the last row is on screen and the list is not at its top: first
                    // visible 15, 5 visible and 20 items gives 15+5 == 20, so a page is requested.
                    // loading is cleared first so later scroll events don't request the same page
                    // again before the scroll state next changes.
                    if (firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                        loading = false;
                        Log.v("scroll", "scrolled" + lastVisibleItem + "/" + materialsList.size());
                        updateList();
                    }
                }

            }
        });

        edtSearchMaterial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit reruns the search over materialsList with the whole current text.
                searchMaterial(editable.toString());
            }
        });

    }





    private void searchMaterial(String data) {
        isSearchedMaterial = true;
        // The picked row keeps its highlight, so the position follows it into the new rows.
        MaterialMaster picked = selectedItemPosition >= 0 && selectedItemPosition < searchList.size() ? searchList.get(selectedItemPosition) : null;
        try {

            // Empty text restores every row of materialsList.
            if (data.isEmpty()) {
                searchList.clear();
                searchList.addAll(materialsList);
                edtSearchMaterial.getText().clear();

            } else {
                searchList.clear();

                for (MaterialMaster s : materialsList) {
                    // This is a case-sensitive substring match on either number. A missing old
                    // material number simply does not match.
                    if (s.getMaterial().contains(data) || (s.getOldMaterialNumber() != null && s.getOldMaterialNumber().contains(data))) {
                        searchList.add(s);
                    }
                }
            }
            // Keeps the same row selected even though its index changes: a row picked at index 3
            // that is second among the matches becomes 1. indexOf gives -1 when the picked row was
            // filtered out, so Done then asks for a selection.
            selectedItemPosition = searchList.indexOf(picked);

            // An empty result hides the list and shows the no-items text instead.
            if (searchList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);

            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }

            // searchList is the same instance the adapter was built with, so the adapter gets its
            // own list back.
            materialsListDetailsAdapter.filterList(searchList);
        } catch (Exception e) {
            // A failure while filtering is only logged; searchList may then hold a partial result.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDone) {
            // The position counts into searchList as currently filtered, which is why the list and
            // the search flag are passed along with it.
            if (selectedItemPosition != -1) {

                onClickDone(selectedItemPosition,isSearchedMaterial,searchList);
            } else {
                Toast.makeText(context, "You haven't selected any item!!!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btnCancel) {
            onClickCancel();
        }
    }

    public abstract void onClickDone(int selectedItemPosition, boolean isSearchedMaterial, ArrayList<MaterialMaster> searchList);

    public abstract void onClickCancel();

    public abstract void updateList();

    /**
     * Clears the paging flag; the next scroll state change sets it again.
     */
    public void setLoaded(){
        loading = false;
    }

    public MaterialsListDetailsAdapter getMaterialsListAdapter() {
        return materialsListDetailsAdapter;
    }

    public void notifyDataChange(){
        materialsListDetailsAdapter.notifyDataSetChanged();
    }


    /**
     * Replaces the shown rows and carries the selection over by object, as searchMaterial does. It
     * does not redraw the list; notifyDataChange does that. Later searches still filter
     * materialsList, not these rows.
     */
    public void setMaterialMasterList(ArrayList<MaterialMaster> materialStockList) {
        MaterialMaster picked = selectedItemPosition >= 0 && selectedItemPosition < searchList.size() ? searchList.get(selectedItemPosition) : null;
        searchList.clear();
        searchList.addAll(materialStockList);
        selectedItemPosition = searchList.indexOf(picked);

    }

}
