/*
 * Shows one row per serial number string, each with a delete button whose tap passes the row's
 * position to onDeleteSerialNumber. The adapter never changes serialList itself; the owner updates
 * the list and notifies the adapter.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * The serial numbers entered for one item. The owner decides what a deletion does.
 */
public abstract class SerialItemsAdapter extends RecyclerView.Adapter<SerialItemsAdapter.SerialViewHolder> {

    private ArrayList<String> serialList;
    private Context context;

    public SerialItemsAdapter(ArrayList<String> serialList, Context context) {
        this.serialList = serialList;
        this.context = context;
    }

    /**
     * Gets the position at tap time; it is RecyclerView.NO_POSITION (-1) if the row is already
     * being removed.
     */
    public abstract void onDeleteSerialNumber(int position);

    public class SerialViewHolder extends RecyclerView.ViewHolder {

        TextView txtSerialNumber;
        Button btnDelete;

        public SerialViewHolder(View itemView) {
            super(itemView);
            txtSerialNumber = itemView.findViewById(R.id.txtSerialNumber);
            btnDelete = itemView.findViewById(R.id.btnDeleteSerial);
        }
    }

    @Override
    public SerialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.serial_number_list_item, parent, false);
        return new SerialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SerialViewHolder holder, int position) {
        holder.txtSerialNumber.setText(serialList.get(position));
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the position stays right after earlier serials are deleted.
                onDeleteSerialNumber(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be set before any serials exist and
        // onBindViewHolder is then never called.
        return serialList == null ? 0 : serialList.size();
    }
}
