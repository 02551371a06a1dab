/*
 * Lists one material's stock rows and keeps, for each row, the quantity text typed and any error
 * text in two lists indexed by adapter position. The two lists are sized to the stock list once,
 * in the constructor, so they only line up while its size stays the same. A single radio choice is
 * kept in selected; getQty and isError read and check the chosen row's quantity. Each bind swaps
 * the row's text watcher so that typing updates the right slot.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.Stock;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Stock rows of one material (own stock or a vendor's consignment stock). One row can be chosen,
 * with the quantity to take from it; a required quantity, when given, is the starting entry.
 */
public class StockListAdapter extends RecyclerView.Adapter<StockListAdapter.ViewHolder> {

    private final ArrayList<Stock> list;
    private final Context context;
    /**
     * Kept as text so a partial entry such as "1." survives scrolling and rebinding.
     */
    private final ArrayList<String> quantities = new ArrayList<>();
    /**
     * null means no error; isError sets an entry and typing in that row clears it.
     */
    private final ArrayList<String> errors = new ArrayList<>();
    /**
     * -1 means no row is chosen.
     */
    private int selected = -1;

    public StockListAdapter(ArrayList<Stock> list, BigDecimal qty, Context context) {
        this.list = list;
        this.context = context;
        for (int i = 0; i < list.size(); i++) {
            // toPlainString avoids exponent notation: a required quantity of 1E+3 starts as
            // "1000", not "1E+3".
            quantities.add(qty == null ? "" : qty.toPlainString());
            errors.add(null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // An exception while binding is logged, and the row keeps whatever had been set before it.
        try {
            Stock curr = list.get(position);
            if (curr.isConsignment()) {
                holder.txtStockType.setText(context.getString(R.string.lblConsignmentStock, curr.getVendor(), curr.getVendorDesc()));
                holder.txtAvailable.setText(context.getString(R.string.lblAvailableStock, curr.getConsignStock()));
            } else {
                holder.txtStockType.setText(R.string.lblUnrestrictedStock);
                holder.txtAvailable.setText(context.getString(R.string.lblAvailableStock, curr.getUnrestStock()));
            }
            holder.txtBatch.setText(context.getString(R.string.lblStockBatch, curr.getBatch()));

            holder.radioSelect.setOnCheckedChangeListener(null);
            // Checked state comes only from selected, so a recycled holder never keeps the check
            // of the row it showed before.
            holder.radioSelect.setChecked(position == selected);
            holder.radioSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 2 chosen, a tap on row 5 rebinds row 2 to clear its radio
                    // and row 5 to check it.
                    int previous = selected;
                    selected = holder.getAdapterPosition();
                    if (previous != -1)
                        notifyItemChanged(previous);
                    notifyItemChanged(selected);
                }
            });

            // The watcher of the row bound before is taken off first, so setText does not write
            // into its quantity.
            if (holder.watcher != null)
                holder.txtQuantity.removeTextChangedListener(holder.watcher);
            holder.txtQuantity.setText(quantities.get(position));
            // Restored from errors so that a mark set by isError survives scrolling.
            holder.txtQuantity.setError(errors.get(position));
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is read when the text changes; typing clears that row's error.
                    quantities.set(holder.getAdapterPosition(), s.toString());
                    errors.set(holder.getAdapterPosition(), null);
                }
            };
            holder.txtQuantity.addTextChangedListener(holder.watcher);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The chosen row, -1 when none is chosen.
     */
    public int getSelected() {
        return selected;
    }

    /**
     * The quantity entered on the chosen row, -1 when it is empty.
     */
    public BigDecimal getQty() {
        // Needs a chosen row; with selected at -1, ArrayList.get throws IndexOutOfBoundsException.
        String text = quantities.get(selected).trim();
        if (text.isEmpty())
            return new BigDecimal(-1);
        // Text that is not a number makes new BigDecimal throw NumberFormatException here; isError
        // reports that case instead of throwing.
        return new BigDecimal(text);
    }

    /**
     * Marks the chosen row's quantity when it is not a number or more than that row's stock.
     */
    public boolean isError() {
        // Same precondition as getQty: a row must be chosen.
        String text = quantities.get(selected).trim();
        String error = null;
        if (!text.isEmpty()) {
            try {
                Stock stock = list.get(selected);
                // Compares against the same stock figure onBindViewHolder shows for the row type.
                // Example: available 10 and typed 12 gives the exceeds message, "abc" gives the
                // invalid one, and an empty field gives none.
                BigDecimal available = new BigDecimal(stock.isConsignment() ? stock.getConsignStock() : stock.getUnrestStock());
                if (new BigDecimal(text).compareTo(available) > 0)
                    error = context.getString(R.string.msgQtyExceedsStock);
            } catch (NumberFormatException e) {
                error = context.getString(R.string.msgEnterValidQty);
            }
        }
        // Storing and then notifying makes the rebind show the message, or clear an earlier one
        // when the entry is now valid.
        errors.set(selected, error);
        notifyItemChanged(selected);
        return error != null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton radioSelect;
        final TextView txtStockType, txtBatch, txtAvailable;
        final EditText txtQuantity;
        /**
         * The watcher currently attached, kept so the next bind can remove it before setText.
         */
        TextWatcher watcher;

        ViewHolder(View view) {
            super(view);
            radioSelect = view.findViewById(R.id.radioSelectStock);
            txtStockType = view.findViewById(R.id.txtStockType);
            txtBatch = view.findViewById(R.id.txtStockBatch);
            txtAvailable = view.findViewById(R.id.txtAvailableStock);
            txtQuantity = view.findViewById(R.id.txtStockQuantity);
        }
    }
}
