/*
 * Shows material master records with material, base unit, material type and old material number,
 * and keeps a single highlighted selection. A row tap reports the row's position through
 * OnClickCallbacks, records that record as selected and rebinds every row, so only the selected
 * record's row gets the highlight colour. filterList swaps in a new list and keeps the selection,
 * which is matched by object identity.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialsListDetailsAdapter extends RecyclerView.Adapter<MaterialsListDetailsAdapter.MaterialViewHolder> {

    private ArrayList<MaterialMaster> materialMasterList;
    private Context context;
    private OnClickCallbacks callbacks;
    /**
     * Receives every inflated row view, one entry per holder created, and only grows.
     */
    private List<View> itemViewList = new ArrayList<View>();
    /**
     * The selected record itself rather than its position, so the highlight stays with it when
     * filterList moves it; null until the first tap.
     */
    private MaterialMaster selected;

    public MaterialsListDetailsAdapter(Context context, ArrayList<MaterialMaster> materialMasterList, OnClickCallbacks callbacks) {

        this.context = context;
        this.materialMasterList = materialMasterList;
        this.callbacks = callbacks;
    }


    public class MaterialViewHolder extends RecyclerView.ViewHolder {

        TextView txtMatDesc, txtMatUnit, txtMatType, txtOldMatNum;
        LinearLayout llMaterialItems;

        public MaterialViewHolder(View itemView) {
            super(itemView);

            txtMatDesc = itemView.findViewById(R.id.txtViewMatName);
            txtMatUnit = itemView.findViewById(R.id.txtViewMatUnit);
            txtMatType = itemView.findViewById(R.id.txtViewMatType);
            txtOldMatNum = itemView.findViewById(R.id.txtViewOldMatNum);
            llMaterialItems = itemView.findViewById(R.id.llMaterialItems);

        }
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_list_details, parent, false);
        itemViewList.add(itemView);
        return new MaterialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {

        final MaterialMaster materialMaster = materialMasterList.get(position);
        holder.txtMatDesc.setText(materialMaster.getMaterial());
        holder.txtMatUnit.setText(materialMaster.getBaseUnit());
        holder.txtMatType.setText(materialMaster.getMaterialType());
        holder.txtOldMatNum.setText(materialMaster.getOldMaterialNumber());


        // Reference comparison: a list holding a different object with the same content does not
        // highlight it.
        if (materialMaster == selected) {
            holder.llMaterialItems.setBackgroundColor(context.getResources().getColor(R.color.backgroundColor));
        } else {
            holder.llMaterialItems.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        //notify the caller and highlight the clicked row
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position refers to the list currently shown, so after filterList the caller
                // must index the filtered list, not the full one.
                callbacks.onItemClick(holder.getAdapterPosition());

                selected = materialMaster;
                // notifyDataSetChanged then rebinds every row, which clears the previous highlight
                // and paints this row again.
                holder.llMaterialItems.setBackgroundColor(context.getResources().getColor(R.color.backgroundColor));
                notifyDataSetChanged();
            }
        });


    }

    public void filterList(ArrayList<MaterialMaster> filteredMaterialMasterList) {
        // Stores the caller's list itself and keeps selected, so a selected record that is still
        // in the new list stays highlighted.
        materialMasterList = filteredMaterialMasterList;

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return materialMasterList.size();
    }

    public interface OnClickCallbacks {

        void onItemClick(int pos);
    }
}
