/*
 * Shows transfer order headers in a RecyclerView and, in two-step mode, lets the user tick the
 * unconfirmed ones for a batch submit. The code keeps selection in two places that must stay in
 * step: each header's checked flag and the shared checkedList. That list is measured against
 * openItemsList, the headers without confirmation. Row checkboxes and the selectAll button both
 * change the selection and then call updateSelectAllState, which redraws the selectAll icon and
 * enables or disables submit. setIsMaterial must run before selection can work, since it is the
 * only code that fills openItemsList.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;

import java.util.ArrayList;

public class TransferOrderAdapter extends RecyclerView.Adapter<TransferOrderAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TOHeader> list;
    private OnClickCallbacks callbacks;
    /**
     * Live selection; getCheckedList hands out this same instance, so callers can see and change
     * the adapter's state through it.
     */
    private ArrayList<TOHeader> checkedList = new ArrayList<>();
    /**
     * Unconfirmed headers, rebuilt only by setIsMaterial; until that runs this list is empty and
     * the selectAll button selects nothing.
     */
    private ArrayList<TOHeader> openItemsList = new ArrayList<>();
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    /**
     * Decides what the next tap on selectAll does: from none or some it checks every open header,
     * and from all it unchecks them.
     */
    private int state = noneSelected;
    private ImageButton selectAll;
    private Button submit;
    private boolean isTwoStep;

    public interface OnClickCallbacks {
        void onItemClick(int pos);
    }

    public TransferOrderAdapter(Context context, ImageButton selectAll, Button submit, OnClickCallbacks callbacks, ArrayList<TOHeader> list)
    {
        this.list = list;
        this.context = context;
        this.callbacks=callbacks;
        this.selectAll = selectAll;
        this.submit = submit;
        this.isTwoStep = false;
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means checking everything cannot leave duplicates, and unchecking
                // everything leaves the list empty.
                checkedList.clear();
                if ((state == noneSelected) || (state == someSelected)) {
                    for (TOHeader header: openItemsList
                         ) {
                        header.setChecked(true);
                        checkedList.add(header);
                    }
                } else if (state == allSelected){
                    for (TOHeader header: openItemsList
                         ) {
                        header.setChecked(false);
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        final CheckBox checkBox;
        final TextView txtTransferOrder;
        final TextView txtWareHouse;
        final TextView txtCreatedDate;
        final TextView txtShipmentType;
        final TextView txtItemCount;
        final TextView txtMoveType;
        final ImageView error;
        final View countedIndicator;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTransferOrder = itemView.findViewById(R.id.txt_transfer_order_num);
            txtWareHouse = itemView.findViewById(R.id.txt_warehouse);
            txtCreatedDate = itemView.findViewById(R.id.txtCreatedDate);
            txtShipmentType = itemView.findViewById(R.id.txt_shipment);
            txtItemCount = itemView.findViewById(R.id.txtItemCount);
            txtMoveType = itemView.findViewById(R.id.txt_movement_typ);
            error = itemView.findViewById(R.id.imgError);
            countedIndicator = itemView.findViewById(R.id.countedIndicator);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transfer_order_list_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TOHeader toHeader = list.get(position);

        if (isTwoStep) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(!toHeader.getConfirmation());

            CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged (CompoundButton buttonView,boolean checked) {
                    if (checked) {
                        if (!checkedList.contains(toHeader))
                        {
                            toHeader.setChecked(true);
                            checkedList.add(toHeader);
                            updateSelectAllState();
                        }
                    } else {
                        toHeader.setChecked(false);
                        checkedList.remove(toHeader);
                        updateSelectAllState();
                    }
                }
            };
            // The listener is attached before the box is restored from the header's flag, so
            // restoring a ticked box fires this row's own listener; the contains check keeps the
            // header from being added twice.
            holder.checkBox.setOnCheckedChangeListener(changeListener);
            holder.checkBox.setChecked(toHeader.isChecked());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it stays right
                // after rows move.
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.txtTransferOrder.setText(toHeader.getTransferOrder());
        holder.txtCreatedDate.setText(ZCommon.getFormattedDate(toHeader.getCreationDate().getTime()));
        holder.txtWareHouse.setText(toHeader.getWarehouseNum());
        holder.txtMoveType.setText(toHeader.getWhMovType());
        holder.txtShipmentType.setText(toHeader.getShipmentTyp());
        // Example: 3 open items out of 10 pass 3 and 10 into the lblOpenItems format string.
        holder.txtItemCount.setText(context.getString(R.string.lblOpenItems, toHeader.getOpenItemCount(), toHeader.getItemCount()));
        holder.error.setVisibility(toHeader.isError() ? View.VISIBLE : View.GONE);
        // Rows without an error get a null listener, which drops any listener left on this
        // recycled holder by an earlier bind.
        holder.error.setOnClickListener(toHeader.isError() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogsUtility.showAlertPopup(context, context.getString(R.string.errorTitle), toHeader.getErrorMsg());
            }
        } : null);
        // Green marks a confirmed header, light red one that is still open.
        holder.countedIndicator.setBackgroundResource(toHeader.getConfirmation()? R.color.ods_medium_green: R.color.ods_light_red);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Switches mode and resets the whole selection: every header flag, checkedList, the state, the
     * icon and submit. It then rebuilds openItemsList from the current list, so it has to run
     * again after the list changes. It redraws no rows itself, so the new mode shows only when
     * rows are bound again.
     */
    public void setIsMaterial(boolean isMaterial) {
        this.isTwoStep = isMaterial;
        checkedList.clear();
        openItemsList.clear();
        state = noneSelected;
        selectAll.setImageResource(R.drawable.checkbox_unchecked);
        submit.setEnabled(false);
        for (TOHeader header : list
             ) {
            header.setChecked(false);
            if (!header.getConfirmation()) {
                openItemsList.add(header);
            }
        }
    }

    public ArrayList<TOHeader> getCheckedList() {
        return checkedList;
    }

    /**
     * Example: with 4 open headers, 0 checked gives none with submit disabled, 4 gives all and 2
     * gives some; submit is enabled whenever at least one header is checked.
     */
    public void updateSelectAllState() {
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.size() == openItemsList.size()){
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
     * Empties the selection only; header flags, state, icon and submit keep their values until
     * updateSelectAllState or setIsMaterial runs.
     */
    public void clearCheckedList() {
        checkedList.clear();
    }
}
