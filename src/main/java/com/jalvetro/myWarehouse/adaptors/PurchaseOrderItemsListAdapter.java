/*
 * Lists purchase order items for goods receipt and keeps three lists: the caller's items,
 * openItemsList with the items that still have a quantity open for the current movement type, and
 * checkedList. Only open items can be checked, and the select-all icon and submit button are set
 * by comparing checkedList against openItemsList. Each holder owns one text watcher whose position
 * is reset on every bind, so typing on an unchecked row stores the quantity in that item, while
 * checking a row fixes its quantity and locks the field. A batch-managed or serialized item hides
 * its checkbox and the shared select-all strip, so such items are received through the edit page.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Abstract list of purchase order items for goods receipt, each with a checkbox and a quantity
 * field, plus a shared select-all button and submit button. What is open depends on the movement
 * type: the open block quantity for 109 (release from blocked stock), otherwise the open quantity.
 * Subclasses supply onNextClick for row taps.
 */
public abstract class PurchaseOrderItemsListAdapter extends RecyclerView.Adapter<PurchaseOrderItemsListAdapter.MyViewHolder> {

    /**
     * Tag for logging exceptions from the quantity watcher.
     */
    private static final String TAG = "PurchaseOrderItemsListAdapter";
    private Context context;
    private ArrayList<GoodsInboundItems> list;
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    /**
     * Items checked so far; the checkbox listener adds and removes entries, and select-all
     * rebuilds the list.
     */
    private ArrayList<GoodsInboundItems> checkedList = new ArrayList<>();
    /**
     * Subset of list rebuilt by setOpenItemsList; which rows can be checked and what "all
     * selected" means both depend on it.
     */
    private ArrayList<GoodsInboundItems> openItemsList = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is highlighted until setScanned is called.
     */
    private int scannedPosition = -1;
    private int state = noneSelected;
    private LinearLayout llSelectAll;
    private ImageButton selectAll;
    private Button submit;
    /**
     * Any value other than 109 makes getOpenQuantity use the plain open quantity.
     */
    private String movementType = "";

    public abstract void onNextClick(int position);

    public PurchaseOrderItemsListAdapter(Context context, ArrayList<GoodsInboundItems> list, ImageButton selectAll, Button submit, LinearLayout llSelectAll) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.llSelectAll = llSelectAll;

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From none or some selected, every open item is checked with its open quantity
                // unless one was entered. From all selected, every open item is unchecked.
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {
                    for (GoodsInboundItems e : openItemsList) {
                        if (e.getLocQty().compareTo(new BigDecimal(0)) == 0)
                            e.setLocQty(getOpenQuantity(e));
                        e.setChecked(true);
                        checkedList.add(e);
                    }
                } else if (state == allSelected) {
                    for (GoodsInboundItems e : openItemsList) {
                        e.setChecked(false);
                        // Unchecking through select-all also zeroes the quantity, so the bind that
                        // follows shows an empty field.
                        e.setLocQty(new BigDecimal(0));
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });

        // Runs with the movement type the field starts with; a later setMovementType leaves this
        // list unchanged until setOpenItemsList is called again.
        setOpenItemsList();
    }

    public void setMovementType(String movementType) {
        // getOpenQuantity reads this on every call, but openItemsList keeps its old contents until
        // setOpenItemsList rebuilds it.
        this.movementType = movementType;
    }

    /**
     * Only items with an open quantity for the current movement type can be checked.
     */
    public void setOpenItemsList() {
        // Example: items with open quantities 5, 0 and 2 leave the first and third in the list;
        // zero or negative quantities are left out. checkedList is not touched.
        openItemsList.clear();
        for (GoodsInboundItems item : list) {
            if (getOpenQuantity(item).compareTo(new BigDecimal(0)) > 0) {
                openItemsList.add(item);
            }
        }
    }

    private BigDecimal getOpenQuantity(GoodsInboundItems item) {
        // The comparison ignores case.
        return movementType.equalsIgnoreCase("109") ? item.getOpenBlockQty() : item.getOpenQuantity();
    }

    /**
     * Base class of the per-holder watcher; afterTextChanged is left to the subclass created in
     * onCreateViewHolder.
     */
    public abstract class CustomEditTextListener implements TextWatcher {
        /**
         * Rebound on every bind, so the single watcher per holder always refers to the row the
         * holder currently shows.
         */
        public int position;
        /**
         * The field that receives the warning error.
         */
        public EditText text;

        public void updatePosition(int position, EditText text) {
            this.position = position;
            this.text = text;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.in_bound_list_content_sto, parent, false);

        // Creates one watcher per holder, and the holder attaches it to its quantity field.
        return new MyViewHolder(view, new CustomEditTextListener() {

            @Override
            public void afterTextChanged(Editable s) {
                // The typed quantity is kept on an unchecked item; a quantity above the open
                // quantity only shows a warning on the field.
                try {
                    // Clearing the field on an open, unchecked row sets its quantity back to zero.
                    if (s.toString().trim().isEmpty() && openItemsList.contains(list.get(position)) && !list.get(position).isChecked()) {
                        list.get(position).setLocQty(new BigDecimal(0));
                    }
                    if (!s.toString().trim().isEmpty() && openItemsList.contains(list.get(position))) {
                        // Text that is not a number throws here; the catch below logs it and the
                        // item keeps its previous quantity.
                        BigDecimal txt = new BigDecimal(s.toString());
                        if (!list.get(position).isChecked()) {
                            // Example: typing 7 stores 7, typing -3 stores 0; a checked row keeps
                            // the quantity fixed when it was checked.
                            list.get(position).setLocQty(txt.compareTo(new BigDecimal(0)) > 0 ? txt : new BigDecimal(0));
                        }
                        // Checked for checked and unchecked rows alike: with open quantity 5,
                        // typing 7 sets the warning and typing 5 clears it.
                        if ((getOpenQuantity(list.get(position)).compareTo(txt)) < 0) {
                            Drawable icon = context.getDrawable(R.drawable.warning);
                            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                            text.setError("Entered qty is more than open qty", icon);
                        } else {
                            text.setError(null);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "afterTextChanged: Exception ", e);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final GoodsInboundItems curr = list.get(position);

        holder.txtMaterialNum.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getShortText()));
        holder.lblGRQuantity.setText(context.getString(R.string.lblQuantityWithUnit, curr.getUnit()));
        holder.txtBinLocation.setText(context.getString(R.string.txtBinLocationAndDesc, curr.getStoreLoc(), curr.getStorLocDescription()));
        holder.lblOrderedQuantity.setText(context.getString(R.string.lblOrderedQuantity, curr.getUnit()));
        holder.txtOrderedQuantity.setText(String.valueOf(curr.getQuantity()));
        // intValue drops any fraction, so an open quantity of 2.5 is shown as 2.
        holder.txtOpenQtyVSTotalQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, curr.getUnit(), getOpenQuantity(curr).intValue(), curr.getQuantity().intValue()));

        //Highlight the scanned row
        holder.mainContent.setBackgroundColor(context.getResources().getColor(position == scannedPosition ? R.color.lightBlue : R.color.white));

        // The field is editable only on an open row that is not checked, so a checked row's
        // quantity cannot change by typing.
        holder.txtGRQuantity.setEnabled(openItemsList.contains(curr) && !curr.isChecked());
        // Must run before the setText below, which fires afterTextChanged for this position.
        holder.customEditTextListener.updatePosition(holder.getAdapterPosition(), holder.txtGRQuantity);
        // A zero quantity is shown as an empty field rather than as the number 0.
        if (curr.getLocQty().compareTo(new BigDecimal(0)) == 0) {
            holder.txtGRQuantity.getText().clear();
        } else {
            holder.txtGRQuantity.setText(String.valueOf(curr.getLocQty()));
        }

        // Batch or serialized rows are received through the edit page only.
        if (curr.isSerilizedMat && curr.isBatch) {
            holder.txtViewSerial.setText("Serialized Material and Batch Managed");
            hideViews(holder);
        }
        if (curr.isBatch && !curr.isSerilizedMat) {
            holder.txtViewSerial.setText("Batch Managed");
            hideViews(holder);
        }
        if (!curr.isBatch && curr.isSerilizedMat) {
            holder.txtViewSerial.setText("Serialized Material");
            hideViews(holder);
        }
        // All four flag combinations set visibility on every bind, so a recycled holder never
        // keeps the layout of an earlier row.
        if (!curr.isSerilizedMat && !curr.isBatch) {
            showViews(holder);
        }
        // The pin icon shows only for items that have an attachment.
        holder.pin.setVisibility(curr.isAttachment ? View.VISIBLE : View.GONE);

        // Items with nothing open cannot be checked.
        holder.checkBox.setEnabled(openItemsList.contains(curr));
        // Detaching the old listener first keeps the setChecked below from running check logic for
        // the row this holder showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(curr.isChecked());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking with an empty field takes the open quantity; a typed value must parse
                // and be above zero.
                if (isChecked) {
                    if (!checkedList.contains(curr)) {
                        if (holder.txtGRQuantity.getText().toString().trim().isEmpty()) {
                            curr.setLocQty(getOpenQuantity(curr));
                        } else {
                            try {
                                BigDecimal qty = new BigDecimal(holder.txtGRQuantity.getText().toString());
                                // Example: 0 or -1 is rejected here, and text such as "abc" throws
                                // in the constructor above; both end in the same catch.
                                if (qty.doubleValue() <= 0) {
                                    throw new Exception();
                                }
                                curr.setLocQty(qty);
                            } catch (Exception e) {
                                holder.txtGRQuantity.setError("Please enter a valid quantity");
                                // This re-enters the listener with false, so the uncheck branch
                                // below also runs and clears the field and the quantity.
                                holder.checkBox.setChecked(false);
                                return;
                            }
                        }
                        // The flag is set before the field is rewritten, so the watcher sees a
                        // checked row and does not overwrite the quantity.
                        curr.setChecked(true);
                        checkedList.add(curr);
                        // Shows the quantity taken, for example the open quantity when the field
                        // was empty.
                        holder.txtGRQuantity.setText(String.valueOf(curr.getLocQty()));
                        holder.txtGRQuantity.setEnabled(false);
                        updateSelectAllState();
                    }
                } else {
                    curr.setChecked(false);
                    // Unchecking discards the quantity; the field is cleared and editable again.
                    curr.setLocQty(new BigDecimal(0));
                    checkedList.remove(curr);
                    holder.txtGRQuantity.getText().clear();
                    holder.txtGRQuantity.setEnabled(true);
                    updateSelectAllState();
                }
            }
        });

        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is read at tap time, so the subclass gets the row's
                // present index.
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
    public void updateSelectAllState() {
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
     * Adds the item at most once, then refreshes the icon and all rows.
     */
    public void updateCheckedList(GoodsInboundItems item) {
        if (!checkedList.contains(item)) {
            checkedList.add(item);
        }
        updateSelectAllState();
        // Every row is rebound so checkboxes and quantity fields match the list.
        notifyDataSetChanged();
    }

    public ArrayList<GoodsInboundItems> getCheckedList() {
        // Returns the adapter's own list, so later checks and unchecks show up in it.
        return checkedList;
    }

    /**
     * Holds the row views and the one quantity watcher of this holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtMaterialNum;
        final TextView lblGRQuantity;
        final TextView txtBinLocation;
        final TextView lblOrderedQuantity;
        final TextView txtOrderedQuantity;
        final TextView txtOpenQtyVSTotalQty;
        final TextView txtViewSerial;
        final EditText txtGRQuantity;
        final CheckBox checkBox;
        final View mainContent;
        final View viewLine;
        final ImageView pin;
        public CustomEditTextListener customEditTextListener;

        public MyViewHolder(View view, CustomEditTextListener customEditTextListener) {
            super(view);
            txtMaterialNum = view.findViewById(R.id.txtMaterialNum);
            lblGRQuantity = view.findViewById(R.id.lblGRQuantity);
            txtBinLocation = view.findViewById(R.id.txtBinLocation);
            lblOrderedQuantity = view.findViewById(R.id.lblOrderedQuantity);
            txtOrderedQuantity = view.findViewById(R.id.txtOrderedQuantity);
            txtOpenQtyVSTotalQty = view.findViewById(R.id.txtOpenQuantityVSTotalQty);
            txtViewSerial = view.findViewById(R.id.txtViewSerial);
            txtGRQuantity = view.findViewById(R.id.edtTxtQuantity);
            checkBox = view.findViewById(R.id.checkBox);
            mainContent = view.findViewById(R.id.mainContentLayout);
            viewLine = view.findViewById(R.id.viewLine);
            pin = view.findViewById(R.id.imgPin);
            this.customEditTextListener = customEditTextListener;

            // Attached once per holder, so rebinding never stacks watchers.
            txtGRQuantity.addTextChangedListener(this.customEditTextListener);
        }
    }

    private void showViews(MyViewHolder holder) {
        holder.txtViewSerial.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.viewLine.setVisibility(View.VISIBLE);
        // The select-all strip is shown only when no item in the whole list is batch-managed or
        // serialized, so one such item hides it for every row.
        llSelectAll.setVisibility(hasEditPageOnlyItems() ? View.GONE : View.VISIBLE);
    }

    private boolean hasEditPageOnlyItems() {
        for (GoodsInboundItems item : list) {
            // Returns at the first batch-managed or serialized item; otherwise it walks the whole
            // list.
            if (item.isBatch || item.isSerilizedMat) {
                return true;
            }
        }
        return false;
    }

    private void hideViews(MyViewHolder holder) {
        holder.txtViewSerial.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.GONE);
        holder.viewLine.setVisibility(View.GONE);
        llSelectAll.setVisibility(View.GONE);
        // Also locks the quantity field, so nothing can be typed on a row that has no checkbox.
        holder.txtGRQuantity.setEnabled(false);
    }

    public void setScanned(int position) {
        // Only stores the position; the caller notifies the adapter.
        scannedPosition = position;
    }
}
