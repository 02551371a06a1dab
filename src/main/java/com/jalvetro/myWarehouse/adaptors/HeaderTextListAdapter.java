package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List of header text lines, one line a row (InboundHeaderTextDialog).
 */
public class HeaderTextListAdapter extends ArrayAdapter<String> {

    public HeaderTextListAdapter(Context context, ArrayList<String> headerTexts) {
        super(context, android.R.layout.simple_list_item_1, headerTexts);
    }
}
