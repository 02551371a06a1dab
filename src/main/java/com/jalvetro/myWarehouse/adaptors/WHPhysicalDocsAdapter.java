/*
 * RecyclerView adapter with one row per physical-inventory document header. Each row shows the
 * document number, open and total item counts, warehouse, storage type, formatted planned date and
 * a status colour strip. Row taps go to the OnClickCallbacks passed in, with the row position. The
 * list is kept by reference, so getItemCount follows its current size.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

public class WHPhysicalDocsAdapter extends RecyclerView.Adapter<WHPhysicalDocsAdapter.WHPhysicalDocsViewHolder>{
    private ArrayList<WHPhyHeader> list;
    private Context context;
    private OnClickCallbacks callbacks;

    public WHPhysicalDocsAdapter(ArrayList<WHPhyHeader> list, Context context, OnClickCallbacks callbacks){
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
    }
    @NonNull
    @Override
    public WHPhysicalDocsAdapter.WHPhysicalDocsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wh_physical_docs_list_content, parent, false);
        return new WHPhysicalDocsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WHPhysicalDocsAdapter.WHPhysicalDocsViewHolder holder, final int position) {
        final WHPhyHeader whPhyHeader = list.get(position);

        // Each label comes from a format string resource filled with the header's value, so
        // wording and layout live in resources.
        holder.txtPhysInvDoc.setText(context.getString(R.string.lblDoc, whPhyHeader.getPhyInvDoc()));
        holder.itemIndicator.setText(context.getString(R.string.lblOpenItems, whPhyHeader.getOpenItemCount(), whPhyHeader.getItemCount()));
        holder.txtWarehouse.setText(context.getString(R.string.lblWarehouse, whPhyHeader.getWarehouse()));
        holder.txtStorageType.setText(context.getString(R.string.lblStorageTyp, whPhyHeader.getStorageType()));
        // The planned date is passed to ZCommon.getFormattedDate as its epoch-millisecond time
        // value.
        holder.txtPlannedDate.setText(ZCommon.getFormattedDate(whPhyHeader.getPlanCountDate().getTime()));
        // Status "Z" gives green and "A" gives orange, compared case-insensitively; any other
        // status gives red.
        holder.countedIndicator.setBackgroundResource(whPhyHeader.getStatus().equalsIgnoreCase("Z") ? R.color.ods_medium_green : whPhyHeader.getStatus().equalsIgnoreCase("A") ? R.color.ods_light_orange : R.color.ods_light_red) ;
        // The callback receives the position captured at bind time, which indexes the list given
        // to the constructor.
        holder.mainContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated layout for reuse on every bind.
     */
    class WHPhysicalDocsViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPhysInvDoc;
        final TextView txtWarehouse;
        final TextView txtStorageType;
        final TextView txtPlannedDate;
        final TextView itemIndicator;
        final View countedIndicator;
        final LinearLayout mainContentLayout;

        WHPhysicalDocsViewHolder(View view) {
            super(view);
            countedIndicator = view.findViewById(R.id.countedIndicator);
            txtPhysInvDoc = view.findViewById(R.id.txtPhysInvDoc);
            txtWarehouse = view.findViewById(R.id.txtWarehouse);
            txtStorageType = view.findViewById(R.id.txtStorageType);
            txtPlannedDate = view.findViewById(R.id.txtPlannedDate);
            mainContentLayout = view.findViewById(R.id.mainContentLayout);
            itemIndicator = view.findViewById(R.id.Indicator);

        }
    }

    /**
     * Implemented by the owner to react to a tapped document; pos indexes the adapter's list.
     */
    public interface OnClickCallbacks{
        void onClick(int pos);
    }
}
