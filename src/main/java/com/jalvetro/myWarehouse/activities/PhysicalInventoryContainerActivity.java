/*
 * Hosts a two-tab pager for one physical inventory document: a details tab and an items tab whose
 * label shows a live item count. The header passed in the launching intent goes to an
 * activity-scoped view model before the fragments are built, so fragments that fetch that view
 * model from this activity get the same instance. A progress overlay is shown at start and hidden
 * when the item list emits. It reappears while the view model reports posting. RESULT_OK is set
 * both on creation and on stop.
 */
package com.jalvetro.myWarehouse.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalInventoryContainerViewmodel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.PhysicalDocsDetailsFragment;
import com.jalvetro.myWarehouse.fragments.PhysicalItemsListFragment;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class PhysicalInventoryContainerActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private PhyHeader header;

    private PhysicalInventoryContainerViewmodel viewModel;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at creation so the caller receives RESULT_OK even if the user leaves straight away.
        setResult(Activity.RESULT_OK);
        setContentView(R.layout.activity_physical_inventory_container);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // When the extra is absent, header stays null, the title keeps its default and the view
        // model gets no document.
        if (getIntent().hasExtra("PhysicalHeader")) {
            header = (PhyHeader) getIntent().getExtras().get("PhysicalHeader");
            setTitle(header.getPhysInvDoc());
        }

        // The inherited overlay fields are assigned here, before setProgressVisible uses them on
        // the next lines.
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        // Scoped to this activity, so every request for this class from it returns the same
        // instance for the activity's lifetime.
        viewModel = ViewModelProviders.of(PhysicalInventoryContainerActivity.this).get(PhysicalInventoryContainerViewmodel.class);

        if (header != null)
            viewModel.setDocumentDetails(header);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Insertion order fixes the tab positions: details at index 0 and items at index 1, which
        // the tab lookup below depends on.
        adapter.addFragment(new PhysicalDocsDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new PhysicalItemsListFragment(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);

        // Runs after setAdapter so the tabs are built from the adapter's titles; before that there
        // would be no tab at index 1.
        tabLayout.setupWithViewPager(viewPager);

        // The items tab's default view is replaced by the adapter's custom view, which holds a
        // count badge starting at "0".
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(null);

        View v = adapter.getTabView(1, PhysicalInventoryContainerActivity.this);
        final TextView indicator = v.findViewById(R.id.itemCount);
        indicator.setText("0");
        tab.setCustomView(v);


        // Each emission of the items list hides the loading overlay. On success the badge shows
        // the list size, so 12 items gives "12". On error a short toast shows the view model's
        // message and the badge keeps its last value.
        viewModel.getPhysicalDocumentItems().observe(PhysicalInventoryContainerActivity.this, new Observer<ArrayList<PhyHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<PhyHeaderItems> phyHeaderItems) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError)
                    indicator.setText(String.valueOf(phyHeaderItems.size()));
                else
                    Toast.makeText(PhysicalInventoryContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });


        // True shows the overlay with a posting message, and false hides it. The text is not reset
        // to the generic message afterwards.
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                if (posting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });
    }

    /**
     * An exception while building the menu is logged at error level and false is returned, so the
     * menu is not shown rather than the exception escaping.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets RESULT_OK again each time the activity stops.
        setResult(Activity.RESULT_OK);
    }
}
