package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.smp.client.odata.ODataEntity;

/**
 * One text line of a purchase order header (PoHeaderToText).
 */
public class GoodsInboundText extends BaseEntity {

    private String PoNumber;
    private String LineNo;
    private String TextLine;

    public GoodsInboundText(ODataEntity entity) {
        create(entity);
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getLineNo() {
        return LineNo;
    }

    public void setLineNo(String lineNo) {
        LineNo = lineNo;
    }

    public String getTextLine() {
        return TextLine;
    }

    public void setTextLine(String textLine) {
        TextLine = textLine;
    }
}
