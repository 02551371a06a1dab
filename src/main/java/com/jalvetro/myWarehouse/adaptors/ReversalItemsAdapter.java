/*
 * Shows the items of a material document as selectable rows for a reversal and tracks which ones
 * the user picked. The constructor copies every item whose reversed flag is not "X" (ignoring
 * case) into openItemsList, and only those rows get an active checkbox. Row checkboxes and the
 * external select-all button both edit checkedList and the items' checked flags, then call
 * updateSelectAllState to set the tri-state icon and enable or disable submit. In print-label mode
 * each row also has a copy-count field, which is locked while the row is checked; callers read the
 * selection through getCheckedList.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

public class ReversalItemsAdapter extends RecyclerView.Adapter<ReversalItemsAdapter.ReversalItemsViewHolder> {
    /**
     * The three select-all states; state decides what the next tap on the select-all button does.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    private ArrayList<MaterialHeaderItems> list;
    /**
     * openItemsList is the selectable subset of list, and checkedList is the current selection
     * drawn from it; the select-all state is decided by comparing their sizes.
     */
    private ArrayList<MaterialHeaderItems> openItemsList = new ArrayList<>();
    private ArrayList<MaterialHeaderItems> checkedList = new ArrayList<>();
    private Context context;
    /**
     * Row to highlight in light blue; -1 matches no row. setScanned only stores it, so the caller
     * must refresh the adapter to see the change.
     */
    private int scannedPosition = -1;
    private ImageButton selectAll;
    private Button submit;
    private int state = noneSelected;
    private boolean isPrintLabel;
    private boolean isCreateTO;

    public ReversalItemsAdapter(ArrayList<MaterialHeaderItems> list, Context context, ImageButton selectAll, Button submit, boolean isPrintLabel, boolean isCreateTO) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.isPrintLabel = isPrintLabel;
        this.isCreateTO = isCreateTO;
        this.selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is rebuilt from scratch. From none or some, every open item is
                // selected; from all, checkedList stays empty and the flags are cleared. The icon
                // therefore ends up checked or unchecked.
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {

                    for (MaterialHeaderItems currItem : openItemsList) {
                        currItem.setChecked(true);
                        checkedList.add(currItem);
                    }

                } else if (state == allSelected)
                    for (MaterialHeaderItems currItem : openItemsList) {
                        currItem.setChecked(false);
                    }

                updateSelectAllState();
                // A full rebind is needed because the row checkboxes and copy-count fields are
                // drawn from checkedList in onBindViewHolder.
                notifyDataSetChanged();
            }
        });

        // Only items that are not yet reversed can be selected
        for (MaterialHeaderItems item : list) {
            if (!item.getReversed().equalsIgnoreCase("X")) {
                openItemsList.add(item);
            }
        }
    }

    @NonNull
    @Override
    public ReversalItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reversal_items_list_content, parent, false);
        ReversalItemsViewHolder viewHolder = new ReversalItemsViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReversalItemsViewHolder holder, int position) {
        final MaterialHeaderItems curr = list.get(position);
        holder.txtItem.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMatDocItm()));
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getPlant()));
        holder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStgeLoc()));
        // Quantities are shown truncated by intValue, so an entry quantity of 2.9 is displayed as
        // 2.
        holder.txtReqQuantity.setText(context.getString(R.string.lblTxtEntryQty, curr.getEntryQnt().intValue()));
        holder.lblQuantity.setText(context.getString(R.string.lblQtyWithUnit, curr.getEntryUom()));

        if (isPrintLabel) {
            holder.llPrintLabelQty.setVisibility(View.VISIBLE);
            // On bind, a checked row shows the entry quantity in the copy-count field and an
            // unchecked row shows an empty field. The field is editable only while the row is
            // unchecked, which matches the lock set in the listener.
            if (checkedList.contains(curr)) {
                holder.edtPrintLabelQty.setText(String.valueOf(curr.getEntryQnt().intValue()));
            } else {
                holder.edtPrintLabelQty.getText().clear();
            }
            holder.edtPrintLabelQty.setEnabled(!checkedList.contains(curr));

        } else if (isCreateTO) {
            // Print-label mode wins if both flags are set. Otherwise, in create-TO mode the
            // checkbox and its divider view are hidden, so rows cannot be picked one by one.
            holder.checkBox.setVisibility(View.GONE);
            holder.view3.setVisibility(View.GONE);
        }

        if (position == scannedPosition)
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        else
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));


        // Reversed items are still listed, but their checkbox is disabled and gets no listener
        // below.
        holder.checkBox.setEnabled(openItemsList.contains(curr));

        // Detach the listener of a recycled row before restoring the checked state
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedList.contains(curr));

        if (openItemsList.contains(curr)) {

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains guard stops an item from entering checkedList twice, which
                        // keeps its size comparable with openItemsList.
                        if (!checkedList.contains(curr)) {
                            if (isPrintLabel) {
                                if (!holder.edtPrintLabelQty.getText().toString().isEmpty()) {
                                    // A typed value, for example 4, becomes nCopy before the field
                                    // is locked.
                                    int val = Integer.parseInt(holder.edtPrintLabelQty.getText().toString());
                                    curr.setNCopy(val);
                                }
                                curr.setChecked(true);
                                checkedList.add(curr);
                                // Once checked, the field is locked. An empty field takes the entry
                                // quantity truncated by intValue as the copy count.
                                if (holder.edtPrintLabelQty.getText().toString().isEmpty()) {
                                    holder.edtPrintLabelQty.setText(String.valueOf(curr.getEntryQnt().intValue()));
                                    curr.setNCopy(curr.getEntryQnt().intValue());
                                }
                                holder.edtPrintLabelQty.setEnabled(false);
                                updateSelectAllState();
                            } else {
                                curr.setChecked(true);
                                checkedList.add(curr);
                                updateSelectAllState();
                            }

                        }

                    } else {
                        // Unchecking clears the copy-count field and unlocks it, so a new value
                        // can be typed before the row is checked again.
                        curr.setChecked(false);
                        checkedList.remove(curr);
                        if (isPrintLabel) {
                            holder.edtPrintLabelQty.getText().clear();
                            holder.edtPrintLabelQty.setEnabled(true);
                        }

                        updateSelectAllState();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setScanned(int position) {
        scannedPosition = position;
    }

    public void updateSelectAllState() {
        // Example: with 5 open items, 0 checked gives none and disables submit; 2 checked gives
        // some; 5 checked gives all. Both some and all enable submit. With no open items, an empty
        // selection counts as none.
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.size() == openItemsList.size()) {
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
     * Returns the field itself rather than a copy, so the caller sees later taps.
     */
    public ArrayList<MaterialHeaderItems> getCheckedList() {
        return checkedList;
    }

    /**
     * Caches the row views of reversal_items_list_content so that binding does not look them up
     * again.
     */
    class ReversalItemsViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPlant, txtStorageLocation, txtReqQuantity, txtItem, lblQuantity;
        final EditText txtQuantity, edtPrintLabelQty;
        final CheckBox checkBox;
        final View mainContent;
        final LinearLayout llPrintLabelQty;
        final View view3;

        ReversalItemsViewHolder(View itemView) {
            super(itemView);
            txtPlant = itemView.findViewById(R.id.txtPlant);
            txtStorageLocation = itemView.findViewById(R.id.txtStorageLocation);
            txtReqQuantity = itemView.findViewById(R.id.txtReqQnt);
            txtItem = itemView.findViewById(R.id.txtItem);
            lblQuantity = itemView.findViewById(R.id.lblQuantity);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            checkBox = itemView.findViewById(R.id.checkboxCounted);
            mainContent = itemView.findViewById(R.id.mainContentLayout);
            llPrintLabelQty = itemView.findViewById(R.id.ll_label_print_qty);
            edtPrintLabelQty = itemView.findViewById(R.id.edt_txt_print_label);
            view3 = itemView.findViewById(R.id.view3);
        }
    }
}
