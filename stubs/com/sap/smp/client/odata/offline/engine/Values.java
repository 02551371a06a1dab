// Part of the replacement for the SAP SMP OData offline store: the Edm value rules of the store engine
// (Java value <-> store/wire JSON encoding, comparison). Plain Java, no Android classes.
package com.sap.smp.client.odata.offline.engine;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java values held by the engine, by Edm type: Edm.String String, Edm.Decimal/Double/Single BigDecimal,
 * Edm.Boolean Boolean, Edm.DateTime GregorianCalendar (UTC zone, fields = the wall clock), Edm.Time Long
 * (milliseconds since midnight), Edm.Int16/Int32/Byte Integer, Edm.Int64 Long. JSON: see the wire format in backend/ODataServer.
 */
public final class Values {
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?)?.*");
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?", Pattern.CASE_INSENSITIVE);

    private Values() {
    }

    /** "Decimal", "edm.decimal", "Edm.Decimal" -> "Edm.Decimal". */
    public static String edm(String type) {
        if (type == null || type.isEmpty())
            return "Edm.String";
        String t = type.startsWith("Edm.") || type.startsWith("edm.") ? type.substring(4) : type;
        for (String known : new String[]{"String", "Decimal", "Double", "Single", "Boolean", "DateTime",
                "DateTimeOffset", "Time", "Int16", "Int32", "Int64", "Byte", "Guid"}) {
            if (known.equalsIgnoreCase(t))
                return "Edm." + known;
        }
        return "Edm.String";
    }

    /** Converts any accepted Java or JSON value to the engine's value for the Edm type. */
    public static Object coerce(String edmType, Object v) {
        if (v == null || v == JSONObject.NULL)
            return null;
        switch (edm(edmType)) {
            case "Edm.Decimal":
            case "Edm.Double":
            case "Edm.Single":
                if (v instanceof BigDecimal)
                    return v;
                if (v instanceof Number)
                    return new BigDecimal(v.toString());
                String s = v.toString().trim();
                return s.isEmpty() ? null : new BigDecimal(s);
            case "Edm.Boolean":
                if (v instanceof Boolean)
                    return v;
                String b = v.toString().trim();
                return b.equalsIgnoreCase("true") || b.equalsIgnoreCase("X") || b.equals("1");
            case "Edm.DateTime":
            case "Edm.DateTimeOffset":
                return toCalendar(v);
            case "Edm.Time":
                return toTime(v);
            case "Edm.Int16":
            case "Edm.Int32":
            case "Edm.Byte":
                if (v instanceof Integer)
                    return v;
                if (v instanceof Number)
                    return ((Number) v).intValue();
                String i = v.toString().trim();
                return i.isEmpty() ? null : Integer.valueOf(new BigDecimal(i).intValue());
            case "Edm.Int64":
                if (v instanceof Long)
                    return v;
                if (v instanceof Number)
                    return ((Number) v).longValue();
                String l = v.toString().trim();
                return l.isEmpty() ? null : Long.valueOf(new BigDecimal(l).longValue());
            default:
                if (v instanceof Calendar)
                    return formatDate((Calendar) v);
                return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
        }
    }

    /** A calendar's own wall-clock fields (in its own zone) as a UTC calendar; strings are parsed. */
    public static GregorianCalendar toCalendar(Object v) {
        if (v instanceof Calendar) {
            Calendar c = (Calendar) v;
            GregorianCalendar g = new GregorianCalendar(UTC, Locale.ROOT);
            g.clear();
            g.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            g.set(Calendar.MILLISECOND, c.get(Calendar.MILLISECOND));
            g.getTimeInMillis();
            return g;
        }
        GregorianCalendar g = new GregorianCalendar(UTC, Locale.ROOT);
        g.clear();
        String s = v.toString().trim();
        if (s.isEmpty())
            return null;
        Matcher m = DATE.matcher(s);
        if (!m.matches())
            throw new IllegalArgumentException("Invalid date/time value '" + s + "'");
        g.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        g.getTimeInMillis();
        return g;
    }

    /** Milliseconds since midnight from "PT10H30M15S", a number of ms or a calendar. */
    public static Long toTime(Object v) {
        if (v instanceof Long)
            return (Long) v;
        if (v instanceof Number)
            return ((Number) v).longValue();
        if (v instanceof Calendar) {
            Calendar c = (Calendar) v;
            return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L;
        }
        String s = v.toString().trim();
        if (s.isEmpty())
            return null;
        Matcher m = DURATION.matcher(s);
        if (m.matches()) {
            long ms = (m.group(1) == null ? 0 : Long.parseLong(m.group(1))) * 86400000L
                    + (m.group(2) == null ? 0 : Long.parseLong(m.group(2))) * 3600000L
                    + (m.group(3) == null ? 0 : Long.parseLong(m.group(3))) * 60000L;
            if (m.group(4) != null)
                ms += new BigDecimal(m.group(4)).multiply(new BigDecimal(1000)).longValue();
            return ms;
        }
        throw new IllegalArgumentException("Invalid time value '" + s + "'");
    }

    public static String formatDate(Calendar c) {
        GregorianCalendar g = toCalendar(c);
        return String.format(Locale.ROOT, "%04d-%02d-%02dT%02d:%02d:%02d", g.get(Calendar.YEAR), g.get(Calendar.MONTH) + 1,
                g.get(Calendar.DAY_OF_MONTH), g.get(Calendar.HOUR_OF_DAY), g.get(Calendar.MINUTE), g.get(Calendar.SECOND));
    }

    public static String formatTime(long ms) {
        long s = ms / 1000;
        String sec = ms % 1000 == 0 ? String.valueOf(s % 60)
                : new BigDecimal(ms % 60000).movePointLeft(3).stripTrailingZeros().toPlainString();
        return "PT" + (s / 3600) + "H" + (s / 60 % 60) + "M" + sec + "S";
    }

    /** The JSON form of an engine value (store file and wire format). */
    public static Object toJson(String edmType, Object v) {
        if (v == null)
            return JSONObject.NULL;
        switch (edm(edmType)) {
            case "Edm.Decimal":
            case "Edm.Double":
            case "Edm.Single":
                return ((BigDecimal) coerce(edmType, v)).toPlainString();
            case "Edm.DateTime":
            case "Edm.DateTimeOffset":
                return formatDate(toCalendar(v));
            case "Edm.Time":
                return formatTime(toTime(v));
            case "Edm.Boolean":
            case "Edm.Int16":
            case "Edm.Int32":
            case "Edm.Byte":
            case "Edm.Int64":
                return coerce(edmType, v);
            default:
                return v.toString();
        }
    }

    /** Copy of a value (calendars are mutable). */
    public static Object copy(Object v) {
        return v instanceof GregorianCalendar ? ((GregorianCalendar) v).clone() : v;
    }

    /**
     * Compares two values the way the query engine does: numbers numerically, dates by wall clock,
     * strings without trailing blanks (as the back end's character fields), null as "" against strings.
     * Returns null when the values can't be ordered against each other.
     */
    public static Integer compare(Object a, Object b) {
        if (a == null && b == null)
            return 0;
        if (a == null)
            return b instanceof String ? compare("", b) : null;
        if (b == null)
            return a instanceof String ? compare(a, "") : null;
        try {
            if (a instanceof Calendar || b instanceof Calendar)
                return Long.compare(toCalendar(a).getTimeInMillis(), toCalendar(b).getTimeInMillis());
            if (a instanceof Boolean || b instanceof Boolean)
                return Boolean.compare((Boolean) coerce("Edm.Boolean", a), (Boolean) coerce("Edm.Boolean", b));
            if (a instanceof Number || b instanceof Number) {
                BigDecimal x = (BigDecimal) coerce("Edm.Decimal", a), y = (BigDecimal) coerce("Edm.Decimal", b);
                if (x == null || y == null)
                    return x == y ? 0 : x == null ? -1 : 1;
                return x.compareTo(y);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return rtrim(a.toString()).compareTo(rtrim(b.toString()));
    }

    public static boolean same(Object a, Object b) {
        Integer c = compare(a, b);
        return c != null && c == 0;
    }

    static String rtrim(String s) {
        int n = s.length();
        while (n > 0 && s.charAt(n - 1) == ' ')
            n--;
        return s.substring(0, n);
    }
}
