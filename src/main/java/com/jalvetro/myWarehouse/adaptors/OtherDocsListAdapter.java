/*
 * Lists material document headers, each row showing the document number, formatted posting date,
 * item count and an error icon for headers flagged as in error. Tapping a row calls the abstract
 * onItemClick with the row's adapter position, so the subclass decides what opening a document
 * does.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

public abstract class OtherDocsListAdapter extends RecyclerView.Adapter<OtherDocsListAdapter.MyViewHolder> {
    private final ArrayList<MaterialHeader> otherDocsList;
    private Context context;


    public OtherDocsListAdapter(ArrayList<MaterialHeader> otherDocsList, Context context) {
        this.otherDocsList = otherDocsList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_docs_list_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MaterialHeader curr = otherDocsList.get(position);
        holder.txtDocNum.setText(curr.getMatDoc());
        // getPstngDate() must be non-null, since getTime() is called on it before
        // ZCommon.getFormattedDate turns the value into display text.
        holder.txtCreatedDate.setText(ZCommon.getFormattedDate(curr.getPstngDate().getTime()));
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));
        // Both branches set visibility, so a recycled row does not keep a previous header's error
        // icon.
        holder.error.setVisibility(curr.isError() ? View.VISIBLE : View.GONE);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and is RecyclerView.NO_POSITION (-1) if the
                // holder has been unbound by then.
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return otherDocsList.size();
    }

    /**
     * Receives an index into otherDocsList, the list given to the constructor.
     */
    public abstract void onItemClick(int position);

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDocNum;
        private ImageView error;
        private TextView txtCreatedDate;
        private LinearLayout content;
        private TextView txtItemCount;

        public MyViewHolder(View view) {
            super(view);
            txtDocNum = view.findViewById(R.id.txtDocumentNumber);
            error = view.findViewById(R.id.imgError);
            txtCreatedDate = view.findViewById(R.id.txtCreatedDate);
            content = view.findViewById(R.id.mainContent);
            txtItemCount = view.findViewById(R.id.txtItemCount);
        }
    }
}
