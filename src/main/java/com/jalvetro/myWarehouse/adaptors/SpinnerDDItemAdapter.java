/*
 * Uses ArrayAdapter's built-in single-TextView layouts and rewrites each row's text, for both the
 * closed spinner and its drop-down list, as the description alone or as "id - description" when
 * showId is set.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;

import java.util.ArrayList;

/**
 * Drop-down of SpinnerItem rows (id and description); getSelectedItem gives the SpinnerItem.
 */
public class SpinnerDDItemAdapter extends ArrayAdapter<SpinnerItem> {
    /**
     * Set once in the constructor; decides whether ids appear in front of descriptions.
     */
    private boolean showId;

    public SpinnerDDItemAdapter(ArrayList<SpinnerItem> items, Context context, boolean showId) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.showId = showId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super fills and reuses convertView with the item's default text, which setText then
        // replaces.
        return setText(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setText(super.getDropDownView(position, convertView, parent), position);
    }

    private View setText(View view, int position) {
        SpinnerItem item = getItem(position);
        // Null parts become empty strings, so neither the isEmpty test nor the joined text meets a
        // null.
        String id = item.getId() == null ? "" : item.getId();
        String description = item.getDescription() == null ? "" : item.getDescription();
        // A row without an id (the "select" row) shows its description alone.
        ((TextView) view).setText(showId && !id.isEmpty() && !id.equals(description) ? id + " - " + description : description);
        return view;
    }
}
