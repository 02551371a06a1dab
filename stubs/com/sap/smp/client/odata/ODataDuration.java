// Replacement for the SAP SMP OData SDK: an Edm.Time value (a duration since midnight).
package com.sap.smp.client.odata;

import java.math.BigDecimal;

public interface ODataDuration {
    int getYears();

    int getMonths();

    int getDays();

    int getHours();

    int getMinutes();

    BigDecimal getSeconds();

    void setDays(int days);

    void setHours(int hours);

    void setMinutes(int minutes);

    void setSeconds(BigDecimal seconds);
}
