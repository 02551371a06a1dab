/*
 * Dialog that lets the user look up documents by vendor and material number and hands the chosen
 * document number to a subclass. onCreate inflates the layout, initViews binds the widgets and
 * creates documentList, and settingUpListAdapter wraps that same list in the adapter. The search
 * button reads both fields, asks mViewModel for matches, refills the shared list in place and lets
 * triggerUIChange switch between the list and a message. Tapping a row stores selectedDocNum
 * through the adapter callback, and Go dismisses the dialog and passes that number to
 * onClickGoSuccess. Every handler logs exceptions instead of throwing them.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.viewmodel.GoodsInboundViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.DocSearchListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

/**
 * Subclasses supply onClickGoSuccess, and the dialog listens to its own three buttons through
 * onClick.
 */
public abstract class SearchedDocumentList extends BaseDialog implements View.OnClickListener {

    /**
     * Kept from construction and used for system services, resources, alerts and the adapter.
     */
    private final Context context;

    private TextView txtNoItemOrError;
    private Button btnGo, btnCancel;
    private ImageView btnSearch;
    private LinearLayout btnLayout;
    private RecyclerView recyclerView;
    private EditText txtVendor, txtMaterialNum;

    private DocSearchListAdapter mAdapter;
    private ArrayList<String> documentList;
    private GoodsInboundViewModel mViewModel;

    /**
     * selectedDocNum stays null until a row is tapped; vendorId and materialNum are overwritten
     * from the text fields on each search.
     */
    private String selectedDocNum, vendorId, materialNum;

    /**
     * mViewModel runs the search in onClickSearch.
     */
    protected SearchedDocumentList(Context context, GoodsInboundViewModel goodsInboundViewModel) {
        super(context);
        this.context = context;
        this.mViewModel = goodsInboundViewModel;
    }

    /**
     * Builds its own GoodsInboundViewModel, so the cast requires the application context to be an
     * Application instance; the stored vendorId and materialNum are replaced on the first search.
     */
    SearchedDocumentList(Context context, String vendorId, String materialNum) {
        super(context);
        this.context = context;
        this.vendorId = vendorId; this.materialNum = materialNum;
        this.mViewModel = new GoodsInboundViewModel((Application) context.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list_search_document);

        setTitle(getContext().getString(R.string.titleListOfDocument));

        // initViews must run before settingUpListAdapter because documentList is only created
        // there, and the adapter must receive that same list object, since onClickSearch refills
        // it in place and only calls notifyDataSetChanged.
        initViews();

        settingUpListAdapter(documentList);
    }

    private void initViews(){
        try{
            recyclerView = findViewById(R.id.recyclerListView);
            txtNoItemOrError = findViewById(R.id.noItemAvailableMsg);
            txtVendor = findViewById(R.id.txtVendor);
            txtMaterialNum = findViewById(R.id.txtMaterialNum);

            btnCancel = findViewById(R.id.btnCancel);
            btnGo = findViewById(R.id.btnGo);
            btnSearch = findViewById(R.id.btnSearch);
            btnLayout = findViewById(R.id.btnLayout);
            // The Go/Cancel row and the list stay hidden until a search returns rows.
            btnLayout.setVisibility(View.GONE);

            recyclerView.setVisibility(View.GONE);

            documentList = new ArrayList<>();

            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnSearch.setOnClickListener(this);
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // Views are compared by identity, with one branch per button.
            if (v == btnCancel) dismiss();
            else if (v == btnGo){
                // Dismissal runs before the callback; if no row was tapped, selectedDocNum is
                // still null and is passed on as is.
                dismiss();
                onClickGoSuccess(selectedDocNum);
            } else if (v == btnSearch)
                onClickSearch();
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(),AppSettings.LogLevel.Error,e.getMessage());
        }

    }

    private void onClickSearch() {
        try{
            // The keyboard is hidden first so it does not cover the results.
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && inputMethodManager.isActive())
                inputMethodManager.hideSoftInputFromWindow(
                        btnSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
            vendorId = txtVendor.getText().toString().trim();
            materialNum = txtMaterialNum.getText().toString().trim();

            // A search runs when at least one field is non-empty; for example vendor "V1" with a
            // blank material searches with materialNum "".
            if (materialNum.isEmpty() && vendorId.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                txtNoItemOrError.setVisibility(View.VISIBLE);
                txtNoItemOrError.setTextColor(context.getResources().getColor(R.color.colorAccent));
                txtNoItemOrError.setText(getContext().getString(R.string.msgEmptySearchParameter));
            } else {
                mViewModel.setSearchedDocumentList(materialNum, vendorId);
                // The search publishes on this thread, so its result is taken into the shown list
                // right away.
                documentList.clear();
                documentList.addAll(mViewModel.getSearchedDocumentList().getValue());
                mAdapter.notifyDataSetChanged();
                triggerUIChange();
            }
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(),AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    protected abstract void onClickGoSuccess(String selectedDocumentNumber);

    /**
     * Picks the visible state from the size of documentList: rows show the list and the Go/Cancel
     * row, while zero rows show the no-material message, preceded by an alert with
     * mViewModel.errorMessage when isError is set.
     */
    private void triggerUIChange(){
        try{
            if (documentList.size()!=0) {
                txtNoItemOrError.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
            }
            else{
                if (mViewModel.isError)
                    DialogsUtility.showAlertPopup(context, context.getString(R.string.errorTitle), mViewModel.errorMessage);
                recyclerView.setVisibility(View.GONE);
                txtNoItemOrError.setText(getContext().getString(R.string.msgNoMaterialAvailable));
                txtNoItemOrError.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(),AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    private void settingUpListAdapter(ArrayList<String> purchaseOrderList){
        try{
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The adapter's callback records the tapped document number, which Go reads later.
            mAdapter = new DocSearchListAdapter(context, purchaseOrderList) {
                @Override
                protected void onPurchaseOrderSelectSuccess(String purchaseOrderNumber) {
                    selectedDocNum = purchaseOrderNumber;
                }
            };
            recyclerView.setAdapter(mAdapter);
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(),AppSettings.LogLevel.Error,e.getMessage());
        }
    }
}
