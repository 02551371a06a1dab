/*
 * Lists maintenance order headers in a RecyclerView and, in material mode, lets the user choose
 * orders with a checkbox on each row. Each choice is kept both in checkedList and in the header's
 * own checked flag. A select-all ImageButton rebuilds checkedList from openItemsList.
 * updateSelectAllState then turns the selection size into one of three states, which set the
 * button image and whether submit is enabled. Each row also shows order details, the error popup
 * and a colour strip chosen from the order's issue indicator. Row taps go to OnClickCallbacks with
 * the current adapter position.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MaintenanceOrderListAdapter extends RecyclerView.Adapter<MaintenanceOrderListAdapter.MyViewHolder> {

    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int  noneSelected = 3;

    private final ImageButton selectAll;
    private final Button submit;
    private final OnClickCallbacks callbacks ;
    private final ArrayList<MaintOrderHeader> list;
    private  final Context context;

    /**
     * The list of chosen headers, which callers read through getCheckedList.
     */
    private ArrayList<MaintOrderHeader> checkedList = new ArrayList<>();
    private ArrayList<MaintOrderHeader> openItemsList = new ArrayList<>();
    private int state = noneSelected;
    private boolean isMaterial;

    public MaintenanceOrderListAdapter(Context context, ImageButton selectAll, Button submit, OnClickCallbacks callbacks, ArrayList<MaintOrderHeader> list) {
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
        this.selectAll = selectAll;
        this.submit = submit;
        isMaterial = false;

        // A tap with nothing or only part selected checks every open item. A tap with everything
        // selected unchecks them all and leaves checkedList empty. For example, with 3 open items
        // and 1 checked, one tap gives 3 checked and the allSelected state.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedList.clear();

                if(state == noneSelected || state == someSelected) {
                    for (MaintOrderHeader item : openItemsList) {
                        item.setChecked(true);
                        checkedList.add(item);
                    }
                } else if (state == allSelected){
                    for (MaintOrderHeader item : openItemsList) {
                        item.setChecked(false);
                    }
                }

                updateSelectAllState();

                // A full rebind is needed so every row's checkbox reloads from the items' new
                // checked flags.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * This method is public, so code that changes checkedList from outside can refresh the button
     * image and submit state.
     */
    public void updateSelectAllState(){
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
        View view = LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.maintenance_order_list_items,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position){
        final MaintOrderHeader curr =list.get(position);

        if(isMaterial){
            holder.chkboxHeaderItem.setVisibility(View.VISIBLE);
            // The checkbox is disabled when the issued quantity equals zero. compareTo is used
            // rather than equals, so a value with a different scale, such as 0.00, also counts as
            // zero.
            holder.chkboxHeaderItem.setEnabled((curr.getIssuedQty().compareTo(new BigDecimal(0)) == 0 ? false : true));
            // The new listener is attached before setChecked below. Otherwise the reused holder's
            // old listener would run and update the previously bound order instead of this one.
            holder.chkboxHeaderItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains check keeps an order from being added twice when setChecked
                        // re-fires the listener during a rebind.
                        if (!checkedList.contains(curr)) {
                            curr.setChecked(true);
                            checkedList.add(curr);
                            updateSelectAllState();
                        }
                    } else {
                        curr.setChecked(false);
                        checkedList.remove(curr);
                        updateSelectAllState();
                    }
                }
            });
            holder.chkboxHeaderItem.setChecked(curr.isChecked());
            holder.txtQty.setVisibility(View.VISIBLE);

            // A batch order hides its checkbox and disables the shared select-all button, which
            // affects the whole list and not just this row.
            if(curr.isBatch){
                holder.chkboxHeaderItem.setVisibility(View.GONE);
                selectAll.setEnabled(false);
                holder.txtQty.setEnabled(false);
            }
        } else {
            holder.chkboxHeaderItem.setVisibility(View.GONE);
            holder.txtQty.setVisibility(View.GONE);
        }

        // The position is read at click time because rows can shift after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });

        holder.txtOrderNumber.setText(curr.getOrder());
        holder.txtPlant.setText(curr.getPlant());
        holder.txtOrderDesc.setText(curr.getOrderDescription());
        holder.txtReservation.setText(curr.getReservation());
        holder.txtCreatedDate.setText(ZCommon.getFormattedDate(curr.getCreatedOn().getTime()));
        // The item count is filled into the lblItemCount format string.
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));

        // Both branches reset the icon and its listener so a recycled row never shows another
        // order's error.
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

        // An issue indicator of 0 gives light orange and 1 gives light red; any other value falls
        // back to medium green.
        int color;
        switch(curr.getIssueIndicator()){
            case 0:
                color = R.color.ods_light_orange;
                break;
            case 1:
                color = R.color.ods_light_red;
                break;
            default:
                color = R.color.ods_medium_green;
        }
        holder.countedIndicator.setBackgroundResource(color);

    }

    /**
     * Switching mode clears both selection lists, so earlier choices do not carry over.
     */
    public void setIsMaterial(boolean isMaterial){
        this.isMaterial = isMaterial;
        checkedList.clear();
        openItemsList.clear();
        for(MaintOrderHeader item : list){
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnClickCallbacks{
        void onItemClick(int position);
    }

    public ArrayList<MaintOrderHeader> getCheckedList(){
        return checkedList;
    }

    /**
     * Only the list is emptied. The headers' checked flags and the select-all image stay as they
     * were until the rows are rebound or updateSelectAllState runs.
     */
    public void clearCheckedList(){
        checkedList.clear();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        final View countedIndicator;
        final TextView txtMatNo;
        final TextView txtSerialized;
        final TextView txtOrderNumber;
        final TextView txtPlant;
        final TextView txtReservation;
        final TextView txtOrderDesc;
        final TextView txtCreatedDate;
        final ImageView error;
        final CheckBox chkboxHeaderItem;
        final TextView txtItemCount;
        final TextView txtQty;
        final ImageView next;

        /**
         * The view lookups run once per inflated row and the holder reuses them for every order
         * bound to it.
         */
        public MyViewHolder(View v){
            super(v);

            txtOrderNumber = v.findViewById(R.id.txtMaintOrderNumber);
            txtReservation = v.findViewById(R.id.txtReservation);
            txtPlant = v.findViewById(R.id.txtPlant);
            txtItemCount = v.findViewById(R.id.txtItemCount);
            error = v.findViewById(R.id.imgError);
            countedIndicator  = v.findViewById(R.id.countedIndicator3);
            txtMatNo = v.findViewById(R.id.txtMatNo);
            txtSerialized = v.findViewById(R.id.txtSerialized);
            chkboxHeaderItem = v.findViewById(R.id.chkbox_header_item);
            txtQty = v.findViewById(R.id.txt_lbl_qty);
            txtOrderDesc = v.findViewById(R.id.txtOrderDesc);
            txtCreatedDate = v.findViewById(R.id.txtCreatedDate);
            next = v.findViewById(R.id.imageView2);
        }
    }
}
