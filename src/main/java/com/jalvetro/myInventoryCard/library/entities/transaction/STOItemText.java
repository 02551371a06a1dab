package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.sap.smp.client.odata.ODataEntity;

/**
 * One text line of a stock transport order header (PoHeaderToText): the same entity as
 * GoodsInboundText, as StockTransferOrder is a GoodsInbound.
 */
public class STOItemText extends GoodsInboundText {

    public STOItemText(ODataEntity entity) {
        super(entity);
    }
}
