// Stand-in for the SAP OData v4 client: an Edm.DateTime value, a UTC wall-clock date and time
// (wire text "yyyy-MM-ddTHH:mm:ss").
package com.sap.client.odata.v4;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class LocalDateTime extends DataValue {
    private final long millis;

    private LocalDateTime(long millis) {
        this.millis = millis;
    }

    public static LocalDateTime ofMillis(long millis) {
        return new LocalDateTime(millis);
    }

    public static long toMillis(LocalDateTime value) {
        return value.millis;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private int field(int f) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(millis);
        return c.get(f);
    }

    public int getHour() {
        return field(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return field(Calendar.MINUTE);
    }

    public int getSecond() {
        return field(Calendar.SECOND);
    }

    @Override
    Object toJson() {
        return toString();
    }

    @Override
    public String toString() {
        return format().format(new java.util.Date(millis));
    }
}
