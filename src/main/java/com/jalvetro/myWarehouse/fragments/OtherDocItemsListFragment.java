/*
 * Shows the items held by the activity-scoped OthersContainerViewModel in a RecyclerView, and lets
 * the user jump to an item by typing or scanning its material number. In onCreate two LiveData
 * observers are set up: a change of the material header asks the view model to rebuild the items
 * list, and a change of the items list refills the local copy, updates the adapter and sets the
 * total count. Pressing Go or finishing a scan records the search value in scanDataHolder and
 * calls onClickGo. That method looks up the first matching position, marks that row as scanned and
 * scrolls to it.
 */
package com.jalvetro.myWarehouse.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.OtherItemsListAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

/**
 * This fragment holds the other items list along with the material search field.
 */
public class OtherDocItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {

    private EditText materialNum;
    private LinearLayout detailsLayout;
    private Button btnGo;
    private ImageView btnScan;
    private RecyclerView materialListView;
    private TextView txtNoItemAvailable;
    private TextView totalItems;
    private OtherItemsListAdapter adapter;

    /**
     * One list instance for the whole life of the fragment: it is cleared and refilled in place,
     * and the adapter is built from it once, so later updates only need notifyDataSetChanged.
     */
    private final ArrayList<MaterialHeaderItems> itemsArrayList = new ArrayList<>();
    /**
     * Holds the value to search for, taken from the trimmed text field on Go or from the raw scan
     * data.
     */
    private String scanDataHolder;
    private OthersContainerViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this fragment shares one OthersContainerViewModel with other
        // users of the same activity scope.
        viewModel = ViewModelProviders.of(getActivity()).get(OthersContainerViewModel.class);
        // LiveData sends updates only while this lifecycle is at least STARTED, which comes after
        // onCreateView, so the views used here have already been found by initViews.
        viewModel.getOtherItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<MaterialHeaderItems> itemsLst) {
                itemsArrayList.clear();
                itemsArrayList.addAll(itemsLst);
                setUpListAdapter(itemsArrayList);
                // The count is the size after the refill. For example, a list of 3 items shows
                // "3", and an empty list shows "0".
                totalItems.setText(String.valueOf(itemsArrayList.size()));
            }
        });

        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                // Observes no field of the header itself; any change simply asks the view model to
                // rebuild the items list.
                viewModel.setOtherItemsList();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_other_doc_items_list, container, false);
        initViews(view);
        return view;
    }

    /*
     *  Initialize views
     */
    private void initViews(View view) {
        try {
            materialNum = (EditText) view.findViewById(R.id.editText_querySearch);
            detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            materialListView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemAvailable = (TextView) view.findViewById(R.id.txtNoItemAvailable);
            totalItems = (TextView) view.findViewById(R.id.totalItems);

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /*
     * Setting list adapter to reveal the list items.
     */
    private void setUpListAdapter(ArrayList<MaterialHeaderItems> itemsList) {
        try {
            // An empty list hides the RecyclerView and shows the no-items text instead.
            if (itemsList.size() > 0) {
                materialListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);

                // The adapter and layout manager are created on the first non-empty list only;
                // later refills reuse them.
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                } else {
                    adapter = new OtherItemsListAdapter(getActivity(), itemsList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                    materialListView.setLayoutManager(layoutManager);
                    materialListView.setItemAnimator(new DefaultItemAnimator());
                    materialListView.setAdapter(adapter);
                }
            } else {
                materialListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == btnGo) {
                scanDataHolder = materialNum.getText().toString().trim();
                onClickGo(view);
            } else if (view == btnScan) {
                // The field is emptied before scanning, so onScanCompleted writes the scan result
                // into an empty field.
                if (!materialNum.getText().toString().trim().isEmpty()) {
                    materialNum.getText().clear();
                }
                // The barcode formats are set before triggerScan, so the scan is limited to
                // material number formats.
                setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
                triggerScan();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * On scan, populate the material number field with scanned data and search
     * the items list to scroll to the respective item
     */

    @Override
    protected void onScanCompleted(String data) {
        try {
            materialNum.getText().clear();
            materialNum.setText(data);
            // A null result still clears the field but starts no search.
            if (data != null) {
                scanDataHolder = data;
                // btnScan is passed only to supply a window token for hiding the keyboard.
                onClickGo(btnScan);
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void onClickGo(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            // The check uses the field text, not scanDataHolder, so an empty field stops the
            // search even when a value is held.
            if (materialNum.getText().toString().trim().isEmpty()) {
                materialNum.setError(getString(R.string.enterMaterialNumberMessage));
                materialNum.requestFocus();
                return;
            } else {
                detailsLayout.setVisibility(View.VISIBLE);

                int itemPosition = setPropertiesOfSearchedListItem(scanDataHolder);

                // The list is refreshed before the matched row is marked, so the marking applies
                // to the current data.
                adapter.notifyDataSetChanged();
                // Example: with materials "A100" and "B200", searching "b200" matches position 1,
                // clears the error, marks row 1 and scrolls to it; searching "C300" gives -1 and
                // shows "Material not found".
                if (itemPosition != -1) {
                    materialNum.setError(null);
                    adapter.setScanned(itemPosition);
                    materialListView.scrollToPosition(itemPosition);
                } else {
                    materialNum.setError("Material not found");
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /*
     * Returns the position of the item whose material matches the search value, or -1.
     */
    private int setPropertiesOfSearchedListItem(String materialNumString) {
        try {
            // The match ignores case and returns the first item that matches, so duplicate
            // materials always resolve to the earliest position.
            for (MaterialHeaderItems items : itemsArrayList) {
                if (materialNumString.equalsIgnoreCase(items.getMaterial()))
                    return itemsArrayList.indexOf(items);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

        // Reached when nothing matches, or when the loop throws, for example on a null search
        // value, so callers only need to test for -1.
        return -1;
    }
}
