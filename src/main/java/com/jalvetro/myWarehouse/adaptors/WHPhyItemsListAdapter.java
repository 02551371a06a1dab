/*
 * RecyclerView adapter for counting physical-inventory items: each uncounted row can be marked
 * counted, with a typed or defaulted quantity, or marked zero-counted, and marked items are
 * collected in a checked list. The constructor gathers the uncounted items and wires the external
 * select-all button to toggle all of them at once. Row checkbox listeners and updateCheckedList
 * add or remove single items. After every change updateSelectAllState compares the checked count
 * with the uncounted count to set the select-all icon and enable or disable submit. A locQty of -1
 * marks "no quantity entered" throughout, and subclasses handle row taps through onNextClick.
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

import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class WHPhyItemsListAdapter extends RecyclerView.Adapter<WHPhyItemsListAdapter.ViewHolder> {

    /**
     * Select-all state codes; the state field holds one of them, and only updateSelectAllState
     * sets it, from the list sizes.
     */
    final private static int allSelected = 1;
    final private static int someSelected = 2;
    final private static int noneSelected = 3;

    /**
     * Items not yet counted when the adapter was built; it is not refilled later, so "all
     * selected" means every one of these is in checkedItems.
     */
    private ArrayList<WHPhyItems> totalUncounted = new ArrayList<WHPhyItems>();
    /**
     * Items the user has marked; getCheckedItems hands out this same list object.
     */
    private ArrayList<WHPhyItems> checkedItems = new ArrayList<WHPhyItems>();
    /**
     * Backing list for the rows, kept by reference; adapter positions index into it.
     */
    private ArrayList<WHPhyItems> allItems;
    private Context context;
    /**
     * -1 means no highlighted row, because no adapter position is negative.
     */
    private int scannedPosition = -1;

    private ImageButton selectAll;
    private Button submit;

    private int state = noneSelected;

    public WHPhyItemsListAdapter(Context context, ArrayList<WHPhyItems> items, ImageButton selectAllBtn, Button submit) {
        this.allItems = items;
        this.context = context;
        this.selectAll = selectAllBtn;
        this.submit = submit;

        for (WHPhyItems whphyitm : allItems) {
            if (!whphyitm.isItemCounted()) {
                totalUncounted.add(whphyitm);
            }
        }

        selectAllBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing first lets selection rebuild the list from totalUncounted without
                // duplicates, and leaves it empty after deselection.
                checkedItems.clear();

                // From none or some, every uncounted item is selected; only from all does it
                // deselect. For example, with 2 of 5 checked, one press checks all 5.
                if (state == noneSelected || state == someSelected) {
                    for (WHPhyItems whphyitm : totalUncounted) {

                        // -1 means nothing was entered, so the available quantity becomes the
                        // count; a quantity already entered is kept.
                        if (whphyitm.getLocQty().compareTo(new BigDecimal(-1)) == 0) {
                            whphyitm.setLocQty(whphyitm.getAvailableQty());
                        }

                        whphyitm.setChecked(true);
                        checkedItems.add(whphyitm);
                    }
                } else if (state == allSelected) {
                    // Each item goes back to the unmarked state: unchecked, quantity reset to the
                    // -1 marker and zero flag cleared.
                    for (WHPhyItems whphyitm : totalUncounted) {
                        whphyitm.setChecked(false);
                        whphyitm.setLocQty(new BigDecimal(-1));
                        whphyitm.setZeroCount(false);
                        checkedItems.remove(whphyitm);
                    }
                }

                updateSelectAllState();

                // Rows rebind so their checkboxes and fields show the changed model flags.
                notifyDataSetChanged();
            }


        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_whphyitems, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            final WHPhyItems curr = allItems.get(position);
            holder.txtMaterial.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMaterialDesc()));

            if (!curr.getBatch().isEmpty()) {
                holder.txtBatchNumber.setVisibility(View.VISIBLE);
                holder.txtBatchNumber.setText("Batch:" + curr.getBatch());
            } else {
                holder.txtBatchNumber.setVisibility(View.GONE);
            }
            // Error and text are reset first because a recycled holder still shows the previous
            // row's values.
            holder.txtQuantity.setError(null);
            holder.txtStorageLocation.setText(context.getString(R.string.bin_lbl_desc, curr.getStorageBin()));
            holder.txtQuantity.setText("");
            holder.lblQuantity.setText(context.getString(R.string.lblQuantity, curr.getBaseUnit()));
            holder.txtCountedQuantity.setText(context.getString(R.string.lblCount, curr.getAvailableQty().intValue()));

            // Listeners are detached before the checked states are set; otherwise setChecked on a
            // recycled view would fire the previous row's listener and change that row's item.
            holder.checkBoxZeroCounted.setOnCheckedChangeListener(null);
            holder.checkBoxCounted.setOnCheckedChangeListener(null);

            // Status "Z" rows are shown counted and locked: inputs disabled and no listeners
            // attached, so they cannot be toggled.
            if (curr.getStatus().equalsIgnoreCase("Z")) {
                holder.txtQuantity.setEnabled(false);
                holder.checkBoxZeroCounted.setEnabled(false);
                holder.checkBoxCounted.setChecked(true);
                holder.checkBoxCounted.setEnabled(false);
                holder.checkBoxZeroCounted.setChecked(false);
                holder.txtViewSerial.setVisibility(View.GONE);
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(position == scannedPosition ? R.color.lightBlue : R.color.white));

            } else {
                holder.txtQuantity.setEnabled(!curr.isChecked());
                // A stored quantity is shown and flagged when it differs from the available
                // quantity; for example, locQty 3 against an available 5 shows the mismatch error.
                if (curr.getLocQty().compareTo(new BigDecimal(-1)) != 0) {
                    holder.txtQuantity.setText(String.valueOf(curr.getLocQty()));

                    if (curr.getLocQty().compareTo(curr.getAvailableQty()) != 0) {
                        holder.txtQuantity.setError("Quantity doest not match with Available Quantity ");
                    } else {
                        holder.txtQuantity.setError(null);
                    }

                } else {
                    holder.txtQuantity.getText().clear();
                }

                if (position == scannedPosition) {
                    holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
                } else {
                    holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

                holder.checkBoxZeroCounted.setEnabled(!curr.isChecked());

                holder.checkBoxCounted.setEnabled(true);
                holder.checkBoxCounted.setChecked(curr.isChecked());
                holder.checkBoxZeroCounted.setChecked(curr.getZeroCount());

                // Checking records a quantity (the typed value, or the available quantity when the
                // field is blank) and locks the row; unchecking restores the -1 marker and unlocks
                // it.
                holder.checkBoxCounted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
                        if (checked) {
                            // The contains guard keeps a repeated check from adding the same item
                            // to checkedItems twice.
                            if (!checkedItems.contains(curr)) {
                                curr.setChecked(checked);

                                if (holder.txtQuantity.getText().toString().trim().isEmpty()) {
                                    curr.setLocQty(curr.getAvailableQty());
                                } else {
                                    try {
                                        curr.setLocQty(new BigDecimal(holder.txtQuantity.getText().toString().trim()));
                                    } catch (NumberFormatException e) {
                                        curr.setChecked(false);
                                        checkbox.setOnCheckedChangeListener(null);
                                        checkbox.setChecked(false);
                                        checkbox.setOnCheckedChangeListener(this);
                                        holder.txtQuantity.setError("Invalid quantity");
                                        return;
                                    }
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


                        // The typed text is compared with the available quantity as doubles, so
                        // "5.0" against 5 counts as a match.
                        if (!holder.txtQuantity.getText().toString().isEmpty()) {
                            if (curr.getAvailableQty().doubleValue() != Double.parseDouble(holder.txtQuantity.getText().toString())) {
                                holder.txtQuantity.setError("Quantity doest not match with Available Quantity ");
                                holder.txtQuantity.requestFocus();

                            }
                        }
                        // The field is rewritten from the model, so a defaulted quantity becomes
                        // visible, and the field empties after unchecking.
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
                        // Yes writes "0", sets the zero flag and checks the counted box; that
                        // fires its listener, which reads "0" from the field and stores 0 as
                        // locQty. No unchecks this box, which re-enters this listener with false
                        // and clears the flag.
                        if (isChecked) {
                            DialogsUtility.showAlertPopupWithTwoOpt(context, "Zero Counted",
                                    "Are you sure quantity for " + curr.getPhyInvItem() + " is zero?", "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                                        @Override
                                        public void onPositiveBtnClick(Dialog alertDialog) {
                                            alertDialog.dismiss();
                                            holder.checkBoxZeroCounted.setEnabled(false);
                                            holder.txtQuantity.setText("0");
                                            curr.setZeroCount(true);
                                            holder.txtQuantity.setEnabled(false);
                                            holder.checkBoxCounted.setChecked(true);
                                        }
                                    }, new DialogsUtility.OnNegativeBtnClickListener() {
                                        @Override
                                        public void onNegativeBtnClick(Dialog alertDialog) {
                                            alertDialog.dismiss();
                                            holder.checkBoxZeroCounted.setChecked(false);
                                        }
                                    });
                        } else {
                            curr.setZeroCount(false);
                        }
                    }
                });

                holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A row whose locQty is exactly 0 only shows a toast. getAdapterPosition
                        // is used so the subclass gets the holder's current position rather than
                        // the one captured at bind.
                        if(curr.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            Toast.makeText(context, "No Open quantity for this item", Toast.LENGTH_LONG).show();
                        } else {
                            onNextClick(holder.getAdapterPosition());
                        }
                    }
                });

                // CompoundButton fires its listener only when the value changes, and the box
                // already holds this value, so this call triggers nothing.
                holder.checkBoxCounted.setChecked(curr.isChecked());

                if (curr.isBatch) {
                    holder.txtViewSerial.setVisibility(View.VISIBLE);
                    holder.txtViewSerial.setText("Batch Managed");
                } else
                    holder.txtViewSerial.setVisibility(View.GONE);

                holder.checkBoxCounted.setVisibility(View.VISIBLE);
                selectAll.setEnabled(true);
                holder.txtQuantity.setEnabled(!curr.isChecked());
            }
        } catch (Exception e) {
            // Any failure while binding is logged, and the row keeps whatever had been set before
            // the exception.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }


    }

    /**
     * Adds an item from outside the row UI, ignoring duplicates, then refreshes the select-all
     * state and all rows. The item's own checked flag, which the row checkbox shows, is left
     * unchanged.
     */
    public void updateCheckedList(WHPhyItems item) {

        if (!checkedItems.contains(item)) {
            checkedItems.add(item);
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped row's adapter position; the subclass decides what follows.
     */
    public abstract void onNextClick(int position);

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBoxCounted, checkBoxZeroCounted;
        final TextView txtStorageLocation, txtMaterial, txtBatchNumber, txtCountedQuantity, lblQuantity, txtViewSerial;
        final EditText txtQuantity;

        final LinearLayout mainLayout;

        ViewHolder(View view) {
            super(view);
            checkBoxCounted = view.findViewById(R.id.checkBoxCounted);
            checkBoxZeroCounted = view.findViewById(R.id.checkBoxZeroCounted);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtMaterial = view.findViewById(R.id.txtMaterial);
            txtBatchNumber = view.findViewById(R.id.txtBatchNumber);
            txtCountedQuantity = view.findViewById(R.id.txtCountedQuantity);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            lblQuantity = view.findViewById(R.id.lblQuantity);
            mainLayout = view.findViewById(R.id.mainContent);
            txtViewSerial = itemView.findViewById(R.id.txtViewSerial);
        }
    }


    /**
     * With 0 checked the state is none and submit is disabled; a checked count equal to the
     * uncounted count gives all; anything else gives some. For example, 3 uncounted and 3 checked
     * gives all. With no uncounted items and none checked, the first branch wins.
     */
    public void updateSelectAllState() {
        if (checkedItems.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedItems.size() == totalUncounted.size()) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }

    public ArrayList<WHPhyItems> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Only stores the position; the highlight appears the next time the rows are bound.
     */
    public void setScanned(int position) {
        this.scannedPosition = position;
    }
}
