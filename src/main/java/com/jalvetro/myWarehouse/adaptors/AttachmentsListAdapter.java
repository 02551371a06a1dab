/*
 * Inflates attachment_list_content for each AttachmentEntity and fills in its three text fields.
 * Each row tap goes to OnClickCallbacks with the position the row was bound at. The adapter keeps
 * the caller's list reference, so changes to that list show only after the owner notifies the
 * adapter.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.AttachmentEntity;

import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * Lists the attachments of a material: file name, description and type. A tap is passed to the
 * callback.
 */
public class AttachmentsListAdapter extends RecyclerView.Adapter<AttachmentsListAdapter.AttachmentViewHolder> {
    /**
     * The caller's list itself, not a copy. getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<AttachmentEntity> list;
    private OnClickCallbacks callbacks;

    /**
     * callbacks is called on every row tap, so a row tap needs it to be non-null.
     */
    public AttachmentsListAdapter(ArrayList<AttachmentEntity> list, OnClickCallbacks callbacks) {
        this.list = list;
        this.callbacks = callbacks;
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_list_content, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, final int position) {
        final AttachmentEntity attachment = list.get(position);
        holder.txtFileName.setText(attachment.getFileName());
        holder.txtDescription.setText(attachment.getDescription());
        holder.txtFileType.setText(attachment.getMimeType());
        holder.mainContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was last bound, which indexes list.
                callbacks.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views so that binding does no lookups.
     */
    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        final TextView txtFileName;
        final TextView txtDescription;
        final TextView txtFileType;
        final LinearLayout mainContentLayout;

        AttachmentViewHolder(View view) {
            super(view);
            txtFileName = view.findViewById(R.id.txtFileName);
            txtDescription = view.findViewById(R.id.txtDescription);
            txtFileType = view.findViewById(R.id.txtFileType);
            mainContentLayout = view.findViewById(R.id.mainContentLayout);
        }
    }

    public interface OnClickCallbacks {
        /**
         * position is an index into the list given to the constructor.
         */
        void onClick(int position);
    }
}
