/*
 * Binds inspection characteristics to rows that show their text and status and, once a result is
 * recorded, its code. A per-holder TextWatcher copies the remark into the characteristic. When a
 * characteristic has attribute codes, a spinner picks one, and its id and plant id are stored as
 * LocCode and LocCodeGrp. The bind step itself writes the initial selection back, so a visible row
 * always has a code stored. The record button reports the row's current adapter position through
 * OnClickCallbacks, and the host then reads the stored values from the same list.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionCharacterstics;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * Row adapter for the characteristics of an inspection lot. A qualitative characteristic offers
 * its attribute codes; the chosen code and the remark are kept on the characteristic, and the
 * row's record button reports its position through OnClickCallbacks.
 */
public class InspectionLotItemsAdapter extends RecyclerView.Adapter<InspectionLotItemsAdapter.MyViewHolder> {

    private final ImageButton selectAll;
    private final Button submit;
    private final OnClickCallbacks callbacks;
    private final ArrayList<InspectionCharacterstics> list;
    private final Context context;

    /**
     * The list is held by reference, so remarks and codes written onto its characteristics are
     * seen by the caller holding that list.
     */
    public InspectionLotItemsAdapter(Context context, ImageButton selectAll, Button submit, OnClickCallbacks callbacks, ArrayList<InspectionCharacterstics> list) {
        this.list = list;
        this.context = context;
        this.callbacks = callbacks;
        this.selectAll = selectAll;
        this.submit = submit;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inspection_lot_items_list_content, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final InspectionCharacterstics curr = list.get(position);
        holder.txtCharacteristic.setText(context.getString(R.string.trqm_txt_characteristic, curr.getInspOper(), curr.getInspChar(), curr.getCharDescr()));
        holder.txtStatus.setText(curr.getStatusDes());
        // A recorded result shows its code and remark, which the user may change and record again.
        if (curr.isHasResults()) {
            holder.txtResult.setVisibility(View.VISIBLE);
            // Only the first code of the recorded result is shown.
            holder.txtResult.setText(context.getString(R.string.trqm_txt_recorded_result, curr.getResult().getCode1()));
            // The remark is seeded from the recorded result only while the item text is null;
            // after the watcher has written anything, even an empty string, rebinding keeps the
            // user's text.
            if (curr.getItemText() == null)
                curr.setItemText(curr.getResult().getRemark());
        } else {
            holder.txtResult.setVisibility(View.GONE);
        }

        // The watcher of a recycled row is removed before its text is set, so it never writes into
        // another characteristic.
        if (holder.remarkWatcher != null)
            holder.edtRemark.removeTextChangedListener(holder.remarkWatcher);
        // Setting the text between removing the old watcher and adding the new one means no
        // watcher copies it anywhere.
        holder.edtRemark.setText(curr.getItemText());
        // Kept on the holder so the next bind of this holder can detach it.
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                curr.setItemText(s.toString());
            }
        };
        holder.edtRemark.addTextChangedListener(holder.remarkWatcher);

        final ArrayList<SpinnerItem> codes = curr.getSpinnerAttributes();
        // With null or no codes the spinner is hidden and LocCode and LocCodeGrp are left as they
        // were.
        if (codes != null && codes.size() > 0) {
            holder.spinnerCode.setVisibility(View.VISIBLE);
            // Cleared before the new adapter and selection are set, so the listener made for the
            // previous characteristic is not called for this row.
            holder.spinnerCode.setOnItemSelectedListener(null);
            holder.spinnerCode.setAdapter(new SpinnerDDItemAdapter(codes, context, true));
            // The code chosen before, else the recorded one, else the first code is selected.
            String code = curr.getLocCode() != null ? curr.getLocCode() : curr.isHasResults() ? curr.getResult().getCode1() : null;
            // With code ids A, B and C and a recorded code "b", equalsIgnoreCase matches index 1;
            // with no code, equalsIgnoreCase(null) is false everywhere and index 0 stays; if ids
            // repeat, the last match wins.
            int selected = 0;
            for (int i = 0; i < codes.size(); i++) {
                if (codes.get(i).getId().equalsIgnoreCase(code))
                    selected = i;
            }
            holder.spinnerCode.setSelection(selected);
            // Storing the selection now means a user who never touches the spinner still records
            // the first or the earlier code.
            curr.setLocCode(codes.get(selected).getId());
            curr.setLocCodeGrp(codes.get(selected).getPlantId());
            holder.spinnerCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The spinner's adapter was built from this same codes list, so i indexes it
                    // directly.
                    curr.setLocCode(codes.get(i).getId());
                    curr.setLocCodeGrp(codes.get(i).getPlantId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            holder.spinnerCode.setVisibility(View.GONE);
        }

        holder.btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so inserts or removals since the
                // bind are taken into account.
                callbacks.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Implemented by the host to record the result of the characteristic at this position.
     */
    public interface OnClickCallbacks {
        /**
         * Position is an index into the list given to the adapter.
         */
        void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtCharacteristic;
        final TextView txtStatus;
        final TextView txtResult;
        final Spinner spinnerCode;
        final EditText edtRemark;
        final Button btnRecord;
        /**
         * Null until the holder's first bind; each bind replaces it.
         */
        TextWatcher remarkWatcher;

        public MyViewHolder(View v) {
            super(v);
            txtCharacteristic = v.findViewById(R.id.txtCharacteristic);
            txtStatus = v.findViewById(R.id.txtCharStatus);
            txtResult = v.findViewById(R.id.txtRecordedResult);
            spinnerCode = v.findViewById(R.id.spinnerResultCode);
            edtRemark = v.findViewById(R.id.edtRemark);
            btnRecord = v.findViewById(R.id.btnRecordResult);
        }
    }
}
