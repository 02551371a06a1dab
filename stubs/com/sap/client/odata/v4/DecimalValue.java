// Stand-in for the SAP OData v4 client: an Edm.Decimal value (sent as the plain decimal string).
package com.sap.client.odata.v4;

import java.math.BigDecimal;

public class DecimalValue extends SimpleValue<BigDecimal> {
    public DecimalValue(BigDecimal value) {
        super(value);
    }

    public BigDecimal getValue() {
        return value;
    }

    @Override
    Object toJson() {
        return value.toPlainString();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}
