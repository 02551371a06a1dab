/*
 * Drives a physical-count list in which each PhyHeaderItems becomes a row where the user enters a
 * counted quantity, ticks it as counted, or confirms a zero count. Items already counted when the
 * adapter is built are shown locked. The rest form totalUncounted, and the ones the user settles
 * are collected in checkedItems. Each change to checkedItems is followed by updateSelectAllState,
 * which sets the select-all icon and enables submit from checked versus uncounted. On items, a
 * locQty of -1 marks no entered quantity, and subclasses supply onNextClick for row taps.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.app.Dialog;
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class PhyItemListAdapter extends RecyclerView.Adapter<PhyItemListAdapter.ViewHolder> {

    /**
     * totalUncounted is fixed at construction; checkedItems holds the items the user has confirmed
     * and is what getCheckedItems hands out.
     */
    private ArrayList<PhyHeaderItems> allItems, totalUncounted = new ArrayList<>(), checkedItems = new ArrayList<>();
    private Context context;
    private int scannedPosition = -1;
    /**
     * The three states mirror the select-all icon: checked, intermediate and unchecked.
     */
    private static final int allSelected = 1, someSelected = 2, noneSelected = 3;
    private int state = noneSelected;
    private ImageButton selectAll;
    private Button submit;

    public PhyItemListAdapter(Context context, ArrayList<PhyHeaderItems> list, ImageButton selectAll, Button submit) {
        this.allItems = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        // Only items not yet counted can be selected, so they alone make up the all-selected
        // total.
        for (PhyHeaderItems item : list)
            if (!item.getItemCounted())
                totalUncounted.add(item);

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means select-all rebuilds the list from totalUncounted and
                // discards individual picks; in the all-selected branch the list ends empty.
                checkedItems.clear();
                if(state == noneSelected || state == someSelected){
                    // A quantity of -1 means none was entered; default it to the expected quantity
                    for (PhyHeaderItems item : totalUncounted) {
                        if(item.getLocQty().compareTo(new BigDecimal(-1)) == 0)
                            item.setLocQty(item.getQuantity());
                        item.setChecked(true);
                        checkedItems.add(item);
                    }
                } else if(state == allSelected) {
                    for (PhyHeaderItems item : totalUncounted) {
                        item.setChecked(false);
                        item.setLocQty(new BigDecimal(-1));
                        item.setZeroCount(false);
                        checkedItems.remove(item);
                    }
                }
                 updateSelectAllState();
                 // A full refresh is needed because the checkboxes and quantity field of every
                 // uncounted row change.
                 notifyDataSetChanged();

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.physical_items_list_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        try {
            final PhyHeaderItems curr = allItems.get(position);

            holder.txtMaterial.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getDescription()));
            holder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStorLocation()));
            // Cleared first so a recycled row never shows the previous item's quantity; the
            // uncounted branch fills it again from locQty.
            holder.txtQuantity.setText("");
            holder.lblQuantity.setText(context.getString(R.string.lblQuantity, curr.getUnitofEntry()));
            holder.txtCountedQuantity.setText(context.getString(R.string.lblCount, curr.getQuantity().intValue()));
            // Listeners are detached before the setChecked calls below; otherwise a recycled row's
            // old listener would fire and change the item it was last bound to.
            holder.checkBoxZeroCounted.setOnCheckedChangeListener(null);
            holder.checkBoxCounted.setOnCheckedChangeListener(null);

            // Counted items get no listeners attached, so their row stays read-only.
            if (curr.getItemCounted()) {
                holder.txtQuantity.setEnabled(false);
                holder.checkBoxZeroCounted.setEnabled(false);
                holder.checkBoxCounted.setChecked(true);
                holder.checkBoxCounted.setEnabled(false);
                holder.checkBoxZeroCounted.setChecked(false);
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.txtViewSerial.setVisibility(View.GONE);
            }  else{
                holder.txtQuantity.setEnabled( !curr.isChecked() );
                if (curr.getLocQty().compareTo(new BigDecimal(-1)) != 0) {
                    holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                } else {
                    holder.txtQuantity.getText().clear();
                }

                if(position == scannedPosition){
                    holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
                } else {
                    holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }


                holder.checkBoxZeroCounted.setEnabled( !curr.isChecked() );
                holder.checkBoxCounted.setEnabled(true);
                holder.checkBoxCounted.setChecked( curr.isChecked() );
                holder.checkBoxZeroCounted.setChecked(curr.getZeroCount());

                // Ticking counted takes the quantity from the field. A blank field means the
                // expected quantity, so blank with expected 12 stores 12, and text 5 stores 5. A
                // zero, typed or expected, ticks the zero-count box instead, and the item is added
                // only if that dialog is confirmed. Unparseable text shows a toast and unticks the
                // box, which runs this listener's reset branch.
                holder.checkBoxCounted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                       if(isChecked){
                            // The contains check keeps an item already in checkedItems from being
                            // added again or having its quantity overwritten.
                            if(!checkedItems.contains(curr)) {
                                curr.setChecked(true);
                                if (holder.txtQuantity.getText().toString().trim().isEmpty()) {
                                    if (curr.getQuantity().compareTo(new BigDecimal(0)) == 0) {
                                        holder.checkBoxZeroCounted.setChecked(true);
                                        return;
                                    }
                                    curr.setLocQty(curr.getQuantity());
                                } else {
                                    BigDecimal qty;
                                    try {
                                        qty = new BigDecimal(holder.txtQuantity.getText().toString().trim());
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(context, "Invalid quantity", Toast.LENGTH_SHORT).show();
                                        buttonView.setChecked(false);
                                        return;
                                    }
                                    if (qty.compareTo(new BigDecimal(0)) == 0) {
                                        holder.checkBoxZeroCounted.setChecked(true);
                                        return;
                                    }
                                    curr.setLocQty(new BigDecimal(holder.txtQuantity.getText().toString().trim()));
                                }
                                checkedItems.add(curr);
                            }
                            holder.txtQuantity.setEnabled(false);
                            holder.checkBoxZeroCounted.setEnabled(false);
                            updateSelectAllState();
                        } else {
                            curr.setChecked(false);
                            curr.setLocQty(new BigDecimal(-1));
                            curr.setZeroCount(false);
                            checkedItems.remove(curr);
                            holder.txtQuantity.setEnabled(true);
                            holder.checkBoxZeroCounted.setEnabled(true);
                            holder.checkBoxZeroCounted.setChecked(false);
                            updateSelectAllState();
                        }

                        // Writes the stored quantity back to the field, so it shows a defaulted
                        // value or is cleared after a reset.
                        if (curr.getLocQty().compareTo(new BigDecimal(-1)) != 0) {
                            holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                        } else {
                            holder.txtQuantity.getText().clear();
                        }
                    }
                });

                holder.checkBoxZeroCounted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            // The zero count only takes effect on Yes, which locks the row, shows
                            // 0, counts 0 and adds the item.
                            DialogsUtility.showAlertPopupWithTwoOpt(context, "Zero Counted", "Are you sure quantity for " + curr.getItem() + " is zero?","Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    holder.checkBoxZeroCounted.setEnabled(false);
                                    holder.txtQuantity.setText("0");
                                    curr.setLocQty(new BigDecimal(0));
                                    curr.setZeroCount(true);
                                    holder.txtQuantity.setEnabled(false);
                                    checkedItems.add(curr);
                                    updateSelectAllState();
                                }
                            }, new DialogsUtility.OnNegativeBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // Unchecking both boxes fires their listeners: counted resets
                                    // locQty to -1 if it was ticked, and zero count runs its own
                                    // else branch.
                                    holder.checkBoxZeroCounted.setChecked(false);
                                    holder.checkBoxCounted.setChecked(false);
                                    checkedItems.remove(curr);
                                    updateSelectAllState();
                                }
                            });
                        } else {
                            // Reached when the user unticks or through the No path above; the flag
                            // is cleared and the item removed, while locQty is left as it is.
                            curr.setZeroCount(false);
                            checkedItems.remove(curr);
                            updateSelectAllState();
                        }
                    }
                });

                holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A stored quantity of zero blocks the detail step; any other value,
                        // including -1 for nothing entered, passes the current adapter position to
                        // onNextClick.
                        if(curr.getLocQty().compareTo(new BigDecimal(0)) == 0)
                            Toast.makeText(context, "No Open quantity for this item", Toast.LENGTH_LONG).show();
                        else
                            onNextClick(holder.getAdapterPosition());
                    }
                });

                holder.checkBoxCounted.setChecked((curr.isChecked()));

                if(curr.isBatch){
                    holder.txtViewSerial.setVisibility(View.VISIBLE);
                    holder.txtViewSerial.setText("Batch Managed");
                }
                else{
                    holder.txtViewSerial.setVisibility(View.GONE);
                }

                holder.checkBoxCounted.setVisibility(View.VISIBLE);
                // Binding any uncounted row enables select-all.
                selectAll.setEnabled(true);
                // Final field state: editable only when the item is neither ticked as counted nor
                // zero-counted.
                holder.txtQuantity.setEnabled(!curr.isChecked() && !curr.getZeroCount());
            }
        }catch(Exception ex) {
            // An exception while binding is logged by message only, and the row keeps whatever was
            // set before it.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Adds the item at most once, then redraws all rows with the select-all state recomputed from
     * checkedItems.
     */
    public void updateCheckedList(PhyHeaderItems phyHeaderItems){
        if(!checkedItems.contains(phyHeaderItems))
            checkedItems.add(phyHeaderItems);

        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * With 3 uncounted items, 0 checked gives the unchecked icon and a disabled submit, 2 gives
     * the intermediate icon and 3 the checked one. Submit is enabled whenever at least one is
     * checked. Zero is tested first, so with no uncounted items the state is none selected.
     */
    public void updateSelectAllState(){
        if(checkedItems.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        }
        else if(checkedItems.size() == totalUncounted.size()){
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        }
        else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }

    /**
     * Receives the adapter position of a tapped uncounted row whose stored quantity is not zero.
     */
    public abstract void onNextClick(int position);

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView lblQuantity, txtStorageLocation;
        final TextView txtMaterial, txtCountedQuantity;
        final EditText txtQuantity;
        final CheckBox checkBoxCounted;
        final CheckBox checkBoxZeroCounted;
        final LinearLayout mainLayout;
        final TextView txtViewSerial;
        ViewHolder(View v) {
            super(v);
            checkBoxCounted = v.findViewById(R.id.checkBoxCounted);
            checkBoxZeroCounted = v.findViewById(R.id.checkBoxZeroCounted);
            txtStorageLocation =  v.findViewById(R.id.txtStorageLocation);
            txtMaterial = v.findViewById(R.id.txtMaterial);
            txtCountedQuantity =  v.findViewById(R.id.txtCountedQuantity);
            txtQuantity = v.findViewById(R.id.txtQuantity);
            lblQuantity = v.findViewById(R.id.lblQuantity);
            mainLayout = v.findViewById(R.id.mainContent);
            txtViewSerial = itemView.findViewById(R.id.txtViewSerial);
        }
    }

    /**
     * Returns the adapter's own list, so changes the caller makes alter what this adapter treats
     * as checked.
     */
    public ArrayList<PhyHeaderItems> getCheckedItems() {
        return this.checkedItems;
    }

    /**
     * Only stores the position; the highlight shows when rows are next bound.
     */
    public void setScanned(int position){
        scannedPosition = position;
    }

}
