/*
 * Binds a list of MaterialHeaderItems to rows of the other_items_list_content layout, one row per
 * list entry. onCreateViewHolder inflates a row and its holder caches the views. onBindViewHolder
 * then fills those views from the item at that position. It paints the row light blue when the
 * position matches the one stored by setScanned, and white otherwise.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

public class OtherItemsListAdapter extends RecyclerView.Adapter<OtherItemsListAdapter.OtherItemsViewHolder> {

    private Context context;
    private ArrayList<MaterialHeaderItems> list = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is highlighted until setScanned is called.
     */
    private int scannedPosition = -1;

    public OtherItemsListAdapter(Context context, ArrayList<MaterialHeaderItems> list) {
        this.context = context;
        // The caller's list reference is kept, so later changes to it show up once the caller
        // notifies the adapter.
        this.list = list;
    }

    @Override
    public OtherItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_items_list_content, parent, false);
        return new OtherItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OtherItemsViewHolder holder, int position) {
        MaterialHeaderItems currItem = list.get(position);
        holder.txtItem.setText(context.getString(R.string.genericNumberAndDesc, currItem.getMaterial(), currItem.getMatDocItm()));
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, currItem.getPlant()));
        holder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, currItem.getStgeLoc()));
        // intValue drops any fraction, so an entry quantity of 2.75 shows as 2.
        holder.txtReqQuantity.setText(context.getString(R.string.lblTxtEntryQty, currItem.getEntryQnt().intValue()));
        holder.txtMvmtTyp.setText(currItem.getMoveType());
        // Both branches set a color because rows are recycled; without the else, a reused row
        // would keep the highlight from an earlier position.
        if(position == scannedPosition){
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        } else {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the position; the highlight moves only when rows are rebound, so the caller must
     * notify the adapter.
     */
    public void setScanned(int position){
        scannedPosition = position;
    }

    public class OtherItemsViewHolder extends RecyclerView.ViewHolder{
        final TextView txtItem, txtPlant, txtStorageLocation, txtReqQuantity, txtMvmtTyp;
        final View mainContent;
        public OtherItemsViewHolder(View view) {
            super(view);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtReqQuantity = view.findViewById(R.id.txtReqQnt);
            txtItem = view.findViewById(R.id.txtItem);
            txtMvmtTyp = view.findViewById(R.id.txtMvmtTyp);
            mainContent = view.findViewById(R.id.mainContentLayout);
        }
    }
}
