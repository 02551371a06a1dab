/*
 * Shows a list of material documents for one screen, backed by a ReversalsListViewModel shared
 * with the host activity, with live search by document number, barcode scan input and a filter
 * dialog. onCreate reads the fragment arguments, subscribes to the view model's list and transmit
 * results, then requests the list with filterQuery. Each delivered list replaces
 * materialDocumentList, and setListAdapter either builds the adapter or resets the search.
 * searchList and filterList both rebuild filteredList, the list the adapter displays, from
 * materialDocumentList. Because neither builds on the other's result, typing a search drops any
 * dialog filter, and applying a dialog filter clears the search text.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.adaptors.ReversalListAdapter;
import com.jalvetro.myWarehouse.dialog.ReversalsFilter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fragment to display existing material document list
 */
public class MaterialDocumentListFragment extends ScannerBaseFragment implements View.OnClickListener {

    private static final String TAG = "MatDocumentListFragment";
    /**
     * Holds the last list delivered by the view model. Every search and every dialog filter starts
     * again from this list.
     */
    private ArrayList<MaterialHeader> materialDocumentList = new ArrayList<>();
    /**
     * The adapter is given this exact list. It is only cleared and refilled in place, followed by
     * notifyDataSetChanged, so the adapter always sees the current contents.
     */
    private ArrayList<MaterialHeader> filteredList = new ArrayList<>();
    private ReversalsListViewModel viewModel;

    private EditText materialNum;
    private LinearLayout detailsLayout;
    private ImageView btnScan;
    private RecyclerView reversalsListView;
    private Button btnGo,btnFilter;
    private TextView totalItems,txtNoItemAvailable;
    private SwipeRefreshLayout swipe;
    private FrameLayout progressBarLayout,layout;
    private TextView progressTextMessage;
    private ReversalListAdapter mAdapter;
    private String filterTitle;

    private Bundle args;
    private String scanDataHolder,screenId;
    private ReversalsFilter reversalsFilterSearchDialog;
    private HashMap<String ,String > downloadFilterMap = new HashMap<>();
    /**
     * This query string goes to setReversalsList on the first load, on pull-to-refresh and after a
     * successful details screen. It is replaced when the arguments carry "Filters".
     */
    private String filterQuery = "?$filter=(";
    private HashMap<String ,String > localFilterMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the load at the end of this method, so that a "Filters" argument
        // has already replaced the default filterQuery.
        getArgsData();

        if(getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(ReversalsListViewModel.class);
            // A "Filters" extra on the host activity's intent puts the shared view model into
            // online mode.
            if(getActivity().getIntent().hasExtra("Filters")) {
                viewModel.setOnline(true);
            }
            // On success this stops the refresh spinner, clears the posting flag and copies the
            // headers into materialDocumentList. On an error it shows the view model's message,
            // and dismissing the dialog finishes the whole activity.
            viewModel.getReversalsList().observe(this, new Observer<ArrayList<MaterialHeader>>() {
                @Override
                public void onChanged(ArrayList<MaterialHeader> materialHeaders) {
                    if (viewModel.isError == false) {
                        swipe.setRefreshing(false);
                        viewModel.setPosting(false);
                        // This count is overwritten in setListAdapter or searchList once the list
                        // is processed.
                        totalItems.setText(getString(R.string.lblTotalDocumentCount, materialHeaders.size()));
                        materialDocumentList.clear();
                        materialDocumentList.addAll(materialHeaders);
                        setListAdapter(materialDocumentList);
                    } else {
                        DialogsUtility.showAlertPopupWithOneOpt(getContext(), getString(R.string.errorTitle), viewModel.errorMessage,
                                getString(R.string.txtNeutralBtn),
                                new DialogsUtility.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                    }
                }
            });

            // Only error responses are acted on. The alert is followed by finishing the activity.
            viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
                @Override
                public void onChanged(ResponseObject responseObject) {
                    if(responseObject.isError()) {
                        DialogsUtility.showAlertPopupWithOneOpt(getContext(), getString(R.string.alertTitle), responseObject.getMessage(), "OK",
                                new DialogsUtility.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                    }
                }
            });

            // Starts the first load. The results arrive through the list observer above.
            viewModel.setReversalsList(filterQuery);
        }
    }

    @Override
    protected void onScanCompleted(String scanDataHolder) {
        try {
            // Each text change fires the TextWatcher, which already runs searchList. The explicit
            // call below repeats the search with the stored value.
            materialNum.getText().clear();
            materialNum.setText(scanDataHolder);
            // A null scan empties the held value, so the search below shows the full list.
            if (scanDataHolder != null) {
                this.scanDataHolder = scanDataHolder;
            } else {
                this.scanDataHolder = "";
            }
            searchList(this.scanDataHolder);
        }
        catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_document_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
            // Pull-to-refresh marks the view model as posting and reloads with the same
            // filterQuery. The spinner is stopped in the list observer when data comes back.
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    viewModel.setPosting(true);
                    viewModel.setReversalsList(filterQuery);
                }
            });

            layout = (FrameLayout) view.findViewById(R.id.frameLayout);
            materialNum = (EditText) view.findViewById(R.id.editText_querySearch);
            materialNum.setHint(R.string.hintDocNumber);
            // Every edit re-runs searchList on the whole field text, so the list narrows as the
            // user types.
            materialNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    searchList(editable.toString());
                }
            });
            detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            btnFilter = (Button) view.findViewById(R.id.btnFilter);
            reversalsListView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemAvailable = (TextView) view.findViewById(R.id.txtNoItemAvailable);
            totalItems = (TextView) view.findViewById(R.id.totalItems);
            // Shows zero until the first list arrives.
            totalItems.setText(getString(R.string.lblTotalDocumentCount, 0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            Log.d(TAG, "initViews: E"+e);
        }
    }


    @Override
    public void onClick(View view) {

        try{
            // The scan button clears any typed text, restricts the scanner to material-number
            // barcode formats and starts a scan. The result comes back through onScanCompleted.
            if (view == btnScan) {

                if (!materialNum.getText().toString().trim().isEmpty())
                    materialNum.getText().clear();

                this.setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);

                triggerScan();

            } else if (view == btnFilter) {
                openFilterScreen();
            }

        }catch (Exception ex){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    /**
     * filterTitle is passed to the filter dialog, and screenId selects the details screen opened
     * on a row tap. A "Filters" string replaces the default filterQuery, with "FilterMap" read
     * alongside it. A failed cast is only logged, so fields assigned before it keep their values.
     */
    private void getArgsData(){
        args = getArguments();
        if (args != null) {
            try{
                filterTitle = (String) args.get("filterTitle");
                screenId = (String) args.get("screenId");
                if(args.getString("Filters") != null){
                    filterQuery = args.getString("Filters");
                    downloadFilterMap = (HashMap<String, String>) args.get("FilterMap");
                }
            }catch (Exception ex){
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    private void openFilterScreen(){
        try {
            // The dialog is built on the first click, and the same instance is shown on every
            // later click.
            if(reversalsFilterSearchDialog == null) {
                reversalsFilterSearchDialog = new ReversalsFilter(getContext(), filterTitle) {
                    @Override
                    public void getFilters(String selectedVendor) {
                        // When the dialog reports its choices, the map it returns is applied to
                        // the list, and the dialog is then hidden.
                        HashMap<String,String> filterMap = getFilterMap();
                        filterList(filterMap);
                        hide();
                    }
                };
            }
            reversalsFilterSearchDialog.show();
            reversalsFilterSearchDialog.setWindowSize();

        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * The first non-empty list creates the adapter around filteredList. Later lists call
     * searchList(""), which refills filteredList from the new materialDocumentList and clears the
     * search text, so any search or dialog filter is dropped on reload. An empty list hides the
     * RecyclerView, shows the empty message and disables the filter button.
     */
    private void setListAdapter( ArrayList<MaterialHeader> materialHeaderArrayList)
    {
        try {
            reversalsListView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);

            if(materialHeaderArrayList.size() > 0) {
                if (mAdapter != null) {
                    Log.d(TAG, "setListAdapter: Adapter is not null");
                    searchList("");
                    btnFilter.setEnabled(true);
                } else {
                    filteredList.addAll(materialHeaderArrayList);
                    Log.d(TAG, "setListAdapter: Adapter");
                    totalItems.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));
                    mAdapter = new ReversalListAdapter(filteredList, getContext(), new ReversalListAdapter.OnClickCallbacks() {
                        @Override
                        public void onItemClick(int position) {
                            // The position indexes filteredList, the list the adapter shows, so it
                            // matches the tapped row even while a search is active.
                            MaterialHeader mheader = filteredList.get(position);
                            // The details screen class name comes from the screen configuration
                            // for screenId and is loaded by reflection. A missing class only
                            // prints a stack trace, and nothing opens.
                            String detailsClassName = YAppSettings.Screens.getScreen(screenId).getDetailsClassName();
                            try {
                                Class launchClass = Class.forName(detailsClassName);
                                Intent intent = new Intent(getContext(), launchClass);
                                intent.putExtra("MatHeader", mheader);
                                // args is the fragment's own argument bundle, so this removal also
                                // takes filterTitle out of it for any later read.
                                args.remove("filterTitle");
                                intent.putExtras(args);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Request code 505 is what onActivityResult checks before
                                // reloading the list.
                                getActivity().startActivityForResult(intent, 505);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    reversalsListView.setLayoutManager(linearLayoutManager);
                    reversalsListView.setItemAnimator(new DefaultItemAnimator());
                    reversalsListView.setAdapter(mAdapter);

                    btnFilter.setEnabled(true);
                }
            }else {
                reversalsListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            Log.e(TAG, "setListAdapter: ",e );

        }
    }

    /**
     * An empty filter restores the full list and clears the field. Any other filter keeps headers
     * whose document number contains it as a case-sensitive substring. For example, "49" keeps
     * "4900001234" and "5000049" but not "5000050". The count then shows matches against the
     * total, such as 2 of 3.
     */
    private void searchList(String filter)
    {
        try {
            if (filter.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(materialDocumentList);
                materialNum.getText().clear();
            }
            else
            {
                filteredList.clear();
                for (MaterialHeader mheader: materialDocumentList){
                    if (mheader.getMatDoc().contains(filter)){
                        filteredList.add(mheader);
                    }
                }
            }

            if(filteredList.size() > 0){
                reversalsListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            }else {
                reversalsListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), materialDocumentList.size()));
            mAdapter.notifyDataSetChanged();
        }catch (Exception ex){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    /**
     * Starts from the full list and collects rejected headers in listToRemove, which removeAll
     * then drops. A header failing several criteria is collected more than once, which removeAll
     * handles. The search text is cleared first, because this result does not include the typed
     * search.
     */
    private void filterList(HashMap<String,String> filterMap){
        materialNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(materialDocumentList);
        ArrayList<MaterialHeader> listToRemove = new ArrayList<>();

        for (MaterialHeader mheader: materialDocumentList){

            // DateFrom and DateTo are epoch milliseconds stored as strings and parsed with
            // Long.valueOf. Documents dated before DateFrom are removed.
            if(filterMap.containsKey("DateFrom")){
                Calendar dateFrom = Calendar.getInstance();
                dateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));

                if(mheader.getDocDate().before(dateFrom)){
                    listToRemove.add(mheader);
                }
            }

            if(filterMap.containsKey("DateTo")){
                Calendar cDateTo = Calendar.getInstance();
                // Moving the bound to 23:59 keeps documents from later the same day. For example,
                // a DateTo of 10:00 becomes 23:59 on that date. Seconds and milliseconds keep the
                // input's values.
                cDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));

                //This is to make DateTo inclusive.
                cDateTo.set(Calendar.HOUR_OF_DAY, 23);
                cDateTo.set(Calendar.MINUTE, 59);
                if(mheader.getDocDate().after(cDateTo)){
                    listToRemove.add(mheader);
                }
            }

            String plant = null, storeLoc = null, matNum = null;
            if(filterMap.containsKey("Plant"))
                plant = filterMap.get("Plant");
            if(filterMap.containsKey("StorageLoc"))
                storeLoc = filterMap.get("StorageLoc");
            if(filterMap.containsKey("Material"))
                matNum = filterMap.get("Material");
            // Plant, storage location and material are item-level criteria checked by the view
            // model. It is called only when at least one of them is set, and a false result
            // removes the header.
            if(plant != null || storeLoc != null || matNum != null) {
                if(!viewModel.filterOnItems(mheader, plant, storeLoc, matNum)){
                    listToRemove.add(mheader);
                }
            }
        }

        filteredList.removeAll(listToRemove);
        boolean hasItems = filteredList.size() > 0;
        reversalsListView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        // The adapter is null if no non-empty list has arrived yet, so the notify is guarded.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), materialDocumentList.size()));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the details screen opened from a row returns RESULT_OK, the list is fetched again
        // with the current filterQuery and the posting flag set.
        if(requestCode == 505 && resultCode == Activity.RESULT_OK){
            viewModel.setPosting(true);
            viewModel.setReversalsList(filterQuery);
        }
    }

}
