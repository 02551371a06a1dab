/*
 * Shows one material document in a two-tab pager and wires it to ReversalsContainerViewModel.
 * onCreate builds the tabs and raises the progress overlay in initViews, passes the intent's
 * document to the view model, then observes four values. The items list hides the overlay and sets
 * the item count on the items tab, or toasts the view model's error. The header sets the title to
 * the document number, and the posting flag and transmit messages drive the overlay and its text.
 * initViews must run before any observer fires, because the observers write to indicator and
 * progressTextMessage.
 */
package com.jalvetro.myWarehouse.activities;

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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.ReversalDetailsFragment;
import com.jalvetro.myWarehouse.fragments.ReversalItemsFragment;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One material document with a details tab and an items tab, for reversal (GR, GI, internal
 * process), label printing or transfer order creation. The document comes as "MatHeader" from the
 * list; the items tab learns which of the three it is from its arguments.
 */
public class ReversalsContainerActivity extends BaseActivity {

    private ReversalsContainerViewModel viewModel;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reversals_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(ReversalsContainerViewModel.class);

        initViews();
        // Without a MatHeader extra nothing is set on the view model, and the overlay from
        // initViews stays up until an items list or a false posting value arrives.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("MatHeader") != null) {
                MaterialHeader header = (MaterialHeader) getIntent().getExtras().get("MatHeader");
                // The document's process (GR, GI or IP) picks the shipment type of a TO made for
                // it: the TO create list comes without isIssue.
                viewModel.setMode(header.getProcessId());
                viewModel.setMaterialHeader(header);
            }
        }

        viewModel.getReversalItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<MaterialHeaderItems> items) {
                setProgressVisible(View.GONE);
                // isError and errorMessage are plain fields read when the list arrives, so the
                // view model has to set them before it posts the list.
                if (!viewModel.isError) {
                    // The badge shows the list size, for example "3" for three items.
                    indicator.setText(String.valueOf(items.size()));
                } else {
                    Toast.makeText(ReversalsContainerActivity.this, "Couldn't load Items: " +
                            viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                setTitle(materialHeader.getMatDoc());
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                // While posting, the overlay reads "Posting..."; the transmit observer below can
                // then replace that text with progress messages.
                if (posting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else
                    setProgressVisible(View.GONE);
            }
        });

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                progressTextMessage.setText(s);
            }
        });
    }

    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // The items tab reads isPrintLabel and isTOCreate from its arguments. The list pages of the
        // dashboard pass IsPrint / IsTOCreate, ReversalsListPage passes isPrintLabel / isTOCreate.
        Bundle args = new Bundle();
        // The lowercase key wins when present and the capitalised key only supplies the default,
        // so an intent with only IsPrint=true gives isPrintLabel true, and one with neither gives
        // false.
        args.putBoolean("isPrintLabel", getIntent().getBooleanExtra("isPrintLabel", getIntent().getBooleanExtra("IsPrint", false)));
        args.putBoolean("isTOCreate", getIntent().getBooleanExtra("isTOCreate", getIntent().getBooleanExtra("IsTOCreate", false)));
        ReversalItemsFragment itemsFragment = new ReversalItemsFragment();
        itemsFragment.setArguments(args);

        // Tab order matters: index 0 is details and index 1 is items, which the badge code below
        // fetches by position.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ReversalDetailsFragment(),
                getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(itemsFragment,
                getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The items tab is given a custom view from the adapter that holds the itemCount text;
        // indicator keeps that text view so the items observer can update it, starting from "0".
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(null);

        View tabView = adapter.getTabView(1, this);
        indicator = tabView.findViewById(R.id.itemCount);
        indicator.setText("0");
        tab.setCustomView(tabView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Any exception while building the menu is logged and false is returned, so no menu is
            // shown.
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }
}
