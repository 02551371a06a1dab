/*
 * Wraps one text line of a purchase order header, built from a returned ODataEntity through the
 * inherited create. TextLine is its only field.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.smp.client.odata.ODataEntity;

/**
 * One text line of a purchase order header (PoHeaderToText).
 */
public class GoodsInboundText extends BaseEntity {

    private String TextLine;

    public GoodsInboundText(ODataEntity entity) {
        create(entity);
    }

    public String getTextLine() {
        return TextLine;
    }

    public void setTextLine(String textLine) {
        TextLine = textLine;
    }
}
