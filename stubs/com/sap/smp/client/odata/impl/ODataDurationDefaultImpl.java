// Replacement for the SAP SMP OData SDK: an Edm.Time value; years and months stay 0.
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataDuration;

import java.math.BigDecimal;

/**
 * Holds days, hours, minutes and decimal seconds; ofMillis splits a millisecond count, e.g.
 * 37815000 gives 10 hours, 30 minutes, 15 seconds, and toMillis adds them back.
 */
public class ODataDurationDefaultImpl implements ODataDuration {
    private int days;
    private int hours;
    private int minutes;
    private BigDecimal seconds = BigDecimal.ZERO;

    public ODataDurationDefaultImpl() {
    }

    /** From milliseconds since midnight (the store engine's Edm.Time value). */
    public static ODataDurationDefaultImpl ofMillis(long ms) {
        ODataDurationDefaultImpl d = new ODataDurationDefaultImpl();
        d.days = (int) (ms / 86400000L);
        d.hours = (int) (ms / 3600000L % 24);
        d.minutes = (int) (ms / 60000L % 60);
        d.seconds = BigDecimal.valueOf(ms % 60000L).movePointLeft(3).stripTrailingZeros();
        return d;
    }

    /** Milliseconds of this duration (days, hours, minutes, seconds). */
    public static long toMillis(ODataDuration d) {
        return ((d.getDays() * 24L + d.getHours()) * 60L + d.getMinutes()) * 60000L
                + (d.getSeconds() == null ? 0 : d.getSeconds().movePointRight(3).longValue());
    }

    public int getYears() {
        return 0;
    }

    public int getMonths() {
        return 0;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public BigDecimal getSeconds() {
        return seconds;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setSeconds(BigDecimal seconds) {
        this.seconds = seconds;
    }

    @Override
    public String toString() {
        return "PT" + (days * 24 + hours) + "H" + minutes + "M" + seconds.toPlainString() + "S";
    }
}
