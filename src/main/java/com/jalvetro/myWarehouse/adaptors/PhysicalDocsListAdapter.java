/*
 * Shows physical inventory document headers as rows with the document number, item count, plant,
 * storage location, document date and a colored count-status marker. An error icon appears only
 * for headers flagged with an error, and tapping it opens a dialog with that header's message. A
 * row tap passes the holder's current adapter position to the abstract onItemClick that subclasses
 * implement. Unlike the item adapters, the scanned highlight comes from each header's own flag
 * rather than a stored position.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;

import java.util.ArrayList;

public abstract class PhysicalDocsListAdapter extends RecyclerView.Adapter<PhysicalDocsListAdapter.PhysicalDocsHolder> {
    private Context context;
    private ArrayList<PhyHeader> list;

    public PhysicalDocsListAdapter(ArrayList<PhyHeader> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public PhysicalDocsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.physical_docs_list_content, parent, false);
        return new PhysicalDocsHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhysicalDocsHolder holder, int position) {
        final PhyHeader currItem= list.get(position);


        holder.txtPhysInvDoc.setText(context.getString(R.string.lblDoc, currItem.getPhysInvDoc()));
        holder.itemIndicator.setText(context.getString(R.string.lblItemCount, currItem.getItemCount()));

        // Status color: empty means light red, A in any case means light orange, and any other
        // value means medium green.
        if(currItem.getCountStatus().isEmpty()){
            holder.countedIndicator.setBackgroundResource(R.color.ods_light_red);
        }else if(currItem.getCountStatus().equalsIgnoreCase("A")){
            holder.countedIndicator.setBackgroundResource(R.color.ods_light_orange);
        }else{
            holder.countedIndicator.setBackgroundResource(R.color.ods_medium_green);
        }


        // The position is read at tap time, so it stays correct after the list shifts without this
        // row being rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(holder.getAdapterPosition());
            }
        });

        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedByNumAndDesc, currItem.getPlant(), currItem.getPlantDescription()));
        holder.txtStorageLocation.setText(context.getString(R.string.lblStorLocFollowedByNumAndDesc, currItem.getStorLocation(), currItem.getStorLocDescription()));
        holder.txtPlannedDate.setText(ZCommon.getFormattedDate(currItem.getDocumentDate().getTime()));

        holder.error.setVisibility( currItem.isError() ? View.VISIBLE : View.GONE);
        // The listener is cleared for headers without an error, so a recycled row cannot open an
        // earlier header's message.
        holder.error.setOnClickListener(currItem.isError() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogsUtility.showAlertPopup(context,
                        context.getString(R.string.errorTitle),
                        currItem.getErrorMsg());
            }
        } : null );


        // The uncounted label always shows 0 here, whatever the header holds.
        holder.txtUncountedQuantity.setText(context.getString(R.string.lblUncounted, "0"));
        // Both branches set the background because rows are recycled; the else restores the
        // layout's own background captured in the holder.
        if(currItem.isScanned()){
            holder.mainContentLayout.setBackgroundResource(R.color.lightBlue);
        }else{
            holder.mainContentLayout.setBackground(holder.defaultBackground);
        }

    }

    public abstract void onItemClick(int position);

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PhysicalDocsHolder extends RecyclerView.ViewHolder{
        final View countedIndicator;
        final TextView txtPhysInvDoc, txtPlant, txtStorageLocation, txtPlannedDate, txtItemsQuantity, lblQuantity, txtUncountedQuantity;
        final LinearLayout mainContentLayout;
        final Drawable defaultBackground;
        final TextView itemIndicator;
        final ImageView error;

        PhysicalDocsHolder(View itemView) {
            super(itemView);
            countedIndicator = itemView.findViewById(R.id.countedIndicator);
            error = itemView.findViewById(R.id.imgError);
            txtPhysInvDoc = itemView.findViewById(R.id.txtPhysInvDoc);
            txtPlant = itemView.findViewById(R.id.txtPlant);
            txtStorageLocation = itemView.findViewById(R.id.txtStorageLocation);
            txtPlannedDate = itemView.findViewById(R.id.txtPlannedDate);
            txtItemsQuantity = itemView.findViewById(R.id.txtItemsQuantity);
            lblQuantity = itemView.findViewById(R.id.lblQuantity);
            txtUncountedQuantity = itemView.findViewById(R.id.txtUncountedQuantity);
            mainContentLayout = itemView.findViewById(R.id.mainContentLayout);
            // Captured once at creation, before any highlight is applied, so binding can later put
            // the original background back.
            defaultBackground = mainContentLayout.getBackground();
            itemIndicator =  itemView.findViewById(R.id.Indicator);
        }
    }

}
