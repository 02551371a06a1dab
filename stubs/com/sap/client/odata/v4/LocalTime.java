// Stand-in for the SAP OData v4 client: an Edm.Time value, a time of day (wire text "PT10H30M15S").
package com.sap.client.odata.v4;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalTime extends DataValue {
    private static final Pattern DURATION = Pattern.compile("P(?:\\d+D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)(?:\\.\\d*)?S)?");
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

    static LocalTime parse(String text) {
        Matcher m = DURATION.matcher(text);
        if (m.matches())
            return new LocalTime(num(m.group(1)), num(m.group(2)), num(m.group(3)));
        String[] p = text.split(":");
        if (p.length >= 2)
            return new LocalTime(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? (int) Double.parseDouble(p[2]) : 0);
        throw new IllegalArgumentException("Bad time: " + text);
    }

    private static int num(String s) {
        return s == null ? 0 : Integer.parseInt(s);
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
