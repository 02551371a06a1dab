/*
 * Builds the items of an "Others" material document one fragment at a time and posts the finished
 * document. The header comes from the intent, and the movement type chooses which fragment class
 * is created by reflection for each item. Each fragment is tagged with its 1-based item number and
 * pushed onto the back stack. Next stores the current item in header.items and pushes a new
 * fragment, and Back drops the last item and pops the stack. Save stores the current item and
 * either posts at once or, for two movement types, first asks the view model whether a transfer
 * order is needed. A successful transmit returns the user to the orders list.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersCreateItemsViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.fragments.OthersItemBaseFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class OtherOrderItemCreatePage extends ScannerBaseActivity implements View.OnClickListener {


    Button cancel, next, save;
    public MaterialHeader header;
    OthersItemBaseFragment itemAddFragment;
    FrameLayout fragmentLayout;
    String mvmntTyp;
    /**
     * The resolved static newInstance(String, String) of the fragment class. Lookup happens on the
     * first addFragment call, and later calls reuse it.
     */
    Method getInstance;
    /**
     * Records the Yes or No answer from the transfer-order dialog. postDoc reads it only when auto
     * creation and confirmation are both enabled.
     */
    boolean postWMTO;
    OthersCreateItemsViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_order_item_create_page);
        if (getIntent().hasExtra("Header")) {
            header = (MaterialHeader) getIntent().getExtras().get("Header");
        }else{
            finish();
        }
        mvmntTyp = getIntent().getStringExtra("MovementType");
        viewModel = ViewModelProviders.of(this).get(OthersCreateItemsViewModel.class);
        viewModel.setMovmentType(mvmntTyp);

        // Posting for the transfer-order-eligible types happens only through this observer. True
        // asks the user first, and either answer posts after setting postWMTO. False posts
        // straight away.
        viewModel.getShowWMTODialog().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showTO) {
                if(showTO){
                    DialogsUtility.showAlertPopupWithTwoOpt(OtherOrderItemCreatePage.this, "Create TO", "Do you want to create a Transfer Order?"
                            , "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                           postWMTO=true;
                           postDoc();
                        }
                    }, new DialogsUtility.OnNegativeBtnClickListener() {
                        @Override
                        public void onNegativeBtnClick(Dialog dialog) {
                            postWMTO=false;
                            postDoc();
                        }
                    });
                }else {
                    postDoc();
                }
            }
        });

        // An error leaves the user on this page with the items kept, so Save can be pressed again,
        // which is the case createMatItem handles by replacement.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject transmitResponse) {
                if (!transmitResponse.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(OtherOrderItemCreatePage.this,
                            OtherOrderItemCreatePage.this.getString(R.string.alertSuccessTitle), "Document created!", "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    goToList();
                                }
                            });
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(OtherOrderItemCreatePage.this,
                            OtherOrderItemCreatePage.this.getString(R.string.errorTitle), transmitResponse.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();

                                }
                            });
                }

            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(mvmntTyp);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        cancel = findViewById(R.id.btn_item_cancel);
        next = findViewById(R.id.btn_item_next);
        save = findViewById(R.id.btn_item_save);
        next.setOnClickListener(this);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
        fragmentLayout = findViewById(R.id.fragmentLayout);

        // Cleared so the first addFragment call builds the fragment for item 1.
        itemAddFragment = null;
        addFragment();


    }

    /**
     * Creates the fragment for the next item and shows it. For example, with two items stored, the
     * fragment receives "3" and the movement type and is tagged "3". The first fragment is added
     * and later ones replace it, each under a back stack entry of the same name. If the reflective
     * call throws, nothing is committed and itemAddFragment keeps its previous value.
     */
    private void addFragment() {
        if (getInstance == null) {
            try {
                if (YAppSettings.OthersFragmentMap.getFragment(mvmntTyp) == null) {
                    Toast.makeText(this, "Support for this movement type is not available yet", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } else {

                    // The fragment class for this movement type is resolved by name and built through its static newInstance
                    getInstance = Class.forName(YAppSettings.OthersFragmentMap
                            .getFragment(mvmntTyp)).getMethod("newInstance", String.class, String.class);
                    // The spinner configuration for the movement type is handed to the view model
                    // once, together with the method lookup.
                    viewModel.setSpinners(YAppSettings.OthersFragmentMap.getSpinners(mvmntTyp));

                }

            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Toast.makeText(this, "Support for this movement type is not available yet", Toast.LENGTH_SHORT).show();
                finish();
                e.printStackTrace();
                return;
            }
        }
        try {
            itemAddFragment = (OthersItemBaseFragment) getInstance
                    .invoke(null, String.valueOf(header.items.size() + 1), mvmntTyp);

        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (itemAddFragment != null) {
            itemAddFragment.setRetainInstance(true);
            if (header.items.size() == 0) {
                ft.add(fragmentLayout.getId(), itemAddFragment, String.valueOf(header.items.size() + 1))
                        .addToBackStack(String.valueOf(header.items.size() + 1)).commit();
            } else {
                ft.replace(fragmentLayout.getId(), itemAddFragment, String.valueOf(header.items.size() + 1))
                        .addToBackStack(String.valueOf(header.items.size() + 1)).commit();
            }
        }
    }

    @Override
    protected void onScanCompleted(String barcode) {

    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_item_cancel:
                goToList();
                break;

            case R.id.btn_item_save:
                // Save and Next both act only after the current fragment's own validation passes.
                if (!itemAddFragment.validationCheck()) {
                    return;
                } else {
                    createDoc();
                }
                break;
            case R.id.btn_item_next:

                if (!itemAddFragment.validationCheck()) {
                    return;
                } else {
                    createMatItem();
                    addFragment();
                }
                break;


        }
    }

    /**
     * Turns the current fragment's input into an item stamped with the header's document number,
     * the current year and Create mode.
     */
    private void createMatItem() {
        MaterialHeaderItems item = itemAddFragment.createMatItem();
        item.setMatDoc(header.getMatDoc());
        item.setDocYear(ZCommon.getCurrentYear());
        item.setMode(AppSettings.EntityMode.Create);
        if (header.items == null) {
            header.items = new ArrayList<>();
        }
        // After a failed Save the current fragment's item is already in the list, so it is replaced.
        if (header.items.size() == Integer.parseInt(itemAddFragment.getTag())) {
            header.items.remove(header.items.size() - 1);
        }

        // For example, the fragment tagged "2" with one item stored appends a second item. After a
        // failed Save, two items are already stored, so the last one is removed first and the
        // count stays 2.
        header.items.add(item);


    }

    private void createDoc() {
        createMatItem();
        if (isMvmntTypTOCreateEligible()) {
            ArrayList<MaterialHeaderItems> checkItemList = new ArrayList<>();
            // header.items is typed by its base entity, so each element is cast into a list of
            // item objects for the check.
            for(BaseEntity entity:header.items){
                checkItemList.add((MaterialHeaderItems) entity);
            }
            viewModel.checkIfTOCreateRequired(checkItemList);
        }else{
            postDoc();
        }
    }

    /**
     * Only these two movement type codes, compared ignoring case, go through the transfer-order
     * check and get a WMTO value.
     */
    private boolean isMvmntTypTOCreateEligible(){
        return  mvmntTyp.equalsIgnoreCase("309") || mvmntTyp.equalsIgnoreCase("311");
    }

    private void postDoc() {
        header.setMode(AppSettings.EntityMode.Create);
        header.setDocYear(ZCommon.getCurrentYear());
        header.setItemCount(String.valueOf(header.items.size()));
        // For eligible types, WMTO is "" when auto creation is off. When it is on, WMTO is "X"
        // unless confirmation is required, in which case it follows the user's answer. Other types
        // leave WMTO untouched.
        if (isMvmntTypTOCreateEligible()){
            if (ZConfigManager.ENABLE_AUTO_TO_CREATE) {
                if (ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE) {
                    header.setWMTO(postWMTO ? "X" : "");
                } else {
                    header.setWMTO("X");
                }
            }
            else{
                header.setWMTO("");
            }
        }
        viewModel.postToStore(header);
    }

    private void goToList() {
        Intent i2 = new Intent(this, OtherOrdersListPage.class);
        // If the orders list is already in the task, the activities above it, this one included,
        // are cleared instead of stacking a new list on top.
        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i2);
    }

    @Override
    public void onBackPressed() {


        // For example, with two items stored and fragment "3" showing, item 2 is removed, the
        // stack pops back to fragment "2", and that fragment becomes current again so Next re-adds
        // its item. With no items stored the activity finishes instead of popping the first
        // fragment and leaving an empty container.
        if (header.items != null && header.items.size() > 0) {
            header.items.remove(header.items.size() - 1);
            super.onBackPressed();
            itemAddFragment = (OthersItemBaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(String.valueOf(header.items.size() + 1));
        } else {
            finish();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 201 with RESULT_CANCELED that carries "Header" replaces the working
        // header, including its items.
        if (requestCode == 201 && resultCode == RESULT_CANCELED && data != null && data.hasExtra("Header")) {
            header = (MaterialHeader) data.getExtras().get("Header");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
