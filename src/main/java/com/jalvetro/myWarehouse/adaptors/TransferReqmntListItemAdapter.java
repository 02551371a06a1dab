/*
 * Binds transfer requirement items to RecyclerView rows and keeps a selection of them for
 * submission. The constructor collects the open items, those whose TOQuantity exceeds
 * TRReqQuantity, and only those can be ticked or given a quantity. Ticking a row hands off to the
 * subclass through onNextClick. The item enters checkedList only when updateCheckedList is called
 * later, or when the select-all button picks every open item at once. After each selection change,
 * updateSelectAllState sets the tri-state icon on the select-all button and enables submit when
 * anything is checked.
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

import com.jalvetro.myInventoryCard.library.entities.transaction.TRItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Concrete subclasses supply onNextClick, which runs when a row's checkbox is ticked or its arrow
 * is pressed.
 */
public abstract class TransferReqmntListItemAdapter extends RecyclerView.Adapter<TransferReqmntListItemAdapter.TransferReqmntViewHolder> {
    private final ArrayList<TRItems> list;
    private Context context;
    /**
     * Items picked for submission. Select-all and updateCheckedList fill it, and unticking a row
     * removes that one item.
     */
    private ArrayList<TRItems> checkedList = new ArrayList<>();
    private ArrayList<TRItems> openItemList = new ArrayList<>();
    /**
     * Adapter position of the row to highlight. The value -1 matches no row, so nothing is
     * highlighted until setScanned is called.
     */
    private int scannedPosition = -1;
    private ImageButton selectAll;
    private Button submit;
    /**
     * These are the three values that state cycles through. Only updateSelectAllState assigns
     * them, and the select-all click reads them to choose between selecting and clearing.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    private int state = noneSelected;
    private boolean isIssue;
    private boolean isTwoStep ;

    public abstract void onNextClick(int position);

    public TransferReqmntListItemAdapter(ArrayList<TRItems> list, Context context, ImageButton selectAll, Button submit,
                                         boolean isIssue, boolean isTwoStep) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.isIssue = isIssue;
        this.isTwoStep=isTwoStep;
        this.selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is rebuilt from scratch on every click. The deselect branch therefore
                // leaves it empty, and the select branch never adds an item twice.
                checkedList.clear();
                if(state == noneSelected || state == someSelected) {
                    for(TRItems item : openItemList) {
                        // A quantity already entered is kept, and only an item still at zero gets
                        // the remaining quantity filled in. With isIssue false, TOQuantity 10 and
                        // TRReqQuantity 4 give 10 - 4 = 6.
                        if (item.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            BigDecimal requiredQty;
                            BigDecimal movedQty;
                            if(isIssue){
                                requiredQty= item.getTRReqQuantity();
                                movedQty = item.getTOQuantity();
                            }
                            else{
                                requiredQty= item.getTOQuantity();
                                movedQty = item.getTRReqQuantity();
                            }
                            BigDecimal remainingQty = requiredQty.subtract(movedQty);
                            item.setLocQty(remainingQty);
                        }
                        item.setChecked(true);
                        checkedList.add(item);
                    }
                }
                else if(state == allSelected) {
                    // Clearing walks the whole list, not just the open items, so every row ends
                    // unchecked with a zero quantity.
                    for(TRItems item : list) {
                        item.setChecked(false);
                        item.setLocQty(new BigDecimal(0));
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
        // An item is open when TOQuantity minus TRReqQuantity is above zero: 10 and 10 leaves the
        // item out, while 10 and 4 puts it in. The set is fixed here and is not recomputed when
        // quantities change later.
        for(TRItems item : list) {
            if(item.getTOQuantity().subtract(item.getTRReqQuantity()).doubleValue()>0)
                openItemList.add(item);
        }
    }

    /**
     * Holds the row views, looked up once from transfer_orders_items_list_page, so binding does
     * not search the layout again.
     */
    public class TransferReqmntViewHolder extends RecyclerView.ViewHolder {

        final EditText txtQuantity;
        final CheckBox checkBox;
        TextView txtdocNum;
        TextView txtitemCat;
        TextView txtPlant;
        LinearLayout mainContent;
        TextView lblQuantity;
        TextView txtDeliveryQty;
        ImageView next;
        View view2;
        LinearLayout llQty;
        ImageView imgPin;
        TextView txtViewSerial;

        public TransferReqmntViewHolder(View v) {
            super(v);
            txtQuantity = (EditText) v.findViewById(R.id.txtQuantity);
            checkBox = (CheckBox) v.findViewById(R.id.checkboxCounted);
            txtdocNum = (TextView) v.findViewById(R.id.txtDocNum);
            txtitemCat = (TextView) v.findViewById(R.id.txt_view_item_lbl);
            txtPlant = (TextView) v.findViewById(R.id.txtPlant);
            mainContent = (LinearLayout) v.findViewById(R.id.mainContentLayout);
            lblQuantity = (TextView) v.findViewById(R.id.lblQuantity);
            txtDeliveryQty = (TextView) v.findViewById(R.id.txtDeliveryQty);
            next = (ImageView) v.findViewById(R.id.nextBtn);
            view2 = v.findViewById(R.id.view2);
            llQty = (LinearLayout) v.findViewById(R.id.llQty);
			imgPin = (ImageView) v.findViewById(R.id.imgPin);
            txtViewSerial = v.findViewById(R.id.txtViewSerial);
        }
    }

    @Override
    public TransferReqmntViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_orders_items_list_page, parent, false);

        return new TransferReqmntViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TransferReqmntViewHolder transferReqmntViewHolder, final int i) {
        final TRItems curr = list.get(i);
        transferReqmntViewHolder.txtdocNum.setText(curr.getMaterial());
        // intValue cuts the open quantity to a whole number, so TOQuantity 10 and TRReqQuantity 4
        // show 6 against 10, with the base unit.
        transferReqmntViewHolder.txtDeliveryQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, curr.getBaseUnit(),
                curr.getTOQuantity().subtract(curr.getTRReqQuantity()).intValue(), curr.getTOQuantity().intValue()));
        transferReqmntViewHolder.lblQuantity.setText(context.getString(R.string.lblQuantityWithUnit, curr.getBaseUnit()));
        transferReqmntViewHolder.txtPlant.setText(" : " + curr.getPlant());
            // A quantity shows only for checked items, and a checked row's field is locked so its
            // value stays as selected.
            transferReqmntViewHolder.txtQuantity.setText(checkedList.contains(curr)?String.valueOf(curr.getLocQty()):"");
            transferReqmntViewHolder.txtQuantity.setEnabled(!checkedList.contains(curr));
            transferReqmntViewHolder.checkBox.setEnabled(openItemList.contains(curr));
            // The old listener is detached first, so setting the checkbox for a recycled row does
            // not fire the previous row's handler.
            transferReqmntViewHolder.checkBox.setOnCheckedChangeListener(null);
            transferReqmntViewHolder.checkBox.setChecked(curr.isChecked());
            transferReqmntViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Ticking does not add to checkedList here. The item goes to onNextClick with
                    // the position the row has at click time.
                    if(isChecked) {
                        onNextClick(transferReqmntViewHolder.getAdapterPosition());
                    }
                    else {
                        // Unticking undoes the selection in place: the quantity goes to zero, the
                        // item leaves checkedList, the field is emptied and the select-all state
                        // is refreshed, without rebinding other rows.
                        curr.setChecked(false);
                        curr.setLocQty(new BigDecimal(0));
                        checkedList.remove(curr);
                        transferReqmntViewHolder.txtQuantity.getText().clear();
                        updateSelectAllState();
                    }
                }
            });
	    // The scanned row is tinted light blue and every other row is reset to white, because
	    // recycled rows keep their old background.
	    if (transferReqmntViewHolder.getAdapterPosition() == scannedPosition) {
		    transferReqmntViewHolder.mainContent.setBackgroundColor(
				    context.getResources().getColor(R.color.lightBlue));
	    } else {
		    transferReqmntViewHolder.mainContent.setBackgroundColor(
				    context.getResources().getColor(R.color.white));
	    }
            transferReqmntViewHolder.checkBox.setChecked(checkedList.contains(curr));
            transferReqmntViewHolder.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextClick(transferReqmntViewHolder.getAdapterPosition());
                }
            });
            // Rows that are not open lose both controls and the listener, so a closed item cannot
            // be ticked from its row.
            if(!openItemList.contains(curr)) {
                transferReqmntViewHolder.checkBox.setEnabled(false);
                transferReqmntViewHolder.checkBox.setOnCheckedChangeListener(null);
                transferReqmntViewHolder.txtQuantity.setEnabled(false);
            }
            if(curr.isAttachment){
                transferReqmntViewHolder.imgPin.setVisibility(View.VISIBLE);}
            else{
                transferReqmntViewHolder.imgPin.setVisibility(View.GONE);}

            // Batch-managed rows hide the checkbox and lock the quantity. Any batch row in the
            // list also keeps select-all disabled, because non-batch rows re-enable it only when
            // containsBatchItem finds no batch item.
            if(curr.isBatch){
                transferReqmntViewHolder.txtViewSerial.setVisibility(View.VISIBLE);
                transferReqmntViewHolder.txtViewSerial.setText("Batch Managed");
                transferReqmntViewHolder.checkBox.setVisibility(View.GONE);
                selectAll.setEnabled(false);
                transferReqmntViewHolder.txtQuantity.setEnabled(false);
            }else{
                transferReqmntViewHolder.txtViewSerial.setVisibility(View.GONE);
                transferReqmntViewHolder.checkBox.setVisibility(View.VISIBLE);
                selectAll.setEnabled(!containsBatchItem());
                transferReqmntViewHolder.txtQuantity.setEnabled(!checkedList.contains(curr) && openItemList.contains(curr));
            }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Scans the whole list on every non-batch bind and returns true at the first batch item.
     */
    private boolean containsBatchItem() {
        for (TRItems item : list) {
            if (item.isBatch) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Only stores the position. The highlight appears when rows are next bound, so the caller must
	 * refresh the adapter.
	 */
	public void setScanned(int position) {
		this.scannedPosition = position;
	}

	/**
	 * Adds the item only once even if called repeatedly. It then updates the select-all state and
	 * rebinds all rows, so the quantity and checkbox show.
	 */
	public void updateCheckedList(TRItems item) {
        if(!checkedList.contains(item)) {
            checkedList.add(item);
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * An empty selection gives noneSelected with submit disabled. A selection of every open item
     * gives allSelected. Anything between gives someSelected.
     */
    public void updateSelectAllState() {
        if(checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        }
        else if(checkedList.size() == openItemList.size()) {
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
     * Returns the adapter's own list object, so changes the caller makes alter the selection the
     * adapter uses.
     */
    public ArrayList<TRItems> getCheckedList() {

        return checkedList;
    }
}
