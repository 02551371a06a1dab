/*
 * Shows a list of scanned strings in a dialog that fills the screen, or a "no items" message when
 * the list is empty. onCreate sets the layout and title, binds the views in initViews, then fills
 * the RecyclerView through setupListAdapter, which needs the view fields that initViews sets. The
 * nested adapter inflates one row per string and sets its text. The close button dismisses the
 * dialog. Failures while binding views, building the list or binding a row are logged through
 * DliteLogger rather than thrown.
 */
package com.jalvetro.ods_sdk.ocr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class ScannedListDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final ArrayList<String> arrayList;
    private RecyclerView mRecyclerView;
    private Button btnClose;
    private TextView noItemTextAvailable;
    private LinearLayout mainLayout;

    public ScannedListDialog(Context context, ArrayList<String> arrayList) {
        super(context);
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dilaog_list_scanned_barcode);
        setTitle(context.getString(R.string.titleScannedBarcode));
        // initViews must run before setupListAdapter, because the adapter setup reads
        // mRecyclerView, noItemTextAvailable and mainLayout.
        initViews();
        setupListAdapter(arrayList);
        // This runs after setContentView, so the layout is stretched to match the parent in both
        // width and height.
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // click listener
    @Override
    public void onClick(View view) {
        // This compares by reference against btnClose, so clicks from any other view are ignored.
        if (view == btnClose)
            dismiss();
    }

    private void initViews() {
        // If a lookup or setting the listener throws, the error is logged and the later fields
        // stay null. setupListAdapter then fails on them, and that error is caught and logged
        // there too.
        try {
            mRecyclerView = findViewById(R.id.mRecyclerView);
            btnClose = findViewById(R.id.btnClose);
            noItemTextAvailable = findViewById(R.id.noItemAvailableMsg);
            mainLayout = findViewById(R.id.mainLayout);
            btnClose.setOnClickListener(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setupListAdapter(ArrayList<String> arrayList) {
        try {
            // A list of size 0 shows noItemAvailableMsg and hides mainLayout; any larger list does
            // the reverse. A null list throws here and is only logged.
            if (arrayList.size() > 0) {
                //set up your RecyclerView
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                // The adapter is given the dialog's own list reference, not a copy.
                RecyclerViewAdapter mAdapter = new RecyclerViewAdapter(context, arrayList);
                mRecyclerView.setAdapter(mAdapter);
                noItemTextAvailable.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                noItemTextAvailable.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private final Context context;
        private final ArrayList<String> arrayList;

        public RecyclerViewAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View viewHolder = LayoutInflater.from(context).inflate(R.layout.scanned_barcode_list_item, parent, false);
            ViewHolder vh = new ViewHolder(viewHolder);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {
            try {
                // RecyclerView supplies positions from 0 to getItemCount() - 1, so position
                // indexes the list directly.
                String item = arrayList.get(position);
                holder.mTextView.setText(item);
            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        // inner class to hold a reference to each item of RecyclerView
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTextView;

            ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                // itemView is set by the super call just above, so the TextView is looked up
                // inside this row's layout.
                mTextView = itemView.findViewById(R.id.mTextView);
            }
        }
    }

}
