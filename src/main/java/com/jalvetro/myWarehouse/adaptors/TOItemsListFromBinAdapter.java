/*
 * Shows the transfer-order items of one bin with a tick box and quantity field per row, and keeps
 * a list of ticked items that the caller reads through getCheckedList. Items whose open quantity
 * (destination target minus actual) is above zero are collected once in the constructor, and only
 * they can be ticked. Ticking a row sets the item's location quantity and adds it to the checked
 * list, while unticking zeroes the quantity and removes the item. Each change runs
 * updateSelectAllState, which sets the three-state select-all icon, the state the select-all
 * button reads, and whether submit is enabled.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Items of one source bin, one row per transfer order. A ticked row takes the typed quantity, or
 * the open quantity when nothing is typed; select-all ticks every open item, and submit follows
 * how many are ticked.
 */
public class TOItemsListFromBinAdapter extends RecyclerView.Adapter<TOItemsListFromBinAdapter.MyViewHolder> {
    private Context context;
    private final ArrayList<TOItems> list;
    private ArrayList<TOItems> checkedList = new ArrayList<>();
    private ArrayList<TOItems> openItemList = new ArrayList<>();
    /**
     * The three values of state; they decide whether a select-all press ticks the open items or
     * unticks everything.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    private int state = noneSelected;
    private ImageButton selectAll;
    private Button submit;

    public TOItemsListFromBinAdapter(ArrayList<TOItems> list, Context context, ImageButton selectAll, Button submit) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked list is rebuilt from scratch, so after a select-all press it holds
                // either every open item or nothing.
                checkedList.clear();
                if ((state == noneSelected) || (state == someSelected)) {
                    for (TOItems item : openItemList) {
                        // A quantity already set on the item, such as one typed before, is kept;
                        // only a zero quantity is replaced by the open quantity.
                        if (item.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            item.setLocQty(getOpenQty(item));
                        }
                        item.setChecked(true);
                        checkedList.add(item);
                    }
                } else if (state == allSelected) {
                    // Every item in the list is reset, not only the open ones: ticks are cleared
                    // and quantities set to zero.
                    for (TOItems item : list) {
                        item.setChecked(false);
                        item.setLocQty(new BigDecimal(0));
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });

        // Example: target 10 and actual 4 give an open quantity of 6, so the item is open; 10 and
        // 10 give 0, and that row's tick box stays disabled.
        for (TOItems item : list) {
            if (getOpenQty(item).doubleValue() > 0) {
                openItemList.add(item);
            }
        }
    }

    /**
     * Destination target minus destination actual; it is the default quantity when a row is ticked
     * with an empty field.
     */
    private BigDecimal getOpenQty(TOItems item) {
        return item.getDestTargQty().subtract(item.getDestActQty());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.to_items_from_bin_list_content, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final TOItems curr = list.get(position);
        holder.txtTransferOrder.setText(curr.getTransferOrder() + " / " + curr.getTransOrdItem());
        holder.txtDestination.setText(curr.getDestStorTyp() + " - " + curr.getDestStorBin());
        holder.txtOpenQty.setText(context.getString(R.string.txtOpenOfTotalQty, getOpenQty(curr).toPlainString(), curr.getDestTargQty().toPlainString()));
        // The listener is detached before setChecked so a recycled row does not change another item.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Tick and quantity are drawn from checkedList, so a recycled view shows the state of the
        // item now bound to it.
        holder.checkBox.setChecked(checkedList.contains(curr));
        holder.checkBox.setEnabled(openItemList.contains(curr));
        holder.txtQuantity.setText(checkedList.contains(curr) ? curr.getLocQty().toPlainString() : "");
        // The field is editable only on open, unticked rows; ticking locks the quantity that was
        // taken.
        holder.txtQuantity.setEnabled(openItemList.contains(curr) && !checkedList.contains(curr));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    // The guard keeps an item from being added twice to the checked list.
                    if (!checkedList.contains(curr)) {
                        // An empty field takes the open quantity; otherwise the text must parse as
                        // a number above zero. Example: open 6 and an empty field give 6, "2.5"
                        // gives 2.5, while "0" or "abc" mark the field with an error.
                        if (holder.txtQuantity.getText().toString().trim().isEmpty()) {
                            curr.setLocQty(getOpenQty(curr));
                        } else {
                            try {
                                BigDecimal qty = new BigDecimal(holder.txtQuantity.getText().toString());
                                if (qty.doubleValue() <= 0) {
                                    throw new Exception();
                                }
                                curr.setLocQty(qty);
                            } catch (Exception ex) {
                                holder.txtQuantity.setError("Please enter a valid quantity");
                                // Unticking here calls this listener again with checked false,
                                // which zeroes the item's quantity, clears the field and
                                // re-enables it.
                                holder.checkBox.setChecked(false);
                                return;
                            }
                        }
                        curr.setChecked(true);
                        checkedList.add(curr);
                        holder.txtQuantity.setText(curr.getLocQty().toPlainString());
                        holder.txtQuantity.setEnabled(false);
                        updateSelectAllState();
                    }
                } else {
                    curr.setChecked(false);
                    curr.setLocQty(new BigDecimal(0));
                    checkedList.remove(curr);
                    holder.txtQuantity.getText().clear();
                    holder.txtQuantity.setEnabled(true);
                    updateSelectAllState();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView txtTransferOrder;
        final TextView txtDestination;
        final TextView txtOpenQty;
        final EditText txtQuantity;

        public MyViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBox);
            txtTransferOrder = view.findViewById(R.id.txtTransferOrder);
            txtDestination = view.findViewById(R.id.txtDestination);
            txtOpenQty = view.findViewById(R.id.txtOpenQty);
            txtQuantity = view.findViewById(R.id.txtQuantity);
        }
    }

    public void updateSelectAllState() {
        // With no open items both sizes are zero and this first branch wins, so the state is none
        // and submit stays disabled.
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.size() == openItemList.size()) {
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
     * Returns the adapter's own list, not a copy, so the caller sees later ticks and unticks.
     */
    public ArrayList<TOItems> getCheckedList() {
        return checkedList;
    }
}
