/*
 * Lists transfer order headers for one of three modes chosen by intent extras (internal, pick or
 * put away), loading them through a TransferOrderViewModel and showing them in a RecyclerView. The
 * full result is kept in transferOrderList, while filteredList holds the subset on screen. The
 * search box, the scanner and the filter dialog each rebuild filteredList from transferOrderList,
 * then refresh the adapter and the filtered-vs-total count label. Loading starts in onCreate and
 * runs again on pull-to-refresh and when an item screen returns RESULT_OK, each time with the same
 * filterQuery. Tapping a header opens its detail screen. In pick mode with the single-step filter
 * applied, checked headers can be submitted together to the bin list page.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.TransferOrderAdapter;
import com.jalvetro.myWarehouse.dialog.TransferOrderFilterDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Buttons registered in initViews report here through onClick, and scanner results come back
 * through the onScanCompleted override of ScannerBaseActivity.
 */
public class TransferOrderListPage extends ScannerBaseActivity implements View.OnClickListener
{
    private EditText materialNum;
    private RecyclerView transferOrderListView;
    private FrameLayout frameLayout;
    private TextView txtNoItemAvailable;
    private TextView totalItems;
    private Button btnSubmit;

    private SwipeRefreshLayout swipe;
    private TransferOrderAdapter mAdapter;
    /**
     * Set once from intent extras in onCreate together with isInternal; when both extras are
     * absent, both stay false, which selects put-away mode.
     */
    private boolean isIssue;

    private boolean isInternal;
    private String title;
    private TransferOrderViewModel viewModel;
    /**
     * Complete header list from the last successful load; after initViews creates it, it is
     * cleared and refilled in place rather than reassigned.
     */
    private ArrayList<TOHeader> transferOrderList;
    /**
     * Headers currently displayed; handed to the adapter when it is created, and every later
     * search or filter changes this list in place before calling notifyDataSetChanged.
     */
    private ArrayList<TOHeader> filteredList = new ArrayList<>();
    private String scanDataHolder;

    // Creating button variables
    private Button btnGo;
    private ImageView btnScan;
    private ImageButton selectAll;
    private Button btnFilter;
    private TransferOrderFilterDialog documentFilterAndSearchDialog;
    /**
     * Query passed to viewModel.setTransferOrderList on every load; only the "Filters" extra in
     * onCreate replaces it.
     */
    private String filterQuery = "?$filter=(";
    private HashMap<String, String> downloadFilterMap = new HashMap<>();
    private MenuItem actionPostHeader;
    private LinearLayout llSelectAll;
    private MenuItem actionCreateTO;
    private MenuItem actionCreateTOLT10;
    /**
     * Sent to the bin list page along with the submitted headers; only filterList assigns it.
     */
    private boolean twoStep;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_list_page);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra("isIssue"))
            isIssue = getIntent().getBooleanExtra("isIssue", false);

        if (getIntent().hasExtra("isInternal"))
            isInternal = getIntent().getBooleanExtra("isInternal", false);

        viewModel = ViewModelProviders.of(this).get(TransferOrderViewModel.class);
        initViews();
        if (getIntent().hasExtra("Filters"))
        {
            filterQuery = getIntent().getStringExtra("Filters");
            // The "FilterMap" extra is read without its own hasExtra check, so callers are
            // expected to send it together with "Filters".
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            // Without the "Filters" extra, setOnline is not called here at all.
            viewModel.setOnline(true);
        }
        // Internal takes precedence over issue. isInternal=true gives "X" and the title "Transfer
        // Orders" whatever isIssue is, isIssue alone gives "A" ("Pick"), and neither gives "E"
        // ("Put Away").
        viewModel.setMode(isInternal ? "X" : isIssue ? "A" : "E", isInternal);
        title = isInternal ? "Transfer Orders" : isIssue ? "Pick" : "Put Away";
        setTitle(title);
        viewModel.getTransferOrderList().observe(this, new Observer<ArrayList<TOHeader>>()
        {
            @Override
            public void onChanged(ArrayList<TOHeader> transferOrderHeaders)
            {
                // Runs after each setTransferOrderList call and hides the overlay and the swipe
                // spinner before checking for an error, so neither stays visible on failure.
                setProgressVisible(View.GONE);
                swipe.setRefreshing(false);
                if (!viewModel.isError)
                {
                    // Refilled in place instead of reassigned, since searchList and filterList
                    // read this same list object.
                    transferOrderList.clear();
                    transferOrderList.addAll(transferOrderHeaders);
                    setUpListAdapter(transferOrderList);
                }
                else
                {
                    // A load error closes the page once the user dismisses the alert.
                    DialogsUtility.showAlertPopupWithOneOpt(TransferOrderListPage.this, getString(R.string.errorTitle), viewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener()
                    {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }

            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>()
        {
            @Override
            public void onChanged(ResponseObject responseObject)
            {
                // Only error responses are acted on; a successful transmit response changes
                // nothing on this screen.
                if (responseObject.isError())
                {
                    DialogsUtility.showAlertPopupWithOneOpt(TransferOrderListPage.this, getString(R.string.alertTitle), responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener()
                    {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });
        // The overlay is shown before the first load, and the list observer hides it again.
        setProgressVisible(View.VISIBLE);
        viewModel.setTransferOrderList(filterQuery);
    }


    private void initViews()
    {
        try
        {
            // Must exist before setUpListAdapter below and before any observer callback, because
            // both read it.
            transferOrderList = new ArrayList<>();
            // Inherited fields bound here, before onCreate shows the progress overlay and before
            // onActivityResult writes a message into it.
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            swipe = findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {

                @Override
                public void onRefresh()
                {
                    setProgressVisible(View.VISIBLE);
                    // Pull-to-refresh reloads with the same query, and the list observer stops the
                    // spinner.
                    viewModel.setTransferOrderList(filterQuery);
                }
            });

            materialNum = findViewById(R.id.editText_querySearch);
            materialNum.setHint(R.string.hintDocNumber);
            materialNum.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Every edit refilters, so clearing a non-empty box (as the scan, filter and
                    // reset paths do) also restores the full list.
                    searchList(s.toString());
                }
            });
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            btnSubmit = (Button) findViewById(R.id.btn_submit_header);
            // Hidden until filterList reveals it in pick mode; the button is also handed to the
            // adapter when the adapter is built.
            btnSubmit.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);

            llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all_headers);
            selectAll = (ImageButton) findViewById(R.id.selectAll);
            frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
            transferOrderListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = (TextView) findViewById(R.id.totalItems);
            // The count label reads 0 of 0 until the first load arrives.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            // With the still-empty list this takes the empty branch: the list is hidden, the
            // no-items text shown and the filter button disabled until data arrives.
            setUpListAdapter(transferOrderList);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
        }
        catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Shows totList. The adapter is created on the first non-empty load; later loads only reset
     * the search, so one adapter instance serves the page from then on.
     */
    private void setUpListAdapter(final ArrayList<TOHeader> totList)
    {
        try
        {
            transferOrderListView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);
            if (totList.size() > 0)
            {
                if (mAdapter != null)
                {
                    // Rebuilds filteredList from the new full list and clears the search text, so
                    // a reload drops any active search; this works because every caller passes
                    // transferOrderList itself as totList.
                    searchList("");
                    btnFilter.setEnabled(true);
                }
                else
                {
                    // First non-empty load: filteredList takes every header and the label shows,
                    // for example, 12 of 12.
                    filteredList.addAll(totList);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), totList.size()));
                    mAdapter = new TransferOrderAdapter(TransferOrderListPage.this,selectAll,btnSubmit, new TransferOrderAdapter.OnClickCallbacks()
                    {
                        @Override
                        public void onItemClick(int position)
                        {
                            // The position indexes filteredList, so while a search is active it
                            // maps to the visible row and not to transferOrderList.
                            TOHeader to = filteredList.get(position);
                            Intent intent = new Intent(TransferOrderListPage.this, TransferOrderContainerActivity.class);
                            intent.putExtra("TO", to);
                            intent.putExtra("isIssue", isIssue);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // onActivityResult matches request code 800 and reloads the list after
                            // a save.
                            startActivityForResult(intent, 800);
                        }

                    }, filteredList);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    transferOrderListView.setLayoutManager(mLayoutManager);
                    transferOrderListView.setItemAnimator(new DefaultItemAnimator());
                    transferOrderListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);

                }
            }
            else
            {
                // Empty result: the list is hidden, filtering is disabled and filteredList is
                // emptied so an existing adapter shows no rows.
                transferOrderListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
                filteredList.clear();
                totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
                if (mAdapter != null)
                {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Matches the search text as a substring of the transfer order number, case-sensitive because
     * of String.contains; for example "451" matches "0000045123". Empty input restores every
     * header and also clears the text box.
     */
    private void searchList(String scanData)
    {
        try
        {
            if (scanData.isEmpty())
            {
                filteredList.clear();
                filteredList.addAll(transferOrderList);
                // Clearing a non-empty box re-enters this method through the TextWatcher with "",
                // which repeats the same full-list rebuild.
                materialNum.getText().clear();
            }
            else
            {
                filteredList.clear();
                for (TOHeader to : transferOrderList)
                {
                    if (to.getTransferOrder().contains(scanData))
                    {
                        filteredList.add(to);
                    }
                }
            }

            if (filteredList.size() > 0)
            {
                transferOrderListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            }
            else
            {
                transferOrderListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            // The label shows filtered against total, for example 3 of 40 after a search.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferOrderList.size()));
            mAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    @Override
    protected void onScanCompleted(final String scanData)
    {
        try
        {
            // Clearing first makes the following setText a change from an empty box.
            materialNum.getText().clear();
            // setText already triggers a search through the TextWatcher. The explicit call below
            // then filters by scanDataHolder, which is empty when scanData is null.
            materialNum.setText(scanData);
            if (scanData != null)
            {
                scanDataHolder = scanData;
            }
            else
            {
                scanDataHolder = "";
            }
            searchList(scanDataHolder);
        }
        catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanned)
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try
        {
            boolean result = super.onCreateOptionsMenu(menu);
            actionCreateTO = menu.findItem(R.id.action_create_transfer_order);
            actionCreateTOLT10 = menu.findItem(R.id.action_create_to_lt10);

            actionPostHeader = menu.findItem(R.id.action_post_headers);
            // The post action is always hidden, and the two create actions appear only in internal
            // mode.
            actionPostHeader.setVisible(false);
            actionCreateTO.setVisible(isInternal);
            actionCreateTOLT10.setVisible(isInternal);
            return result;
        }
        catch (Exception e)
        {
            // Any failure, such as a menu without these item ids, is logged and false is returned,
            // which tells Android not to show the menu.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.action_create_to_lt10)
        {
            Intent intent = new Intent(this, BinToBinLT10.class);
            startActivity(intent);
            return true;
        }
        // Every other item, including action_create_transfer_order, goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            if (view == btnScan)
            {
                if (!(materialNum.getText().toString().trim().isEmpty()))
                {
                    // Clearing the old search text restores the full list before the new scan.
                    materialNum.getText().clear();
                }
                setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
                // The scanned value arrives later in onScanCompleted.
                triggerScan();
            }
            else if (view == btnFilter)
            {
                openFilterScreen();
            }
            else if (view == btnSubmit)
            {
                Intent intent = new Intent(this,TransferOrderBinListPage.class);
                // Submits the headers checked in the adapter together with the current twoStep
                // value.
                intent.putExtra("TOList",mAdapter.getCheckedList());
                intent.putExtra("TwoStep",twoStep);
                startActivity(intent);

            }
        }
        catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openFilterScreen()
    {
        try
        {
            // The dialog is built once and reused on later taps.
            if (documentFilterAndSearchDialog == null)
            {
                documentFilterAndSearchDialog = new TransferOrderFilterDialog(this, "Transfer Order")
                {
                    @Override
                    public void getFilters(String filter)
                    {
                        // The filter string argument is not used; filtering is done locally on the
                        // loaded headers from getFilterMap.
                        hide();
                        HashMap<String, String> filterMap = getFilterMap();
                        TransferOrderListPage.this.filterList(filterMap);

                    }

                };
            }
            documentFilterAndSearchDialog.show();
            documentFilterAndSearchDialog.setWindowSize();
        }
        catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Filters locally without reloading. It starts from every header, collects each one that fails
     * any active filter and removes them; keys absent from filterMap are not applied.
     */
    private void filterList(HashMap<String, String> filterMap)
    {
        // Clearing the search text first means dialog filters replace a text search instead of
        // combining with it.
        materialNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(transferOrderList);
        // Headers that fail any of the selected filters
        ArrayList<TOHeader> removeToList = new ArrayList<>();


        // A header that fails several filters is added several times; removeAll drops every
        // occurrence, so the duplicates do no harm.
        for (TOHeader transferOrder : transferOrderList)
        {
            if (filterMap.containsKey("Material"))
            {
                if (!(viewModel.checkMaterial(transferOrder, transferOrder.getTransferOrder(), filterMap.get("Material"))))
                {
                    removeToList.add(transferOrder);
                }
            }
            if (filterMap.containsKey("WarehouseNum"))
            {
                // Warehouse and material document numbers must match exactly, ignoring case.
                if (!(transferOrder.getWarehouseNum().equalsIgnoreCase(filterMap.get("WarehouseNum"))))
                    removeToList.add(transferOrder);
            }
            if (filterMap.containsKey("MatDocNum"))
            {
                if (!(transferOrder.getMatDocNum().equalsIgnoreCase(filterMap.get("MatDocNum"))))
                    removeToList.add(transferOrder);
            }
            if (filterMap.containsKey("isTwoStep"))
            {

                // isTwoStep present with a null value keeps only headers whose
                // separate-confirmation flag is not "X". The value "X" keeps only headers flagged
                // "X". Any other value filters nothing.
                if (filterMap.get("isTwoStep") == null)
                {
                    if (transferOrder.getSeperateConf().equalsIgnoreCase("X"))
                        removeToList.add(transferOrder);
                }
                else
                {
                    if (filterMap.get("isTwoStep").equalsIgnoreCase("X"))
                    {
                        if (!(transferOrder.getSeperateConf().equalsIgnoreCase("X")))
                            removeToList.add(transferOrder);
                    }
                }

            }
            if (filterMap.containsKey("DateFrom"))
            {
                GregorianCalendar cal = new GregorianCalendar();
                // DateFrom and DateTo hold epoch milliseconds as decimal strings. Only dates
                // strictly before DateFrom or strictly after DateTo are removed, so both bounds
                // are inclusive; DateFrom "1000" keeps a document dated exactly 1000 ms.
                cal.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                if (transferOrder.getDocDate().before(cal))
                    removeToList.add(transferOrder);
            }
            if (filterMap.containsKey("DateTo"))
            {
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                if (transferOrder.getDocDate().after(cal))
                    removeToList.add(transferOrder);
            }
        }
        filteredList.removeAll(removeToList);

        // In pick mode, choosing the single-step filter (isTwoStep with a null value) sets twoStep
        // to false, switches the adapter to material mode and shows select-all and submit. Any
        // other filter choice hides both again.
        if (isIssue)
        {
            if (filterMap.containsKey("isTwoStep") && filterMap.get("isTwoStep") == null)
            {
                if (filterMap.get("isTwoStep") == null)
                {
                    twoStep = false;
                }
                else
                {
                    twoStep = true;
                }
                mAdapter.setIsMaterial(true);
                llSelectAll.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
            else
            {
                mAdapter.setIsMaterial(false);
                llSelectAll.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
            }
        }
        // Same visibility rule as searchList, so an empty filter result shows the no-items text.
        boolean hasItems = filteredList.size() > 0;
        transferOrderListView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(),transferOrderList.size()));
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the item screen opened with code 800 are handled, and a cancel leaves
        // the list as it is.
        if (requestCode == 800)
        {
            if (resultCode == RESULT_OK)
            {
                setProgressVisible(View.VISIBLE);
                progressTextMessage.setText(R.string.asyncTaskGenericMsg);
                // Reloads with the original query; the list observer then rebuilds the display
                // through setUpListAdapter, which also clears any search text.
                viewModel.setTransferOrderList(filterQuery);
                SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.savedMaterial));
            }
        }
    }

}
