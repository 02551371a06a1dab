/*
 * Home screen of the app. On creation it sends the user to LoginPage unless demo mode is on or a
 * login is recorded, then asks DashboardViewModel for the allowed process categories. Each list it
 * publishes goes to inventoryManagementList, which keeps the YAppSettings.Category constants whose
 * ids appear in it and shows them in a RecyclerView through an anonymous GridViewAdapter. Tapping
 * a category row either toggles an inline panel, adding a DashboardFragment with that category's
 * UserMenu processes the first time, or opens a list activity directly when the category is
 * handled that way. Back either hides the overlay or logs the user out.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;
import com.jalvetro.myInventoryCard.library.entities.master.UserMenu;
import com.jalvetro.myInventoryCard.library.viewmodel.DashboardViewModel;
import com.jalvetro.myWarehouse.LoginPage;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.adaptors.GridViewAdapter;
import com.jalvetro.myWarehouse.fragments.DashboardFragment;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class DashboardPage extends ScannerBaseActivity implements  DashboardFragment.OnFragmentInteractionListener {
    private static final String TAG = "DashboardPage";
    /**
     * Column count used only by getGridView.
     */
    private final int numberOfColumns = 3;
    private DashboardViewModel mDashboardViewModel;
    private RecyclerView inventoryManagement_List;
    private ArrayList<UserMenu> imMenuList , wmMenuList;
    private GridLayoutManager gridLayoutManager;
    private GridViewAdapter mAdapter;
    private AidcManager manager;
    /**
     * Static, so the reader is shared by every instance of this activity and readable through
     * getBarcodeObject without an activity reference; it stays null until something assigns it.
     */
    private static BarcodeReader barcodeReader;
    /**
     * Each field caches the panel fragment of one category, so it is created and added only on the
     * first expand: 1 GoodsReceipt, 2 GoodsIssue, 3 StockOverview, 4 Reversals, 6 PhysicalCount, 7
     * InternalProcess, 8 ReleaseBlockStock.
     */
    private DashboardFragment fragment1,fragment2,fragment3, fragment4, fragment5, fragment6, fragment7, fragment8;
    private FrameLayout dashboardOverlay,fragmentLayout;
    private boolean isDashboardWarehouseVisible = true, isDashboardInventoryVisible= true;
    private View bgView,noItemText,expandView;
    /**
     * One flag for all categories, so it only tells whether the most recent toggle expanded or
     * collapsed a panel.
     */
    private Boolean isExpand = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dashboard_screen);

            // The login check runs right after the layout is set. CLEAR_TASK combined with
            // NEW_TASK makes the login screen the root of a fresh task, so Back cannot return
            // here. finish() does not end onCreate, so the setup below still runs before the
            // activity is torn down.
            if (!YAppSettings.IS_DEMO_MODE && !YAppSettings.isLoggedIn)
            {
                Intent loginpage = new Intent(DashboardPage.this, LoginPage.class);
                loginpage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginpage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginpage);
                finish();
            }

            inventoryManagement_List = (RecyclerView) findViewById(R.id.inventoryManagement_List);
            noItemText = findViewById(R.id.noMenuItemFound);
            // The view model is scoped to this activity, so it survives configuration changes and
            // the category list is not rebuilt from scratch on rotation.
            mDashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);

            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle(getString(R.string.app_name));

            // The overlay starts hidden. onBackPressed reads its visibility to decide between
            // closing it and logging out.
            dashboardOverlay = (FrameLayout)findViewById(R.id.fragmentOverlay);
            bgView = findViewById(R.id.background);
            // Making the background clickable lets it consume touches instead of letting them fall
            // through to views beneath it.
            bgView.setClickable(true);
            fragmentLayout = (FrameLayout) findViewById(R.id.fragmentLayout);
            dashboardOverlay.setVisibility(View.GONE);

            // The observer is tied to this activity's lifecycle. Every category list the view
            // model publishes is passed to inventoryManagementList, which builds a new adapter
            // each time.
            mDashboardViewModel.getProcessCategories().observe(this,
                    processCategories -> inventoryManagementList(processCategories));
            mDashboardViewModel.setProcessCategories();

        } catch (Exception e) {
            // Any failure during setup is written to both the app log and Logcat and then
            // swallowed, so the activity stays open with whatever views were set up before the
            // error.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            Log.e(TAG, "onCreate: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AIDC manager only if one was assigned.
        if (manager !=null)
            manager.close();
    }

    /**
     * Returns the shared static reader, which may be null.
     */
    public static BarcodeReader getBarcodeObject(){
        return barcodeReader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The base class supplies the menu. Here the home action is hidden, since this is the
            // home screen, and transmit is shown. If either item is missing, the failed lookup is
            // caught, logged and false is returned, so Android does not show the menu.
            super.onCreateOptionsMenu(menu);
            menu.findItem(R.id.action_home).setVisible(false);
            menu.findItem(R.id.action_transmit).setVisible(true);
            return true;
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error, e.getMessage());
            return false;
        }
    }

    /**
     * Transmit completion needs no handling on this screen.
     */
    @Override
    public void onTransmitCompleted() {

    }

    /**
     * Single scans are ignored on the dashboard.
     */
    @Override
    protected void onScanCompleted(String scannedValue) {

    }

    /**
     * Continuous scan batches are also ignored here.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedValues) {

    }

    private void setupRecyclerView(){
    }


    /**
     * Walks the enum, not the input, so rows appear in enum declaration order whatever order the
     * view model uses. A category is kept when its upper-cased id is an exact element of
     * categoryList, so list entries must already be upper case to match. For example, a list
     * holding only the upper-cased ids of PhysicalCount and GoodsReceipt yields those two
     * constants, ordered as they are declared in the enum.
     */
    private void inventoryManagementList(ArrayList<String> categoryList){
        try {
            ArrayList<YAppSettings.Category> tempList = new ArrayList<>();
            for (YAppSettings.Category category : YAppSettings.Category.values()) {

                if (categoryList.contains(String.valueOf(category.getId().toUpperCase())))
                    tempList.add(category);
            }

            // If nothing matches, no adapter is set and the RecyclerView keeps whatever it showed
            // before. The no-item view is not touched here.
            if(tempList.size()>0) {
                // Despite its name, getHorizontalView installs a default LinearLayoutManager,
                // which stacks the category rows vertically.
                this.getHorizontalView(this.inventoryManagement_List);

                YAppSettings.Category[] categoryarray = (YAppSettings.Category[]) tempList.toArray(
                        new YAppSettings.Category[tempList.size()]);

                // The adapter gets the matching categories. For each tapped row it reports the
                // row's expandable panel (constraintLayout), the container for its fragment
                // (frameLayout), the category display text (value) and the arrow view.
                mAdapter = new GridViewAdapter(getApplicationContext(), categoryarray) {
                    @Override
                    public void onItemClick(ConstraintLayout constraintLayout, FrameLayout frameLayout, String value, View view) {
                        ArrayList<UserMenu> menuList;
                        Class listClass=null;

                        // GoodsReceipt always uses the inline panel, whatever its process count.
                        if(value.equals(YAppSettings.Category.GoodsReceipt.getDisplayText())){

                            if (constraintLayout.getVisibility() == View.GONE) {
                                // it's collapsed - expand it
                                menuList = UserMenu.getCategoryProcesses(YAppSettings.Category.GoodsReceipt.getId());
                                if (fragment1 == null) {
                                    fragment1 = new DashboardFragment();
                                    Bundle args = new Bundle();
                                    // The fragment reads its processes and heading from these
                                    // argument keys, so these key names must match what
                                    // DashboardFragment reads.
                                    args.putSerializable("processes", menuList);
                                    args.putString("title", YAppSettings.Category.GoodsReceipt.getDisplayText());
                                    fragment1.setArguments(args);
                                    // commit() schedules the add asynchronously. The panel is made
                                    // visible right away and the fragment content appears once the
                                    // transaction runs.
                                    getSupportFragmentManager().beginTransaction().add
                                            (frameLayout.getId(), fragment1).commit();
                                }

                                constraintLayout.setVisibility(View.VISIBLE);
                                isExpand = true;
                                view.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);
                            } else {
                                // it's expanded - collapse it
                                isExpand = false;
                                view.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                constraintLayout.setVisibility(View.GONE);
                            }
                        }
                        else if(value.equals(YAppSettings.Category.GoodsIssue.getDisplayText())){

                            if (constraintLayout.getVisibility() == View.GONE) {
                                // it's collapsed - expand it
                                menuList = UserMenu.getCategoryProcesses(YAppSettings.Category.GoodsIssue.getId());
                                if (fragment2 == null) {
                                    fragment2 = new DashboardFragment();
                                    Bundle args = new Bundle();
                                    args.putSerializable("processes", menuList);
                                    args.putString("title", YAppSettings.Category.GoodsIssue.getDisplayText());
                                    fragment2.setArguments(args);
                                    getSupportFragmentManager().beginTransaction().add
                                            (frameLayout.getId(), fragment2).commit();
                                }
                                constraintLayout.setVisibility(View.VISIBLE);
                                isExpand = true;
                                view.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);

                            } else {
                                // it's expanded - collapse it
                                isExpand = false;
                                view.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                constraintLayout.setVisibility(View.GONE);
                            }
                        }
                        else if(value.equals(YAppSettings.Category.InternalProcess.getDisplayText())){


                            // For InternalProcess the process list is fetched before the
                            // visibility check, because its size decides between a panel and
                            // direct navigation.
                            menuList = UserMenu.getCategoryProcesses(YAppSettings.Category.InternalProcess.getId());

                            // The threshold here is more than one process. With exactly one
                            // process there is nothing to choose from, so the else branch opens
                            // that process's list screen directly.
                            if(menuList.size() > 1){
                                if (constraintLayout.getVisibility() == View.GONE) {
                                    // it's collapsed - expand it
                                    if (fragment7 == null) {
                                        fragment7 = new DashboardFragment();

                                        Bundle args = new Bundle();
                                        args.putSerializable("processes", menuList);
                                        args.putString("title", YAppSettings.Category.InternalProcess.getDisplayText());

                                        fragment7.setArguments(args);

                                        getSupportFragmentManager().beginTransaction().add
                                                (frameLayout.getId(), fragment7).commit();
                                    }

                                    constraintLayout.setVisibility(View.VISIBLE);
                                    isExpand = true;
                                    view.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);

                                } else {
                                    // it's expanded - collapse it
                                    isExpand = false;
                                    view.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                    constraintLayout.setVisibility(View.GONE);
                                }
                            }else{
                                // The arrow is hidden because this row now opens a screen instead
                                // of expanding.
                                view.setVisibility(View.GONE);
                                try {
                                    // Resolves the list activity by reflection: the first
                                    // process's class id maps through YAppSettings.Screens to a
                                    // class name. A missing class is only printed, so listClass
                                    // stays null when the intent is built.
                                    listClass = Class.forName(YAppSettings.Screens.getScreen(menuList.get(0).getClassId()).getListClassName());
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                Intent listPage = new Intent(DashboardPage.this,listClass);
                                startActivity(listPage);
                            }
                        }
                        else if(value.equals(YAppSettings.Category.PhysicalCount.getDisplayText())){

                            menuList = UserMenu.getCategoryProcesses(YAppSettings.Category.PhysicalCount.getId());

                            if(menuList.size() >= 1){

                                if (constraintLayout.getVisibility() == View.GONE) {
                                    // it's collapsed - expand it
                                    if (fragment6 == null) {
                                        fragment6 = new DashboardFragment();

                                        Bundle args = new Bundle();
                                        args.putSerializable("processes", menuList);
                                        args.putString("title", YAppSettings.Category.PhysicalCount.getDisplayText());

                                        fragment6.setArguments(args);

                                        getSupportFragmentManager().beginTransaction().add
                                                (frameLayout.getId(), fragment6).commit();
                                    }

                                    constraintLayout.setVisibility(View.VISIBLE);
                                    isExpand = true;
                                    view.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);

                                } else {
                                    // it's expanded - collapse it
                                    isExpand = false;
                                    view.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                    constraintLayout.setVisibility(View.GONE);
                                }
                            }
                            else{
                                view.setVisibility(View.GONE);
                                try {
                                    listClass = Class.forName(YAppSettings.Screens.getScreen(menuList.get(0).getClassId()).getListClassName());
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                Intent listPage = new Intent(DashboardPage.this,listClass);
                                startActivity(listPage);
                            }
                        }
                        else if(value.equals(YAppSettings.Category.StockOverview.getDisplayText())){

                            menuList = UserMenu.getCategoryProcesses(YAppSettings.Category.StockOverview.getId());

                            if(menuList.size() >= 1){
                                if (constraintLayout.getVisibility() == View.GONE) {
                                    // it's collapsed - expand it
                                    if (fragment3 == null) {
                                        fragment3 = new DashboardFragment();

                                        Bundle args = new Bundle();
                                        args.putSerializable("processes", menuList);
                                        args.putString("title", YAppSettings.Category.StockOverview.getDisplayText());

                                        fragment3.setArguments(args);

                                        getSupportFragmentManager().beginTransaction().add
                                                (frameLayout.getId(), fragment3).commit();
                                    }

                                    constraintLayout.setVisibility(View.VISIBLE);
                                    isExpand = true;
                                    view.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);

                                } else {
                                    // it's expanded - collapse it
                                    isExpand = false;
                                    view.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                    constraintLayout.setVisibility(View.GONE);
                                }
                            }
                            else{
                                view.setVisibility(View.GONE);
                                try {
                                    listClass = Class.forName(YAppSettings.Screens.getScreen(menuList.get(0).getClassId()).getListClassName());
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                Intent listPage = new Intent(DashboardPage.this,listClass);
                                startActivity(listPage);
                            }
                        }
                        else if(value.equals(YAppSettings.Category.Reversals.getDisplayText())){

                            if (constraintLayout.getVisibility() == View.GONE) {
                                // it's collapsed - expand it
                                menuList = UserMenu.getCategoryProcesses(YAppSettings.Category.Reversals.getId());
                                if (fragment4 == null) {
                                    fragment4 = new DashboardFragment();

                                    Bundle args = new Bundle();
                                    args.putSerializable("processes", menuList);
                                    args.putString("title", YAppSettings.Category.Reversals.getDisplayText());

                                    fragment4.setArguments(args);

                                    getSupportFragmentManager().beginTransaction().add
                                            (frameLayout.getId(), fragment4).commit();

                                }
                                constraintLayout.setVisibility(View.VISIBLE);
                                isExpand = true;
                                view.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);

                            } else {
                                // it's expanded - collapse it
                                isExpand = false;
                                view.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                constraintLayout.setVisibility(View.GONE);
                            }
                        }
                        else if(value.equals(YAppSettings.Category.ReleaseBlockStock.getDisplayText())){

                            menuList = UserMenu.getCategoryProcesses(YAppSettings.Category.ReleaseBlockStock.getId());

                            if(menuList.size() >= 1){

                                if (constraintLayout.getVisibility() == View.GONE) {
                                    // it's collapsed - expand it
                                    if (fragment8 == null) {
                                        fragment8 = new DashboardFragment();

                                        Bundle args = new Bundle();
                                        args.putSerializable("processes", menuList);
                                        args.putString("title", YAppSettings.Category.ReleaseBlockStock.getDisplayText());

                                        fragment8.setArguments(args);

                                        getSupportFragmentManager().beginTransaction().add
                                                (frameLayout.getId(), fragment8).commit();
                                    }
                                    constraintLayout.setVisibility(View.VISIBLE);
                                    isExpand = true;
                                    view.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);

                                } else {
                                    // it's expanded - collapse it
                                    isExpand = false;
                                    view.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                    constraintLayout.setVisibility(View.GONE);
                                }
                            }
                            else{
                                view.setVisibility(View.GONE);
                                try {
                                    listClass = Class.forName(YAppSettings.Screens.getScreen(menuList.get(0).getClassId()).getListClassName());
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                Intent listPage = new Intent(DashboardPage.this,listClass);
                                startActivity(listPage);
                            }
                        }
                    }

                    // Download taps need no handling on this screen.
                    @Override
                    public void onDownloadClick(View view, String value) {

                    }

                    // Plain row clicks are ignored. Navigation goes through the four-argument
                    // onItemClick above.
                    @Override
                    public void onItemClick(View view) {

                    }
                };

                // Replacing the adapter redraws the list. Cached fragments are not re-added on a
                // later rebuild, because their fields are already non-null.
                inventoryManagement_List.setAdapter(mAdapter);
            }
        }catch (Exception e ){
            // Errors while filtering or building the adapter are logged and the list is left as it
            // was.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Sets a three-column grid, using numberOfColumns, in place of a linear list.
     */
    private void getGridView(RecyclerView recyclerView){
        gridLayoutManager = new GridLayoutManager(getApplicationContext(),numberOfColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void getHorizontalView(RecyclerView recyclerView){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onFragmentInteraction(View view) {
        try {

            if(view.getId() == R.id.purchaseOrderLayout){
                Intent purchaseOrderPageIntent = new Intent(this, PurchaseOrderListPage.class);
                startActivity(purchaseOrderPageIntent);
            }
        }
        catch (Exception e )
        { Log.e(TAG, "onFragmentInteraction: Error");}
    }

    @Override
    public void onBackPressed() {
        if(dashboardOverlay.getVisibility() == View.VISIBLE){
            dashboardOverlay.setVisibility(View.GONE);
        }else{
        baseViewModel.logoutUser();}
    }

    /**
     * Results from launched activities are not handled here beyond the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
