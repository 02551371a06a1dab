/*
 * Shows a list of document numbers and keeps one selected position. A tap records the tapped row's
 * position and redraws every row, so only that row is light blue. It then passes the row's number
 * to the owner's onPurchaseOrderSelectSuccess. A null list counts as zero rows.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * Lists the document numbers a search found. A tap marks the row and hands its number to
 * onPurchaseOrderSelectSuccess, which the owner supplies.
 */
public abstract class DocSearchListAdapter extends RecyclerView.Adapter<DocSearchListAdapter.DocSearchHolder> {

    private ArrayList<String> documentList;
    private Context context;
    /**
     * NO_POSITION (-1) matches no row, so every row starts white.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public DocSearchListAdapter(Context context, ArrayList<String> documentList) {
        this.context = context;
        this.documentList = documentList;
    }

    protected abstract void onPurchaseOrderSelectSuccess(String purchaseOrderNumber);

    @NonNull
    @Override
    public DocSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_search_list_item, parent, false);
        return new DocSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DocSearchHolder holder, int position) {
        holder.txtDocNum.setText(documentList.get(position));
        holder.itemView.setBackgroundColor(context.getResources().getColor(
                position == selectedPosition ? R.color.lightBlue : R.color.white));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not when it was bound, so the
                // highlight follows the row's current place.
                selectedPosition = holder.getAdapterPosition();
                // Rebinds every row, so the previously selected row turns white again.
                notifyDataSetChanged();
                // The owner is called after the redraw request, with the number at the new
                // selection.
                onPurchaseOrderSelectSuccess(documentList.get(selectedPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from it.
        return documentList == null ? 0 : documentList.size();
    }

    public class DocSearchHolder extends RecyclerView.ViewHolder {

        final TextView txtDocNum;

        public DocSearchHolder(@NonNull View itemView) {
            super(itemView);
            txtDocNum = itemView.findViewById(R.id.txtDocNum);
        }
    }
}
