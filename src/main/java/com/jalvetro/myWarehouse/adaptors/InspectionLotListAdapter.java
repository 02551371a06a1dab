/*
 * Shows a caller-supplied list of inspection lots in a RecyclerView, one row per lot, with the lot
 * number, formatted start date, plant, PO number and vendor. The adapter keeps the caller's list
 * object itself rather than a copy. Tapping a row passes its current adapter position to the
 * caller's OnClickCallbacks. A lot flagged with a post error shows an error icon that opens its
 * message in an alert popup. The adapter also holds a checked list and a select-all state that
 * sets the select-all button image and whether submit is enabled.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionLot;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;

import java.util.ArrayList;

public class InspectionLotListAdapter extends RecyclerView.Adapter<InspectionLotListAdapter.MyViewHolder> {

    /**
     * The three state codes are only compared for equality, so their numeric values just need to
     * differ.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int  noneSelected = 3;

    private final ImageButton selectAll;
    private final Button submit;
    private final OnClickCallbacks callbacks ;
    private final ArrayList<InspectionLot> list;
    private  final Context context;

    private ArrayList<InspectionLot> checkedList = new ArrayList<>();
    private ArrayList<InspectionLot> openItemsList = new ArrayList<>();
    /**
     * Starts as noneSelected to match the empty checkedList.
     */
    private int state = noneSelected;
    private boolean isMaterial;

    public InspectionLotListAdapter(Context context, ImageButton selectAll, Button submit, OnClickCallbacks callbacks, ArrayList<InspectionLot> list) {
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
        this.selectAll = selectAll;
        this.submit = submit;
        isMaterial = false;
    }

    /**
     * Empty is tested first, so with both lists empty the state is noneSelected. Otherwise a full
     * match means all selected, and anything in between is partial: with 2 of 5 open items
     * checked, the state is someSelected, the intermediate image shows and submit stays enabled.
     */
    private void updateSelectAllState(){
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

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.inspection_lot_list_content,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position){
        final InspectionLot curr =list.get(position);

        // The position is read when the click happens rather than captured at bind time, because
        // the row may have moved since it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });

        holder.txtInspectionLot.setText(curr.getInspectionLotNum());
        // getTime() turns the start date into epoch milliseconds, which ZCommon.getFormattedDate
        // formats.
        holder.txtCreatedDate.setText(ZCommon.getFormattedDate(curr.getInspectionStartDate().getTime()));
        holder.txtPlant.setText(curr.getPlant());
        holder.txtPoNum.setText(curr.getPoNumber());
        holder.txtVendor.setText(curr.getVendor());

        // Both branches set visibility and the listener because holders are reused; otherwise a
        // recycled row could keep the previous lot's error icon and popup.
        if(curr.isPostError()){
            holder.error.setVisibility(View.VISIBLE);
            holder.error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogsUtility.showAlertPopup(context, context.getString(R.string.errorTitle), curr.getErrorMsg());
                }
            });
        } else {
            holder.error.setVisibility(View.GONE);
            holder.error.setOnClickListener(null);
        }

    }

    /**
     * Changing the mode also drops both selection lists.
     */
    public void setIsMaterial(boolean isMaterial){
        this.isMaterial = isMaterial;
        checkedList.clear();
        openItemsList.clear();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnClickCallbacks{
        void onItemClick(int position);
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change the adapter's
     * selection.
     */
    public ArrayList<InspectionLot> getCheckedList(){ return checkedList; }

    public void clearCheckedList(){ checkedList.clear(); }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        final View countedIndicator;
        final TextView txtPoNum;
        final TextView txtInspectionLot;
        final TextView txtPlant;
        final TextView txtVendor;
        final TextView txtCreatedDate;
        final ImageView error;
        final CheckBox chkboxHeaderItem;
        final TextView txtItemCount;
        final TextView txtQty;

        /**
         * Views are looked up once when the row is inflated and reused on every bind.
         */
        public MyViewHolder(View v){
            super(v);

            txtInspectionLot = v.findViewById(R.id.txtInspectionLot);
            txtPlant = v.findViewById(R.id.txtPlant);
            txtCreatedDate = v.findViewById(R.id.txtCreatedDate);
            txtVendor = v.findViewById(R.id.txtVendor);
            txtItemCount = v.findViewById(R.id.txtItemCount);
            error = v.findViewById(R.id.imgError);
            countedIndicator  = v.findViewById(R.id.countedIndicator3);
            chkboxHeaderItem = v.findViewById(R.id.chkbox_header_item);
            txtQty = v.findViewById(R.id.txt_lbl_qty);
            txtPoNum = v.findViewById(R.id.txtPoNum);
        }
    }
}
