/*
 * Groups the transfer-order items of one bin and material and sums their destination target and
 * actual quantities; the open quantity is target minus actual. The constructor computes all three
 * totals once. After that only setActualQty recalculates openQty, and getIndicator turns the
 * totals into a small status code.
 */
package com.jalvetro.myInventoryCard.library.entities;

import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * BinObject entity is a view entity combining the items on 1 bin-sub-screen
 */
public class TOBinObject {

    private String Bin;
    private String Material;
    private BigDecimal targetQty = new BigDecimal(0);
    private BigDecimal actualQty = new BigDecimal(0);
    private BigDecimal openQty;
    private BigDecimal locQty;
    private ArrayList<TOItems> items = new ArrayList<TOItems>();

    /**
     * Keeps the given list reference, so later changes to the list do not update the totals. The
     * list and every item quantity must be non-null, or the loop or add throws. Example: targets 5
     * and 3 with actuals 2 and 3 give target 8, actual 5 and open 3.
     */
    public TOBinObject ( String bin, String material, ArrayList<TOItems> items){
        this.Bin=bin;
        this.Material =material;
        this.items=items;
        this.targetQty = new BigDecimal (0);
        this.actualQty = new BigDecimal (0);
        this.locQty = new BigDecimal (0);
        for (TOItems item : items)
        {
            this.targetQty =this.targetQty.add(item.getDestTargQty());
            this.actualQty =this.actualQty.add(item.getDestActQty());
        }
        this.openQty = this.targetQty.subtract(this.actualQty);
    }


    public String getBin() {
        return Bin;
    }

    public void setBin(String bin) {
        Bin = bin;
    }


    public BigDecimal getOpenQty() {
        return openQty;
    }

    public void setOpenQty(BigDecimal openQty) {
        this.openQty = openQty;
    }

    public BigDecimal getLocQty() {
        return locQty;
    }

    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    public ArrayList<TOItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<TOItems> items) {
        this.items = items;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public BigDecimal getTargetQty() {
        return targetQty;
    }

    public void setTargetQty(BigDecimal targetQty) {
        this.targetQty = targetQty;
    }

    public BigDecimal getActualQty() {
        return actualQty;
    }

    public void setActualQty(BigDecimal actualQty) {
        this.actualQty = actualQty;
        this.openQty = this.targetQty.subtract(this.actualQty);

    }

    /**
     *  -1 ; OpenQty = TargetQty
     *   1 ; OpenQty = 0
     *   0 ; TargetQty > OpenQty
     *   2 ; otherwise
     */
    public int getIndicator () {

        // compareTo ignores scale, so 10 and 10.00 count as equal, and the checks run in order, so
        // target 0 with actual 0 gives -1, not 1. With target 10: actual 0 gives -1, actual 10
        // gives 1, actual 4 (open 6) gives 0 and actual -2 (open 12) gives 2.
        if (this.targetQty.compareTo(this.openQty) ==0) { return -1; }
        if (this.openQty.compareTo(new BigDecimal(0)) ==0 ) {return 1; }
        if (this.targetQty.compareTo(this.openQty) ==1) { return 0; }
        return 2;


    }
}
