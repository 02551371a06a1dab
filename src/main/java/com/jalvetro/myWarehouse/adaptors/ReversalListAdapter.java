/*
 * Lists material document headers as rows showing document number, posting date, user, reference
 * document and item count. Row taps are reported to the owner through OnClickCallbacks. The
 * adapter keeps no selection state; the callback receives only a position, which indexes the list
 * passed to the constructor.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

public class ReversalListAdapter extends RecyclerView.Adapter<ReversalListAdapter.ReversalsHolder> {
    private ArrayList<MaterialHeader> list;
    private Context context;
    private OnClickCallbacks callbacks;

    public ReversalListAdapter(ArrayList<MaterialHeader> list, Context context, OnClickCallbacks callbacks) {
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
    }

    @NonNull
    @Override
    public ReversalsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reversals_list_content, parent, false);
        return new ReversalsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReversalsHolder holder, int position) {
        final MaterialHeader currentHeader = list.get(position);
        // The listener is set on every bind and reads getAdapterPosition at tap time. A recycled
        // row therefore reports the row it currently shows, not the position it was first bound
        // at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });

        holder.txtMatDoc.setText(currentHeader.getMatDoc());
        // The posting date reaches ZCommon.getFormattedDate as epoch milliseconds taken from
        // getTime.
        holder.txtPostingDate.setText(ZCommon.getFormattedDate(currentHeader.getPstngDate().getTime()));
        holder.txtUser.setText(currentHeader.getUserName());
        holder.txtRefDoc.setText(currentHeader.getRefDocNoLong());
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, currentHeader.getItemCount()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views of one reversals_list_content row, looked up once per inflated row.
     */
    public class ReversalsHolder extends RecyclerView.ViewHolder {

        final TextView txtMatDoc, txtUser, txtPostingDate, txtItemCount, txtRefDoc;
        final ImageView error;
        final View countedIndicator;

        public ReversalsHolder(@NonNull View itemView) {
            super(itemView);
            txtMatDoc = itemView.findViewById(R.id.txtMatDoc);
            txtUser = itemView.findViewById(R.id.txtUser);
            txtPostingDate = itemView.findViewById(R.id.txtCreatedDate);
            txtItemCount = itemView.findViewById(R.id.txtItemCount);
            txtRefDoc = itemView.findViewById(R.id.txtRefDoc);
            error = itemView.findViewById(R.id.imgError);
            countedIndicator = itemView.findViewById(R.id.countedIndicator3);
        }
    }

    /**
     * Implemented by the owning screen. onItemClick gets the tapped row's adapter position, which
     * is RecyclerView.NO_POSITION (-1) if the row is no longer bound.
     */
    public interface OnClickCallbacks {
        void onItemClick(int position);
    }
}
