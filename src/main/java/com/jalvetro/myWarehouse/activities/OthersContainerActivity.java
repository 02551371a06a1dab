/*
 * Shows one material document in two tabs backed by a single OthersContainerViewModel. onCreate
 * first builds the tabs and progress overlay, then registers observers on the item list and the
 * header, and only after that pushes the "MatHeader" extra into the view model. The header
 * observer puts the document number in the toolbar title. The item observer hides the overlay and
 * writes the item count into the Items tab badge.
 */
package com.jalvetro.myWarehouse.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.OtherDocDetailsFragment;
import com.jalvetro.myWarehouse.fragments.OtherDocItemsListFragment;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One "Others" material document from OtherOrdersListPage ("MatHeader"), with a details tab and an
 * items tab that share OthersContainerViewModel.
 */
public class OthersContainerActivity extends BaseActivity {

    /**
     * Obtained through ViewModelProviders.of(this), so the same instance is returned for this
     * activity across configuration changes.
     */
    private OthersContainerViewModel viewModel;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Count badge inside the Items tab's custom view. initViews sets it to "0" and the item-list
     * observer sets it to the list size.
     */
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the toolbar, progressBarOverlay, progressMsg, viewPager,
        // tabLayout and, through the tab view, itemCount ids looked up below.
        setContentView(R.layout.activity_reversals_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws here if no support action bar was set, instead of failing later on
        // the up-button call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(OthersContainerViewModel.class);

        // Must run before the observers are registered, because they write into indicator and the
        // overlay views that initViews looks up.
        initViews();

        // Each item-list update hides the overlay shown in initViews and sets the badge, so a list
        // of three items shows "3".
        viewModel.getOtherItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<MaterialHeaderItems> items) {
                setProgressVisible(View.GONE);
                indicator.setText(String.valueOf(items.size()));
            }
        });

        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                setTitle(materialHeader.getMatDoc());
            }
        });

        // Runs last so both observers already exist when the header is set. Without the extra, no
        // header is handed to the view model.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("MatHeader") != null) {
            viewModel.setMaterialHeader((MaterialHeader) getIntent().getExtras().get("MatHeader"));
        }
    }

    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OtherDocDetailsFragment(),
                getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new OtherDocItemsListFragment(),
                getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the Items tab because OtherDocItemsListFragment was added second.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(null);

        // The view from getTabView carries the itemCount badge that becomes indicator.
        View tabView = adapter.getTabView(1, this);
        indicator = tabView.findViewById(R.id.itemCount);
        indicator.setText("0");
        tab.setCustomView(tabView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any exception from the base menu setup is logged, and false is returned so no menu is
        // shown.
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }
}
