/*
 * Lists the items of one transfer order and lets the user tick open items and set the quantity to
 * post for each, for either issue or receipt. The constructor fixes the mode and computes
 * openItemList, the items that still have quantity outstanding. checkedList holds the ticked
 * items, and each item's locQty carries the quantity chosen for it. Row checkboxes, the selectAll
 * button and updateCheckedList all change the selection and then call updateSelectAllState, which
 * sets the selectAll icon, the state the next tap reads and the submit button. Subclasses supply
 * onNextClick, which receives row taps.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class TransferOrderItemsListAdapter extends RecyclerView.Adapter<TransferOrderItemsListAdapter.TransferOrderViewHolder> {
    private Context context;
    /**
     * Items in adapter order; openItemList and checkedList hold these same objects, so membership
     * tests compare these instances.
     */
    private final ArrayList<TOItems> list;
    private ArrayList<TOItems>checkedList = new ArrayList<>();
    /**
     * Filled once in the constructor; items are not re-evaluated when their quantities change
     * later.
     */
    private ArrayList<TOItems>openItemList = new ArrayList<>();
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    /**
     * Decides what the next selectAll tap does: from none or some it selects every open item, and
     * from all it clears them.
     */
    private int state = noneSelected;
    private ImageButton selectAll;
    private Button submit;
    private boolean  isIssue;
    private boolean  isTwoStep;
    /**
     * Row drawn highlighted; -1 matches no position, so no row is highlighted until setScanned is
     * called.
     */
    private int scannedPosition = -1;


    public TransferOrderItemsListAdapter(ArrayList<TOItems> list, Context context, ImageButton selectAll, Button submit, boolean isIssue, boolean isTwoStep) {
        this.list = list;
        this.context= context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.isIssue = isIssue;
        this.isTwoStep = isTwoStep;
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedList.clear();
                if ((state == noneSelected) || (state == someSelected)) {
                    for (TOItems items: openItemList
                         ) {
                        // An item that already has a quantity keeps it; otherwise it gets the
                        // outstanding amount. Example: on issue, destination target 10 and actual
                        // 4 give locQty 6.
                        if (items.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            BigDecimal tQty, aQty;
                            if (isIssue) {
                                tQty = items.getDestTargQty();
                                aQty = items.getDestActQty();
                            } else {
                                tQty = items.getSourceTargQty();
                                aQty = items.getSourceActQty();
                            }
                            items.setLocQty(tQty.subtract(aQty));
                        }
                        items.setChecked(true);
                        checkedList.add(items);
                    }
                } else if (state == allSelected){
                    // Clearing walks the whole list, not only the open items, so every item's flag
                    // is reset and its quantity set to zero.
                    for (TOItems items: list
                         ) {
                        items.setChecked(false);
                        items.setLocQty(new BigDecimal(0));
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });

        // An item is open when target minus actual minus actualQty is above zero, using the
        // destination side for issue and the source side otherwise. Example: target 10, actual 4
        // and actualQty 3 leave 3, so the item is open; with actualQty 6 the result is 0 and it is
        // not.
        for (TOItems item: list
        ) {
            if (isIssue) {
                if (item.getDestTargQty().subtract(item.getDestActQty()).subtract(item.getActualQty()).doubleValue() > 0) {
                    openItemList.add(item);
                }
            }
            else {
                if (item.getSourceTargQty().subtract(item.getSourceActQty()).subtract(item.getActualQty()).doubleValue() > 0) {
                    openItemList.add(item);
                }
            }
        }
    }

    @Override
    public TransferOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.transfer_orders_items_list_page, viewGroup, false);
        return new TransferOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TransferOrderViewHolder transferOrderViewHolder, int i) {
        final TOItems curr = list.get(i);

        transferOrderViewHolder.txtdocNum.setText(curr.getMaterial());
        // The recycled holder may still carry the listener of another item it showed before;
        // removing it first keeps the next setChecked from changing that item's selection.
        transferOrderViewHolder.checkBox.setOnCheckedChangeListener(null);
        transferOrderViewHolder.checkBox.setChecked(checkedList.contains(curr));
        // Only open items can be ticked; the box of any other item is shown but disabled.
        transferOrderViewHolder.checkBox.setEnabled(openItemList.contains(curr));
        if (isIssue) {
            transferOrderViewHolder.lblDeliveryQty.setText(context.getString(R.string.lblOpenQuantity, curr.getUnitOfMeasure()));
            // Shown as outstanding over target, both cut to whole numbers by intValue. Example:
            // target 10.5, actual 4 and actualQty 3 give " 3 / 10".
            transferOrderViewHolder.txtDeliveryQty.setText(" " + Integer.toString(curr.getDestTargQty().subtract(curr.getDestActQty()).subtract(curr.getActualQty()).intValue()) + " / " + curr.getDestTargQty().intValue());
        } else {
            transferOrderViewHolder.lblDeliveryQty.setText(context.getString(R.string.lblOpenQuantity, curr.getUnitOfMeasure()));
            transferOrderViewHolder.txtDeliveryQty.setText(" " + Integer.toString(curr.getSourceTargQty().subtract(curr.getSourceActQty()).subtract(curr.getActualQty()).intValue()) + " / " + curr.getSourceTargQty().intValue());
        }
        transferOrderViewHolder.lblQuantity.setText(context.getString(R.string.lblQuantityWithUnit, curr.getUnitOfMeasure()));
        curr.setNCopy(curr.getDestTargQty().intValue());
        transferOrderViewHolder.txtStrLoc.setText(" : " + curr.getPlant() + " - " + curr.getStorLocation());
        // Issue shows the source storage type and bin, and receipt shows the destination ones.
        transferOrderViewHolder.txtitemCat.setText(isIssue ? curr.getSourceStorTyp() + " - " + curr.getSourceStorBin() : curr.getDestStorTyp() + " - " + curr.getDestStorBin());
        // A ticked item shows the quantity already chosen for it; an unticked one shows an empty
        // field.
        transferOrderViewHolder.txtQuantity.setText(checkedList.contains(curr) ? String.valueOf(curr.getLocQty()) : "");
        transferOrderViewHolder.txtQuantity.setEnabled(!checkedList.contains(curr));
        if(!curr.getBatch().isEmpty()) {
            transferOrderViewHolder.llBtchTxt.setVisibility(View.VISIBLE);
            transferOrderViewHolder.txtBatch.setText(curr.getBatch());
        } else {
            transferOrderViewHolder.llBtchTxt.setVisibility(View.GONE);
        }
        if (isIssue) {
            transferOrderViewHolder.txtQuantity.setEnabled(false);
        }

        // Receipt hides view2; two-step issue hides view2, the checkbox and the quantity row;
        // single-step issue shows all three. The batch block at the end sets the checkbox
        // visibility again and runs last.
        if (!isIssue) {
            transferOrderViewHolder.view2.setVisibility(View.GONE);
            transferOrderViewHolder.txtQuantity.setEnabled(false);
        } else if (isTwoStep) {
            transferOrderViewHolder.view2.setVisibility(View.GONE);
            transferOrderViewHolder.checkBox.setVisibility(View.GONE);
            transferOrderViewHolder.llQty.setVisibility(View.GONE);
        }
        else {
            transferOrderViewHolder.view2.setVisibility(View.VISIBLE);
            transferOrderViewHolder.checkBox.setVisibility(View.VISIBLE);
            transferOrderViewHolder.llQty.setVisibility(View.VISIBLE);
        }

        if (isIssue) {
            // Ticking an item not yet selected takes the typed quantity, or the full destination
            // target when the field is blank. Text that does not parse, or a value of zero or
            // below, puts an error on the field, unticks the box and returns before the item joins
            // checkedList. Example: "2.5" is stored as locQty 2.5, while "0" or "abc" is refused.
            transferOrderViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    if (checked) {
                        if (!checkedList.contains(curr))
                        {
                            curr.setChecked(true);
                            if(transferOrderViewHolder.txtQuantity.getText().toString().trim().isEmpty()) {
                                curr.setLocQty(curr.getDestTargQty());
                            } else {
                                try {
                                    BigDecimal qty = new BigDecimal(transferOrderViewHolder.txtQuantity.getText().toString());
                                    if (qty.doubleValue() <= 0) {
                                        throw new Exception();
                                    }
                                    curr.setLocQty(qty);
                                } catch (Exception ex) {
                                    transferOrderViewHolder.txtQuantity.setError("Please enter a valid quantity");
                                    transferOrderViewHolder.checkBox.setChecked(false);
                                    return;
                                }
                            }
                            checkedList.add(curr);
                            // The chosen quantity is echoed into the field, and the field stays
                            // locked while the item is ticked.
                            transferOrderViewHolder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                            transferOrderViewHolder.txtQuantity.setEnabled(false);
                            updateSelectAllState();
                        }
                    } else {
                        curr.setChecked(false);
                        // Zeroing the quantity and clearing the field means a later tick starts
                        // again from the blank-field rule, which takes the full target.
                        curr.setLocQty(new BigDecimal(0));
                        checkedList.remove(curr);
                        transferOrderViewHolder.txtQuantity.getText().clear();
                        updateSelectAllState();
                    }
                }
            });
        } else {
            transferOrderViewHolder.checkBox.setOnCheckedChangeListener(null);
            // Same flow as the issue branch, except that a blank field takes the full source
            // target.
            transferOrderViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    if (checked) {
                        if (!checkedList.contains(curr))
                        {
                            curr.setChecked(true);
                            if(transferOrderViewHolder.txtQuantity.getText().toString().trim().isEmpty()) {
                                curr.setLocQty(curr.getSourceTargQty());
                            } else {
                                try {
                                    BigDecimal qty = new BigDecimal(transferOrderViewHolder.txtQuantity.getText().toString());
                                    if (qty.doubleValue() <= 0) {
                                        throw new Exception();
                                    }
                                    curr.setLocQty(qty);
                                } catch (Exception ex) {
                                    transferOrderViewHolder.txtQuantity.setError("Please enter a valid quantity");
                                    transferOrderViewHolder.checkBox.setChecked(false);
                                    return;
                                }
                            }
                            checkedList.add(curr);
                            transferOrderViewHolder.txtQuantity.setText(String.valueOf(curr.getLocQty()));
                            transferOrderViewHolder.txtQuantity.setEnabled(false);
                            updateSelectAllState();
                        }
                    } else {
                        curr.setChecked(false);
                        curr.setLocQty(new BigDecimal(0));
                        checkedList.remove(curr);
                        transferOrderViewHolder.txtQuantity.getText().clear();
                        updateSelectAllState();
                    }
                }
        });
        }
        // The background is set on every bind, so a recycled holder never keeps the highlight from
        // another row.
        if(transferOrderViewHolder.getAdapterPosition() == scannedPosition){
            transferOrderViewHolder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));

        }else{
            transferOrderViewHolder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        transferOrderViewHolder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays right after rows move.
                onNextClick(transferOrderViewHolder.getAdapterPosition());
            }
        });
        // Items that are no longer open get no listener, so their box cannot change the selection.
        if (!openItemList.contains(curr)) {
            transferOrderViewHolder.checkBox.setOnCheckedChangeListener(null);
            transferOrderViewHolder.txtQuantity.setEnabled(false);
        }

        if(curr.isAttachment){
            transferOrderViewHolder.imgPin.setVisibility(View.VISIBLE);
        }else{
            transferOrderViewHolder.imgPin.setVisibility(View.GONE);
        }

        // Batch-managed items cannot be ticked here. selectAll is disabled while the list holds
        // any batch-managed item.
        if(curr.isBatch){
            transferOrderViewHolder.txtViewSerial.setVisibility(View.VISIBLE);
            transferOrderViewHolder.txtViewSerial.setText("Batch Managed");
            transferOrderViewHolder.checkBox.setVisibility(View.GONE);
            selectAll.setEnabled(false);
            transferOrderViewHolder.txtQuantity.setEnabled(false);
        }else{
            transferOrderViewHolder.txtViewSerial.setVisibility(View.GONE);
            transferOrderViewHolder.checkBox.setVisibility(View.VISIBLE);
            // A non-batch row re-enables selectAll only when containsBatchItem finds no batch item
            // in the whole list, which is a full scan on each bind. This block runs last, so the
            // checkbox visibility it sets overrides the mode-based visibility above.
            selectAll.setEnabled(!containsBatchItem());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Linear scan that stops at the first batch-managed item; an empty list gives false.
     */
    private boolean containsBatchItem() {
        for (TOItems item : list) {
            if (item.isBatch) {
                return true;
            }
        }
        return false;
    }

    public class TransferOrderViewHolder extends RecyclerView.ViewHolder {
        TextView txtdocNum;
        TextView txtitemCat;
        TextView txtStrLoc;
        LinearLayout mainContent;
        TextView lblQuantity;
        TextView txtDeliveryQty;
        ImageView next;
        final EditText txtQuantity;
        final CheckBox checkBox;
        View view2;
        LinearLayout llQty;
        LinearLayout llBtchTxt;
        ImageView imgPin;
        TextView txtViewSerial;
        TextView txtBatch;
        TextView lblDeliveryQty;

        public TransferOrderViewHolder(View view) {
            super(view);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            checkBox = view.findViewById(R.id.checkboxCounted);
            txtdocNum = view.findViewById(R.id.txtDocNum);
            txtitemCat = view.findViewById(R.id.txt_view_item_lbl);
            txtStrLoc =  view.findViewById(R.id.txt_str_loc);
            mainContent =  view.findViewById(R.id.mainContentLayout);
            lblQuantity = view.findViewById(R.id.lblQuantity);
            txtDeliveryQty = view.findViewById(R.id.txtDeliveryQty);
            lblDeliveryQty = view.findViewById(R.id.lblDeliveryQty);
            next = view.findViewById(R.id.nextBtn);
            view2 = view.findViewById(R.id.view2);
            llQty = view.findViewById(R.id.llQty);
            llBtchTxt = view.findViewById(R.id.llBatchTxt);
            imgPin = view.findViewById(R.id.imgPin);
            txtViewSerial = view.findViewById(R.id.txtViewSerial);
            txtBatch = view.findViewById(R.id.txtBatch);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void onNextClick(int position) ;


    // add the item to the checked list if it is not there yet
    public void updateCheckedList(TOItems item){
        // The item's checked flag and locQty are left untouched; the redraw then ticks its box
        // from checkedList.
        if (!checkedList.contains(item)){
            checkedList.add(item);
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * Redraws nothing itself; the highlight moves only when the affected rows are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setScanned(int position){
        scannedPosition=position;
    }

    /**
     * "All" is measured against the open items. Example: 5 items, 3 open and 3 checked gives all
     * selected.
     */
    public void updateSelectAllState() {
        // Submit is enabled whenever at least one item is ticked, and disabled only when none is.
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.size() == openItemList.size()){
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
     * Returns the live list, not a copy, so changes made by callers change the adapter's
     * selection.
     */
    public ArrayList<TOItems> getCheckedList() {
        return checkedList;
    }
}
