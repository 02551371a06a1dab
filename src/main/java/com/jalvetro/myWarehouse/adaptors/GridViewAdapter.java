/*
 * Shows one dashboard row per category in a RecyclerView, giving each row's process container a
 * view id that is created the first time its position is bound. The id is stored in containerIds,
 * so every later bind of that position reuses the same id. A tap on a row's header passes the
 * row's panel, container, display text and arrow to the abstract onItemClick, and the subclass
 * decides what to show.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.YAppSettings;

/**
 * Category rows of the dashboard. Each row has a header (icon, name, arrow) and a collapsed panel
 * whose container receives the category's process fragment; the page decides what a tap does.
 */
public abstract class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.CategoryViewHolder> {
    private Context context;
    private YAppSettings.Category[] categories;
    // One container id per row, kept so a fragment added to a row stays with that row.
    private int[] containerIds;

    public GridViewAdapter(Context context, YAppSettings.Category[] categories) {
        this.context = context;
        this.categories = categories;
        // The array starts filled with zeros, and zero means that position has no id yet; its
        // length is fixed by the categories array, which also sets getItemCount.
        this.containerIds = new int[categories.length];
    }

    /**
     * Called only from the header listener, with the row's collapsible panel, the container that
     * takes the fragment, the category's display text and the arrow view.
     */
    public abstract void onItemClick(ConstraintLayout constraintLayout, FrameLayout frameLayout, String value, View view);

    public abstract void onDownloadClick(View view, String value);

    public abstract void onItemClick(View view);

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        final YAppSettings.Category category = categories[position];
        // The rows hold fragments, so they are never recycled into another category.
        holder.setIsRecyclable(false);
        // Ids are made on first bind and then kept: the first bind of position 2 stores a fresh
        // id, and any rebind of position 2 gives its container that same id, so a fragment placed
        // by id is found again.
        if (containerIds[position] == 0)
            containerIds[position] = View.generateViewId();
        holder.processContainer.setId(containerIds[position]);
        holder.categoryIcon.setImageResource(category.getResID());
        holder.categoryName.setText(category.getDisplayText());
        // The listener captures this holder and category; since rows are not recycled, the holder
        // always belongs to this category.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder.processPanel, holder.processContainer, category.getDisplayText(), holder.arrow);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        View header, arrow;
        ImageView categoryIcon;
        TextView categoryName;
        ConstraintLayout processPanel;
        FrameLayout processContainer;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once here, so a bind does no searching.
            header = itemView.findViewById(R.id.categoryHeader);
            categoryIcon = itemView.findViewById(R.id.categoryIcon);
            categoryName = itemView.findViewById(R.id.categoryName);
            arrow = itemView.findViewById(R.id.categoryArrow);
            processPanel = itemView.findViewById(R.id.processPanel);
            processContainer = itemView.findViewById(R.id.processContainer);
        }
    }
}
