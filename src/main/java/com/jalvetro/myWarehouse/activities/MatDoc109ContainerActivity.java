/*
 * Opens one material document for release, either from a MaterialHeader passed as "MatHeader" or
 * by fetching a document number passed as "scannedData". onCreate sets up the toolbar and tabs
 * first, then loads the view model and observes four of its LiveData streams. The item list ends
 * the loading overlay and sets the count badge on the items tab. The header sets the title, or on
 * error shows a toast and closes the screen. The posting flag shows or hides the overlay with a
 * posting message, and transmit messages replace the overlay text. Because initViews shows the
 * overlay before anything loads, it stays up until one of those observers hides it.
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
import com.jalvetro.myInventoryCard.library.viewmodel.MatDoc109ContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.MatDoc109DetailsFragment;
import com.jalvetro.myWarehouse.fragments.MatDocItemsPostFragment;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Hosts a details tab and an items tab over one MatDoc109ContainerViewModel, to release the
 * blocked stock of a material document with movement type 109. The document comes either as
 * "MatHeader" from the list or as a scanned document number.
 */
public class MatDoc109ContainerActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private TextView indicator;
    private MatDoc109ContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_doc109_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The view model is scoped to this activity, so the same instance survives configuration
        // changes and is the one returned to anything that asks for this activity's view model.
        viewModel = ViewModelProviders.of(MatDoc109ContainerActivity.this).get(MatDoc109ContainerViewModel.class);
        // Must run before the observers are registered, because they write to indicator and
        // progressTextMessage, which initViews assigns.
        initViews();
        if (getIntent().getExtras() != null) {
            // "MatHeader" wins when both extras are present. With neither extra the view model is
            // given nothing to load and the overlay stays visible.
            if (getIntent().hasExtra("MatHeader")) {
                MaterialHeader header = (MaterialHeader) getIntent().getExtras().get("MatHeader");
                viewModel.setMaterialHeader(header);
            } else if (getIntent().hasExtra("scannedData")) {
                String scannedMatDoc = (String) getIntent().getExtras().get("scannedData");
                // The view model fetches the document itself from the scanned number.
                viewModel.fetchScannedMaterials(scannedMatDoc);
            }
        }
        // Registering after the load call loses nothing, because LiveData delivers its latest
        // value once the observer becomes active.
        viewModel.getReversalItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<MaterialHeaderItems> items) {
                setProgressVisible(View.GONE);
                // On error the badge keeps its last value, which starts as "0".
                if (!viewModel.isError) {
                    indicator.setText(String.valueOf(items.size()));
                } else
                    Toast.makeText(MatDoc109ContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                // An error shows the message and closes the screen; otherwise the title becomes
                // the document number.
                if (viewModel.isError) {
                    Toast.makeText(MatDoc109ContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                }
                MatDoc109ContainerActivity.this.setTitle(materialHeader.getMatDoc());
            }
        });
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                // Posting shows the overlay with its own text; when posting ends, the overlay is
                // hidden whatever text it last showed.
                if (posting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });
        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Transmit messages change only the text; whether the overlay shows is left to the
                // posting observer.
                progressTextMessage.setText(message);
            }
        });
    }

    /**
     * Shows the overlay at once and builds two tabs, details first and items second, with a count
     * badge on the items tab.
     */
    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MatDoc109DetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new MatDocItemsPostFragment(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the items tab because its fragment was added second.
        TabLayout.Tab itemTab = tabLayout.getTabAt(1);
        itemTab.setCustomView(null);
        // The badge view comes from the adapter; its itemCount text is what the item list observer
        // updates.
        View view = adapter.getTabView(1, this);
        indicator = view.findViewById(R.id.itemCount);
        indicator.setText("0");
        itemTab.setCustomView(view);
    }

    @Override
    public void onBackPressed() {
        // Lets the default back handling run, then finishes the screen explicitly.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If building the menu throws, the error is logged and false is returned, so no options
        // menu is shown.
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return false;
    }
}
