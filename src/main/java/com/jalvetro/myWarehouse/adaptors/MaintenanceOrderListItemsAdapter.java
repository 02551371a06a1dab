/*
 * Shows the components of a maintenance order as checkable rows and keeps two views of the
 * selection in step: each component's own checked flag and the adapter's checkedItems list. The
 * constructor seeds checkedItems from components that arrive already checked and wires the
 * select-all button. Every checkbox change, select-all click or updateCheckedList call ends in
 * updateSelectAllState, which sets the select-all icon and enables or disables submit from the
 * count of checked components. Row taps and stock-button taps go to the subclass through
 * onNextClick and checkStock, each with the row's current adapter position.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Checklist adapter for the components of a maintenance order. The select-all icon and the submit
 * button follow how many components are checked; a row opens the edit page (onNextClick) and its
 * stock button the stock selection (checkStock).
 */
public abstract class MaintenanceOrderListItemsAdapter extends RecyclerView.Adapter<MaintenanceOrderListItemsAdapter.ViewHolder> {

    /**
     * The three values of state, which only updateSelectAllState assigns; the select-all click
     * reads them to choose between checking everything and unchecking everything.
     */
    final private static int allSelected = 1;
    final private static int someSelected = 2;
    final private static int noneSelected = 3;

    /**
     * Components currently checked; each add is guarded by a contains test so a component appears
     * at most once.
     */
    private ArrayList<MaintComponent> checkedItems = new ArrayList<MaintComponent>();
    /**
     * The caller's list, held by reference: getItemCount reads its size, and addMaterial expects
     * the new component to be in it already.
     */
    private ArrayList<MaintComponent> allItems;
    private Context context;
    /**
     * -1 matches no row, so nothing is highlighted until setScanned is called.
     */
    private int scannedPosition = -1;

    private ImageButton selectAll;
    private Button submit;

    /**
     * Starts as noneSelected and changes only when updateSelectAllState runs, which the
     * constructor does not call.
     */
    private int state = noneSelected;

    public MaintenanceOrderListItemsAdapter(ArrayList<MaintComponent> items, Context context, ImageButton selectAllBtn, Button submit) {
        this.allItems = items;
        this.context = context;
        this.selectAll = selectAllBtn;
        this.submit = submit;

        // Components already checked (an ad hoc material that starts the list) count as selected.
        for (MaintComponent component : allItems) {
            if (component.isChecked()) {
                checkedItems.add(component);
            }
        }

        // From none or some selected this checks every component; from all selected it unchecks
        // every one. Example: with 2 of 5 checked the state is someSelected, so a click checks all
        // 5 and the state becomes allSelected.
        selectAllBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing first lets the checking branch rebuild the list without duplicates, and
                // leaves it empty on the unchecking branch, so the state becomes noneSelected.
                checkedItems.clear();

                if (state == noneSelected || state == someSelected) {
                    for (MaintComponent component : allItems) {
                        // A component with nothing entered yet is issued with its open quantity.
                        if (component.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            component.setLocQty(component.getOpenQty());
                        }
                        component.setChecked(true);
                        checkedItems.add(component);
                    }
                } else if (state == allSelected) {
                    for (MaintComponent component : allItems) {
                        component.setChecked(false);
                    }
                }

                // Must run after checkedItems is rebuilt, because it counts that list.
                updateSelectAllState();

                // Every row is rebound so the checkboxes and issue quantities show the new flags.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maintenance_order_component_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // If any step throws, the exception message is logged and the row keeps whatever was bound
        // before the failure.
        try {
            final MaintComponent curr = allItems.get(position);
            holder.txtMaterial.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMaterialDescription()));
            holder.txtItem.setText(context.getString(R.string.lblMaintItem, curr.getItem()));
            holder.txtStorageLocation.setText(context.getString(R.string.lblMaintStorLoc, curr.getPlant(), curr.getStorLocation()));
            holder.txtOpenQty.setText(context.getString(R.string.lblMaintOpenQty, curr.getOpenQty().toPlainString(), curr.getUnitOfMeasure()));
            holder.txtIssueQty.setText(context.getString(R.string.lblMaintIssueQty, curr.getLocQty().toPlainString(), curr.getUnitOfMeasure()));

            // A consignment value of 1 shows the vendor line; any other value hides it, which also
            // clears the line from a recycled holder.
            if (curr.getConsignment() == 1) {
                holder.txtConsignment.setVisibility(View.VISIBLE);
                holder.txtConsignment.setText(context.getString(R.string.lblMaintConsignment, curr.getVendor()));
            } else {
                holder.txtConsignment.setVisibility(View.GONE);
            }

            // Both branches set a colour, so a recycled holder does not keep an earlier highlight.
            if (position == scannedPosition) {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
            } else {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // A recycled holder still carries the previous row's listener.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Runs with no listener attached, so restoring the box from the component does not
            // count as a user check.
            holder.checkBox.setChecked(curr.isChecked());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
                    if (checked) {
                        // The contains guard keeps a component that is already in the list, for
                        // example after select-all, from being added twice.
                        if (!checkedItems.contains(curr)) {
                            curr.setChecked(true);
                            // Same default as select-all: a component with open quantity 4 and
                            // nothing entered is issued with 4.
                            if (curr.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                                curr.setLocQty(curr.getOpenQty());
                            }
                            checkedItems.add(curr);
                        }
                    } else {
                        // Unchecking leaves the issue quantity as it is; only the flag and the
                        // list entry change.
                        curr.setChecked(false);
                        checkedItems.remove(curr);
                    }
                    updateSelectAllState();
                    // Only this row's issue line is refreshed, since checking may have filled in
                    // the open quantity.
                    holder.txtIssueQty.setText(context.getString(R.string.lblMaintIssueQty, curr.getLocQty().toPlainString(), curr.getUnitOfMeasure()));
                }
            });

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position rather than the one bound, which is
                    // RecyclerView.NO_POSITION while the row is being removed.
                    onNextClick(holder.getAdapterPosition());
                }
            });

            holder.btnStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkStock(holder.getAdapterPosition());
                }
            });
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Adds the item at most once, then refreshes the select-all state and every row.
     */
    public void updateCheckedList(MaintComponent item) {
        if (!checkedItems.contains(item)) {
            checkedItems.add(item);
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * Called after the component was added to the list this adapter shows; it counts as checked.
     */
    public void addMaterial(MaintComponent component) {
        updateCheckedList(component);
    }

    /**
     * Subclass action for a row tap, given the tapped row's adapter position.
     */
    public abstract void onNextClick(int position);

    /**
     * Subclass action for the row's stock button, given the row's adapter position.
     */
    public abstract void checkStock(int position);

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    /**
     * Looks up the row views once, so binding only sets text, colours and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBox;
        final TextView txtMaterial, txtItem, txtStorageLocation, txtOpenQty, txtIssueQty, txtConsignment;
        final Button btnStock;
        final LinearLayout mainLayout;

        ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBoxIssue);
            txtMaterial = view.findViewById(R.id.txtMaterial);
            txtItem = view.findViewById(R.id.txtItem);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtOpenQty = view.findViewById(R.id.txtOpenQty);
            txtIssueQty = view.findViewById(R.id.txtIssueQty);
            txtConsignment = view.findViewById(R.id.txtConsignment);
            btnStock = view.findViewById(R.id.btnCheckStock);
            mainLayout = view.findViewById(R.id.mainContent);
        }
    }

    public void updateSelectAllState() {
        // Example with 4 components: 0 checked gives noneSelected and submit disabled, 4 gives
        // allSelected, 2 gives someSelected with submit enabled.
        if (checkedItems.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedItems.size() == allItems.size()) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }

    /**
     * Returns the adapter's own list, so later checks and unchecks show up in it.
     */
    public ArrayList<MaintComponent> getCheckedItems() {
        return checkedItems;
    }

    /**
     * The highlight only appears the next time the row is bound.
     */
    public void setScanned(int position) {
        this.scannedPosition = position;
    }
}
