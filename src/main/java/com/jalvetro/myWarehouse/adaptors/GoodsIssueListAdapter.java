/*
 * Binds each delivery document in a list to a row that shows its number, party, plant and storage
 * location, date, item count, posting status, a coloured indicator and an error icon. The list is
 * held by reference. The only abstract member, onItemClick, is left to subclasses and receives the
 * row position read at tap time.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;

import java.util.ArrayList;

/**
 * Lists delivery documents (outbound, or inbound with isOutboud false); subclasses decide what a
 * row tap does.
 */
public abstract class GoodsIssueListAdapter extends RecyclerView.Adapter<GoodsIssueListAdapter.MyViewHolder> {
    /**
     * Kept by reference, so changes to it appear only after the owner notifies this adapter.
     */
    private final ArrayList<GoodsOutbound> list;
    private Context context;
    /**
     * Outbound rows name the ship-to party, inbound rows the vendor.
     */
    public boolean isOutboud = true;

    public GoodsIssueListAdapter(ArrayList<GoodsOutbound> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent because RecyclerView adds them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_issue_list_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final GoodsOutbound curr = list.get(position);
        holder.txtDeliveryNumber.setText(curr.getDelivery());
        if (isOutboud)
            holder.txtName.setText(context.getString(R.string.genericNumberAndDesc, curr.getShipToParty(), curr.getName()));
        else
            holder.txtName.setText(context.getString(R.string.lblVendorFollowedBy, curr.getVendor()));
        holder.txtPlant.setText(context.getString(R.string.lblPlantStorLoc, curr.getPlant(), curr.getStorLocation()));
        // A delivery date that is not set shows as blank. Otherwise its millisecond value is passed
        // to the formatter.
        holder.txtDeliveryDate.setText(curr.getDeliveryDate() != null ? ZCommon.getFormattedDate(curr.getDeliveryDate().getTime()) : "");
        holder.txtItemCount.setText(context.getString(R.string.lblDeliveryItemCount, curr.getItemCount()));
        // getPostGM true shows Posted; false shows Open.
        holder.txtStatus.setText(curr.getPostGM() ? R.string.lblPosted : R.string.lblOpen);

        // Same colours as the other document lists: red when nothing is issued, orange part way,
        // green when nothing is open.
        if (curr.getIndicator() == 1)
            holder.indicator.setBackgroundResource(R.color.ods_medium_green);
        else if (curr.getIndicator() == 0)
            holder.indicator.setBackgroundResource(R.color.ods_light_orange);
        else
            holder.indicator.setBackgroundResource(R.color.ods_light_red);

        // The error icon is visible only for rows with an error. Its listener is cleared
        // otherwise, so a recycled view does not keep a previous row's popup.
        holder.error.setVisibility(curr.isError() ? View.VISIBLE : View.GONE);
        holder.error.setOnClickListener(curr.isError() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup shows this row's own error message.
                DialogsUtility.showAlertPopup(context,
                        context.getString(R.string.errorTitle),
                        curr.getErrorMsg());
            }
        } : null);

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the position reflects moves.
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row for each document in the list.
        return list.size();
    }

    /**
     * getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being removed or
     * before layout settles, so implementations can receive that value.
     */
    public abstract void onItemClick(int position);

    /**
     * Looks up each row's views once at creation, so binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDeliveryNumber, txtName, txtPlant, txtDeliveryDate, txtItemCount, txtStatus;
        private View indicator;
        private ImageView error;
        private LinearLayout content;

        public MyViewHolder(View view) {
            super(view);
            txtDeliveryNumber = view.findViewById(R.id.txtDeliveryNumber);
            txtName = view.findViewById(R.id.txtName);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtDeliveryDate = view.findViewById(R.id.txtDeliveryDate);
            txtItemCount = view.findViewById(R.id.txtItemCount);
            txtStatus = view.findViewById(R.id.txtStatus);
            indicator = view.findViewById(R.id.countedIndicator);
            error = view.findViewById(R.id.imgError);
            content = view.findViewById(R.id.mainContent);
        }
    }
}
