/*
 * Lists transfer requirement headers in a RecyclerView, showing each one's number, plant, material
 * document, warehouse, dates and item count. Tapping a row passes its current adapter position to
 * the OnClickCallbacks given in the constructor. A header flagged with an error shows an icon that
 * opens an alert with its message. Only the select-all button drives selection, since each row's
 * checkbox is hidden when bound: it marks every header checked or unchecked, then
 * updateSelectAllState sets the icon and enables submit.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;

import java.util.ArrayList;

public class TransferRequirementAdapter extends RecyclerView.Adapter<TransferRequirementAdapter.MyViewHolder> {

    private static final int noneSelected = 3;
    private static final int someSelected = 2;
    private static final int allSelected = 1;
    private OnClickCallbacks callbacks;
    /**
     * checkedList holds the headers picked by select-all. openItemsList starts empty, but the
     * constructor points it at the list passed in.
     */
    private ArrayList<TRHeader> list, checkedList = new ArrayList<>(), openItemsList = new ArrayList<>();
    private Context context;
    private int state = noneSelected;
    private ImageButton selectAll;
    private Button submit;

    public TransferRequirementAdapter(Context context, ImageButton selectAll, Button submit,
                                      OnClickCallbacks callbacks, ArrayList<TRHeader> list) {
        this.list = list;
        // Both fields now name the same list object, so select-all marks every header the adapter
        // shows.
        this.openItemsList = list;
        this.context = context;
        this.callbacks = callbacks;
        this.selectAll = selectAll;
        this.submit = submit;
        this.selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so each click rebuilds the selection. In the deselect branch it
                // stays empty, which updateSelectAllState turns into noneSelected with submit
                // disabled.
                checkedList.clear();
                if(state == noneSelected || state == someSelected) {
                    for(TRHeader item : openItemsList) {
                        item.setChecked(true);
                        checkedList.add(item);
                    }
                }
                else if(state == allSelected) {
                    // Only the checked flags are reset here, since checkedList was already emptied
                    // above.
                    for(TRHeader item : openItemsList) {
                        item.setChecked(false);
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTransferRequirement;
        final TextView txtPlant;
        final TextView txtMatDoc;
        final TextView txtWareHouse;
        final TextView txtPlannedDate;
        final TextView txtCreatedDate;
        final TextView txtItemCount;
        final ImageView error;
        final View countedIndicator;
        final CheckBox checkBox;

        public MyViewHolder(View v) {
            super(v);
            txtTransferRequirement = v.findViewById(R.id.txt_transfer_requirement_num);
            txtPlant = v.findViewById(R.id.txtPlant);
            txtMatDoc = v.findViewById(R.id.txtMatDoc);
            txtWareHouse = v.findViewById(R.id.txt_warehouse);
            txtPlannedDate = v.findViewById(R.id.txt_planned_date);
	        txtCreatedDate = v.findViewById(R.id.txtCreatedDate);
            txtItemCount = v.findViewById(R.id.txtItemCount);
            error = v.findViewById(R.id.imgError);
            countedIndicator = v.findViewById(R.id.countedIndicator);
            checkBox = v.findViewById(R.id.checkBox);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_requirement_list_items, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        final TRHeader header = list.get(i);
        // The checkbox is hidden on every row, so there is no per-row selection. checkedList
        // changes only through select-all and clearCheckedList.
        myViewHolder.checkBox.setVisibility(View.GONE);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from i, so it stays correct
                // if the row moved after binding.
                callbacks.onItemClick(myViewHolder.getAdapterPosition());
            }
        });
        myViewHolder.txtTransferRequirement.setText(header.getTRNumber());
        myViewHolder.txtCreatedDate.setText(ZCommon.getFormattedDate(header.getCreatedOn().getTime()));
        myViewHolder.txtPlant.setText(header.getPlant());
        myViewHolder.txtMatDoc.setText(header.getMaterialDoc());
        myViewHolder.txtWareHouse.setText(header.getWarehouseNum());
        myViewHolder.txtPlannedDate.setText(ZCommon.getFormattedDate(header.getPlannedDate().getTime()));
        myViewHolder.txtItemCount.setText(context.getString(R.string.lblItemCount, header.getItemNumber()));
        myViewHolder.error.setVisibility(header.isError() ? View.VISIBLE : View.GONE);
        // Without an error the listener is set to null, so a recycled row that showed an error
        // does not keep the previous header's alert.
        myViewHolder.error.setOnClickListener(header.isError() ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogsUtility.showAlertPopup(context, context.getString(R.string.errorTitle), header.getErrorMsg());
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the adapter's own list object, not a copy.
     */
    public ArrayList<TRHeader> getCheckedList() {
        return checkedList;
    }

    /**
     * The full state is measured against openItemsList, which is the whole list.
     */
    public void updateSelectAllState() {
        if(checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        }
        else if(checkedList.size() == openItemsList.size()) {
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
     * Only empties the list. State, icon and submit button keep their old values until
     * updateSelectAllState is called.
     */
    public void clearCheckedList() {
        checkedList.clear();
    }

    /**
     * Implemented by the caller; onItemClick receives the tapped row's adapter position.
     */
    public interface OnClickCallbacks {
        void onItemClick(int position);
    }
}
