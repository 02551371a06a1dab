/*
 * Drives a RecyclerView of material document items in which the user chooses which open items to
 * submit and with what quantity. The constructor splits off the open items, those whose reversed
 * flag is not "X", and only they get an enabled checkbox and quantity field. Row checkboxes, the
 * header select-all button and each row's quantity watcher all change checkedList and write the
 * checked flag and locQty straight into the items. After each change, updateSelectAllState
 * recomputes the three-state select-all icon and enables or disables submit. Row taps go to the
 * subclass through onNextClick.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class MatDocItemsAdapter extends RecyclerView.Adapter<MatDocItemsAdapter.MyViewHolder> {

    private static final String TAG = "MatDocItemsAdapter";
    private Context context;
    /**
     * All rows, reversed ones included; adapter positions index this list directly.
     */
    private ArrayList<MaterialHeaderItems> list;
    /**
     * The three codes decide what a select-all click does; state is assigned only in
     * updateSelectAllState.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    /**
     * Items selected for submission. A row's checkbox is bound from membership in this list, and
     * each updateSelectAllState call enables submit only when it is non-empty.
     */
    private ArrayList<MaterialHeaderItems> checkedList = new ArrayList<>();
    /**
     * Built once in the constructor and never changed afterwards; select-all and
     * selectAllVisibility look only at these items.
     */
    private ArrayList<MaterialHeaderItems> openItemsList = new ArrayList<>();
    /**
     * Row to highlight; -1 matches no row.
     */
    private int scannedPosition = -1;
    private int state = noneSelected;
    private LinearLayout llSelectAll;
    /**
     * Holder most recently created by onCreateViewHolder, overwritten on each creation.
     */
    private MyViewHolder viewHolder;
    private ImageButton selectAll;
    private Button submit;




    public abstract void onNextClick(int position);


    public MatDocItemsAdapter(Context context, ArrayList<MaterialHeaderItems> documentsList, ImageButton selectAll, Button submit, LinearLayout llSelectAll) {
        this.list = documentsList;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.llSelectAll = llSelectAll;

        // A click first empties checkedList. From none or some selected it checks every open item,
        // and from all selected it unchecks them and leaves the list empty. Items with a zero
        // quantity take their open quantity, so open 7 with locQty 0 becomes 7 while locQty 3
        // stays 3; compareTo ignores scale, so 0.00 also counts as zero.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedList.clear();
                if (state == noneSelected) {
                    for (MaterialHeaderItems e : openItemsList) {
                        if (e.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            e.setLocQty(e.getOpenQuantity());
                        }
                        e.setChecked(true);
                        checkedList.add(e);
                    }
                } else if (state == someSelected) {
                    for (MaterialHeaderItems e : openItemsList) {
                        if (e.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            e.setLocQty(e.getOpenQuantity());
                        }
                        e.setChecked(true);
                        checkedList.add(e);
                    }
                } else if (state == allSelected) {
                    for (MaterialHeaderItems e : openItemsList) {
                        e.setChecked(false);
                    }
                }
                // Icon and submit are updated first, then every row is rebound so each checkbox
                // reads the new checkedList.
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });

        // Each item's getReversed() must be non-null, since equalsIgnoreCase is called on it; "x"
        // and "X" both mark an item as reversed.
        for (MaterialHeaderItems item : list) {
            if (!item.getReversed().equalsIgnoreCase("X")) {
                openItemsList.add(item);
            }

        }
    }

    //Using below approach, We do not need a local start variable which needs to be assigned based on the index the edit text is created/assigned
    public abstract class CustomEditTextListener implements TextWatcher {
        /**
         * Index into list of the row this watcher currently edits. One watcher serves every item a
         * recycled holder shows, so onBindViewHolder resets it on each bind.
         */
        public int position;
        public EditText text;

        public void updatePosition(int position, EditText text) {
            this.position = position;
            this.text = text;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mat_doc_items_list_content, parent, false);

        // Each holder gets its own watcher instance, and afterTextChanged reads the item through
        // that watcher's position, so edits follow whatever row the holder is bound to.
        viewHolder = new MyViewHolder(view, new CustomEditTextListener() {

            @Override
            public void afterTextChanged(Editable s) {
                // Non-open rows are ignored. On an unchecked open row the typed quantity is stored,
                // blank as 0. Text that is not a number throws in BigDecimal and is only logged,
                // leaving any earlier error in place. For example, with open 10, entering 12 shows
                // the warning and entering 10 clears it.
                try {
                    if (s.toString().trim().isEmpty() && openItemsList.contains(list.get(position)) && !list.get(position).isChecked()) {
                        list.get(position).setLocQty(new BigDecimal(0));
                    }
                    if (!s.toString().trim().isEmpty() && openItemsList.contains(list.get(position))) {
                        BigDecimal txt = new BigDecimal(s.toString());
                        if (!list.get(position).isChecked()) {
                            // Negative entries are stored as 0, e.g. -3 gives locQty 0, while the
                            // warning check below still compares -3.
                            list.get(position).setLocQty(txt.compareTo(new BigDecimal(0)) > 0 ? txt : new BigDecimal(0));
                        }
                        if ((list.get(position).getOpenQuantity().compareTo(txt)) < 0) {
                            Drawable icon = context.getDrawable(R.drawable.warning);
                            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                            text.setError("Entered qty is more than open qty", icon);
                        } else {
                            text.setError(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "afterTextChanged: Exception ", e);
                }

            }
        });


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final MaterialHeaderItems curr = list.get(position);


        //Highlight the scanned row
        holder.mainContent.setBackgroundColor(context.getResources().getColor(scannedPosition == holder.getAdapterPosition() ? R.color.lightBlue : R.color.white));

        holder.txtItem.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMatDocItm()));
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getPlant()));
        holder.txtStorageLocation.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStgeLoc()));
        holder.lblQuantity.setText(context.getString(R.string.lblQtyWithUnit, curr.getEntryUom()));

        if (position == scannedPosition) {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        } else {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Checked rows lock their quantity; unchecking enables the field again.
        holder.txtQty.setEnabled(openItemsList.contains(curr) && !curr.isChecked());
        // Must come before the setText or clear below, because both fire the watcher; otherwise
        // that text would be written into the item this holder showed before.
        holder.listener.updatePosition(holder.getAdapterPosition(), holder.txtQty);
        // intValue drops fractions, so an open quantity of 2.5 is shown as 2.
        holder.txtOpenQtyVSTotalQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, curr.getEntryUom(), curr.getOpenQuantity().intValue(), curr.getTotalQuantity().intValue()));

        // A zero quantity shows an empty field, not "0". Clearing fires the watcher, which stores
        // 0 again on an unchecked open row.
        if (curr.getLocQty().compareTo(new BigDecimal(0)) == 0) {
            holder.txtQty.getText().clear();
        } else {
            holder.txtQty.setText(String.valueOf(curr.getLocQty()));
        }

        // Batch or serialized rows hide the checkbox. The select-all bar is shared by the whole
        // list and is hidden while any open item is batch managed or serialized.
        if (curr.isSerilizedMat == true && curr.isBatch == true) {
            holder.txtViewSerial.setText("Serialized Material and Batch Managed");
            hideViews(holder);
        }

        if (curr.isBatch == true && curr.isSerilizedMat == false) {
            holder.txtViewSerial.setText("Batch Managed");
            hideViews(holder);
        }

        if (curr.isBatch == false && curr.isSerilizedMat == true) {
            holder.txtViewSerial.setText("Serialized Material");
            hideViews(holder);
        }
        if (curr.isSerilizedMat == false && curr.isBatch == false) {
            showViews(holder);
        }

        // Both branches set visibility, so a recycled row does not keep the previous item's pin.
        if (curr.isAttachment == true) {
            holder.pin.setVisibility(View.VISIBLE);
        } else {
            holder.pin.setVisibility(View.GONE);
        }

        // The old listener is bound to the item this holder showed before, and the setChecked
        // below would run it against that item, so it is removed first.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setEnabled(openItemsList.contains(curr));
        holder.checkBox.setChecked(checkedList.contains(curr));

        // Checking takes the typed quantity only if it parses and is positive; an empty field
        // takes the open quantity. With open 10, an empty field gives 10 and "4" gives 4, while
        // "0", "-1" or text show an error and uncheck the box.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!checkedList.contains(curr)) {
                        curr.setChecked(true);
                        if (holder.txtQty.getText().toString().trim().isEmpty()) {
                            curr.setLocQty(curr.getOpenQuantity());
                        } else {
                            try {
                                BigDecimal qty = new BigDecimal(holder.txtQty.getText().toString());
                                if (qty.doubleValue() <= 0) {
                                    throw new Exception();
                                }
                                curr.setLocQty(qty);
                            } catch (Exception e) {
                                holder.txtQty.setError("Please enter a valid quantity");
                                // This re-enters the listener with isChecked false, which undoes
                                // setChecked(true) above, sets locQty to 0 and clears the field.
                                holder.checkBox.setChecked(false);
                                return;
                            }
                        }
                        checkedList.add(curr);
                        // The item is already checked here, so the watcher fired by setText leaves
                        // locQty unchanged.
                        holder.txtQty.setText(String.valueOf(curr.getLocQty()));
                        holder.txtQty.setEnabled(false);
                        updateSelectAllState();
                    }
                } else {
                    curr.setChecked(false);
                    // Unchecking throws the quantity away, and the field is cleared and becomes
                    // editable again.
                    curr.setLocQty(new BigDecimal(0));
                    checkedList.remove(curr);
                    holder.txtQty.getText().clear();
                    holder.txtQty.setEnabled(true);
                    updateSelectAllState();
                }
            }
        });

        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time and is RecyclerView.NO_POSITION (-1) if
                // the holder is no longer bound.
                onNextClick(holder.getAdapterPosition());
            }
        });

        // This runs after the listener is attached. If the item's own checked flag differs from
        // the checkedList membership bound above, the listener fires and adds or removes the item
        // so that the two agree.
        holder.checkBox.setChecked(curr.isChecked());

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Compares against the open items only. With 5 items and 1 reversed, select-all checks 4,
     * state becomes allSelected, and a further click clears the selection. Submit is enabled
     * whenever at least one item is checked.
     */
    public void updateSelectAllState() {
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.size() == openItemsList.size()) {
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
     * Adds the item without setting its checked flag and ignores duplicates. When the item's row
     * is next bound, the final setChecked in onBindViewHolder removes it again unless
     * item.isChecked() is true.
     */
    public void updateCheckedList(MaterialHeaderItems documents) {

        if (!checkedList.contains(documents)) {
            checkedList.add(documents);
        }
        updateSelectAllState();
        notifyDataSetChanged();

    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it do not run
     * updateSelectAllState.
     */
    public ArrayList<MaterialHeaderItems> getCheckedList() {
        return checkedList;
    }

    /**
     * Row views are looked up once per holder. The quantity watcher is attached here a single time
     * and repointed by each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPlant;
        final TextView txtStorageLocation;
        final TextView txtItem;
        final TextView lblQuantity;
        final EditText txtQuantity;
        final EditText txtQty;
        final CheckBox checkBox;
        final View mainContent;
        final LinearLayout llPrintLabelQty;
        final EditText edtPrintLabelQty;
        final View view3;
        final ImageView next;
        final TextView txtViewSerial;
        public CustomEditTextListener listener;
        final TextView txtOpenQtyVSTotalQty;
        final ImageView pin;

        public MyViewHolder(View view, CustomEditTextListener customEditTextListener) {
            super(view);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtItem = view.findViewById(R.id.txtItem);
            lblQuantity = view.findViewById(R.id.lblQuantity);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            // txtQty is the field used by the watcher and the checkbox logic; txtQuantity is only
            // enabled or disabled by showViews and hideViews.
            txtQty = view.findViewById(R.id.edtTxtQuantity);
            checkBox = itemView.findViewById(R.id.checkboxCounted);
            mainContent = view.findViewById(R.id.mainContentLayout);
            llPrintLabelQty = view.findViewById(R.id.ll_label_print_qty);
            edtPrintLabelQty = view.findViewById(R.id.edt_txt_print_label);
            view3 = view.findViewById(R.id.view3);
            next = view.findViewById(R.id.nextBtn);
            txtViewSerial = view.findViewById(R.id.txtViewSerial);
            txtOpenQtyVSTotalQty = view.findViewById(R.id.txtOpenQuantityVSTotalQty);
            this.listener = customEditTextListener;
            pin = view.findViewById(R.id.imgPin);


            txtQty.addTextChangedListener(this.listener);

        }


    }

    private void showViews(MyViewHolder holder) {

        holder.txtViewSerial.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.view3.setVisibility(View.VISIBLE);
        // The select-all bar is shared, so it follows all open items, not this row.
        llSelectAll.setVisibility(selectAllVisibility());
        selectAll.setEnabled(selectAllVisibility() == View.VISIBLE);
        holder.txtQuantity.setEnabled(true);

    }

    /**
     * Hides the checkbox and its divider and shows the badge. Once any row is bound,
     * selectAllVisibility also hides select-all whenever an open item is batch managed or
     * serialized, so such items get no selection control.
     */
    private void hideViews(MyViewHolder holder) {

        holder.txtViewSerial.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.GONE);
        holder.view3.setVisibility(View.GONE);
        llSelectAll.setVisibility(selectAllVisibility());
        selectAll.setEnabled(selectAllVisibility() == View.VISIBLE);
        holder.txtQuantity.setEnabled(false);

    }

    /**
     * Only open items are scanned, so a reversed batch item does not hide the bar; with no open
     * items it returns VISIBLE.
     */
    private int selectAllVisibility() {
        for (MaterialHeaderItems e : openItemsList) {
            if (e.isBatch || e.isSerilizedMat) return View.GONE;
        }
        return View.VISIBLE;
    }

    /**
     * Only stores the position; the highlight appears when rows are next bound.
     */
    public void setScanned(int position) {
        scannedPosition = position;
    }

}
