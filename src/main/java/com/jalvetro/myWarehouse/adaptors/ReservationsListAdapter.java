/*
 * Binds reservation headers to rows inflated from reservations_list_content and passes each row
 * tap, as an adapter position, to the subclass's onItemClick. The list is kept by reference and
 * read on every bind and count, so the owner's changes show only after it notifies the adapter.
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

import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * Lists reservation headers: number, recipient, plant and issued against reserved quantity.
 * Subclasses decide in onItemClick what a row tap opens.
 */
public abstract class ReservationsListAdapter extends RecyclerView.Adapter<ReservationsListAdapter.ReservationViewHolder> {
    /**
     * Never copied; getItemCount and onBindViewHolder both read it directly, so it must not be
     * null.
     */
    private ArrayList<ReservationHeader> list;
    private Context context;

    /**
     * Gets the position at tap time, which can be RecyclerView.NO_POSITION (-1) while the row is
     * being removed.
     */
    public abstract void onItemClick(int position);

    public ReservationsListAdapter(ArrayList<ReservationHeader> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ReservationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reservations_list_content, parent, false);
        return new ReservationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ReservationViewHolder holder, int position) {
        final ReservationHeader header = list.get(position);
        holder.txtReservation.setText(context.getString(R.string.lblDoc, header.getReservation()));
        holder.txtRecipient.setText(header.getRecipient());
        holder.txtPlant.setText(header.getPlant());
        // The two arguments are the issued quantity and then the reserved quantity, in the order
        // the string resource expects.
        holder.txtQuantity.setText(context.getString(R.string.lblIssuedVsReservedQty, header.getIssuedQty(), header.getQuantity()));
        // A new listener on every bind replaces the old one, so a recycled holder never reports
        // taps for the row it showed before.
        holder.mainContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than taken from the bind
                // argument, so it stays right after rows above are inserted or removed.
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks each view up once per holder so rebinding does not call findViewById again.
     */
    class ReservationViewHolder extends RecyclerView.ViewHolder {
        final TextView txtReservation;
        final TextView txtRecipient;
        final TextView txtPlant;
        final TextView txtQuantity;
        final LinearLayout mainContentLayout;

        ReservationViewHolder(View view) {
            super(view);
            txtReservation = view.findViewById(R.id.txtReservation);
            txtRecipient = view.findViewById(R.id.txtRecipient);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            mainContentLayout = view.findViewById(R.id.mainContentLayout);
        }
    }
}
