// Stand-in for the SAP OData v4 client: an Edm.Time value, a time of day (wire text "PT10H30M15S").
package com.sap.client.odata.v4;

public class LocalTime extends DataValue {
    private final int hour;
    private final int minute;
    private final int second;

    private LocalTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public static LocalTime of(int hour, int minute, int second) {
        return new LocalTime(hour, minute, second);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    @Override
    Object toJson() {
        return "PT" + hour + "H" + minute + "M" + second + "S";
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
