/*
 * Shows the given header text strings in a list dialog that closes on Done, or a no-text message
 * instead when the list is null.
 */
package com.jalvetro.myWarehouse.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.HeaderTextListAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class InboundHeaderTextDialog extends BaseDialog implements android.view.View.OnClickListener {


    private Button btnDone;
    private final Context context;
    private TextView noTextAvailable;
    /**
     * Kept as passed; a null list selects the message view in setListContent.
     */
    private final ArrayList<String> arrayList;

    public InboundHeaderTextDialog(final Context context, ArrayList<String> headerTextArrayList) {
        super(context);
        this.context = context;
        arrayList = headerTextArrayList;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_header_text);
        setTitle(context.getString(R.string.titleHeaderText));
        initViews();
        // Must run after initViews, which looks up listView and noTextAvailable.
        setListContent();
    }

    private ListView listView;

    private void initViews() {
        try {
            btnDone = (Button) findViewById(R.id.btnDone);
            noTextAvailable = (TextView) findViewById(R.id.noTextAvailable);
            noTextAvailable.setVisibility(View.GONE);
            listView = (ListView) findViewById(R.id.listHeaderText);

            btnDone.setOnClickListener(this);

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setListContent() {
        // Only null shows the message; an empty list still shows the list view, with no rows.
        if(arrayList!=null)
        {
            noTextAvailable.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Always-scroll transcript mode with stacking from the bottom keeps the last entries
            // in view.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setStackFromBottom(true);
            HeaderTextListAdapter headerTextListAdapter = new HeaderTextListAdapter(context, arrayList);
            listView.setAdapter(headerTextListAdapter);

        } else {
            listView.setVisibility(View.GONE);
            noTextAvailable.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View v) {
        if (v == btnDone)
            dismiss();
    }
}
