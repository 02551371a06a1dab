package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.BaseItemEntity;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Items to issue (reservation items, production order components), each with a checkbox, plus a
 * shared select-all button and submit button. Items with nothing open cannot be checked;
 * serialized or batch-managed items are checked only through the edit page (subclasses open it in
 * onNextClick). Subclasses give the open quantity, the checked flag and the row's texts.
 */
public abstract class IssueItemsListAdapter<T extends BaseItemEntity> extends RecyclerView.Adapter<IssueItemsListAdapter.MyViewHolder> {

    protected Context context;
    private ArrayList<T> list;
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    private ArrayList<T> checkedList = new ArrayList<>();
    protected ArrayList<T> openItemsList = new ArrayList<>();
    private int scannedPosition = -1;
    private int state = noneSelected;
    private ImageButton selectAll;
    private Button submit;

    public abstract void onNextClick(int position);

    protected abstract BigDecimal getOpenQty(T item);

    protected abstract boolean isChecked(T item);

    protected abstract void setChecked(T item, boolean checked);

    /**
     * Sets the material, item, movement type and open vs required quantity texts.
     */
    protected abstract void bindTexts(MyViewHolder holder, T item);

    public IssueItemsListAdapter(ArrayList<T> list, Context context, ImageButton selectAll, Button submit) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;

        for (T item : list) {
            if (getOpenQty(item).compareTo(BigDecimal.ZERO) > 0 && !item.isSerilizedMat && !item.isBatch)
                openItemsList.add(item);
            // Items already checked through the edit page stay checked when the list is rebuilt.
            if (isChecked(item))
                checkedList.add(item);
        }
        updateSelectAllState();

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From none or some selected every open item is checked with its open quantity;
                // from all selected they are unchecked.
                if (state == allSelected) {
                    for (T item : openItemsList) {
                        setChecked(item, false);
                        item.setLocQty(new BigDecimal(0));
                        checkedList.remove(item);
                    }
                } else {
                    for (T item : openItemsList) {
                        if (item.getLocQty().compareTo(BigDecimal.ZERO) == 0)
                            item.setLocQty(getOpenQty(item));
                        setChecked(item, true);
                        if (!checkedList.contains(item))
                            checkedList.add(item);
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_items_list_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final T curr = list.get(position);

        holder.mainContent.setBackgroundColor(context.getResources().getColor(scannedPosition == position ? R.color.lightBlue : R.color.white));
        bindTexts(holder, curr);
        holder.txtQty.setText(isChecked(curr) ? String.valueOf(curr.getLocQty()) : "");

        if (curr.isSerilizedMat && curr.isBatch)
            holder.txtViewSerial.setText("Serialized Material and Batch Managed");
        else if (curr.isSerilizedMat)
            holder.txtViewSerial.setText("Serialized Material");
        else if (curr.isBatch)
            holder.txtViewSerial.setText("Batch Managed");
        holder.txtViewSerial.setVisibility(curr.isSerilizedMat || curr.isBatch ? View.VISIBLE : View.GONE);

        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedList.contains(curr));
        holder.checkBox.setEnabled(openItemsList.contains(curr) || checkedList.contains(curr));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A plain item checked from the list is issued with its open quantity.
                    if (curr.getLocQty().compareTo(BigDecimal.ZERO) == 0)
                        curr.setLocQty(getOpenQty(curr));
                    setChecked(curr, true);
                    if (!checkedList.contains(curr))
                        checkedList.add(curr);
                    holder.txtQty.setText(String.valueOf(curr.getLocQty()));
                } else {
                    setChecked(curr, false);
                    curr.setLocQty(new BigDecimal(0));
                    checkedList.remove(curr);
                    holder.txtQty.setText("");
                }
                updateSelectAllState();
            }
        });

        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Submit is enabled whenever at least one item is checked.
     */
    private void updateSelectAllState() {
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.containsAll(openItemsList)) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }

    /**
     * Adds an item checked on the edit page (at most once), then refreshes the icon and the rows.
     */
    public void updateCheckedList(T item) {
        if (!checkedList.contains(item)) {
            checkedList.add(item);
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    public ArrayList<T> getCheckedList() {
        return checkedList;
    }

    /**
     * Only stores the position; the caller notifies the adapter for the highlight to repaint.
     */
    public void setScanned(int position) {
        scannedPosition = position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtMaterial;
        final TextView txtItem;
        final TextView txtMovementType;
        final TextView txtOpenQtyVSTotalQty;
        final TextView txtQty;
        final TextView txtViewSerial;
        final CheckBox checkBox;
        final View mainContent;

        public MyViewHolder(View view) {
            super(view);
            txtMaterial = view.findViewById(R.id.txtMaterial);
            txtItem = view.findViewById(R.id.txtItem);
            txtMovementType = view.findViewById(R.id.txtMovementType);
            txtOpenQtyVSTotalQty = view.findViewById(R.id.txtOpenQuantityVSTotalQty);
            txtQty = view.findViewById(R.id.txtQty);
            txtViewSerial = view.findViewById(R.id.txtViewSerial);
            checkBox = view.findViewById(R.id.checkboxCounted);
            mainContent = view.findViewById(R.id.mainContentLayout);
        }
    }
}
