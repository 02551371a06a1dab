// Part of the replacement for the SAP SMP OData offline store: parsing of the resource paths and query
// options the store engine answers ($filter, $orderby, $top, $skip, $select, $expand). Plain Java.
package com.sap.smp.client.odata.offline.engine;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * A parsed request path: segments (name plus the raw text of its parentheses), and the query options.
 * Tolerant: %XX escapes are decoded, a missing '?' before the first '&' is accepted, empty options and extra
 * blanks are skipped, "$filter=()" is no filter.
 */
public final class Query {
    static final class Segment {
        final String name;
        final String keys;

        Segment(String name, String keys) {
            this.name = name;
            this.keys = keys;
        }
    }

    interface Expr {
        Object eval(Row row);
    }

    final List<Segment> segments = new ArrayList<>();
    Expr filter;
    final List<String[]> orderby = new ArrayList<>();
    final List<String> select = new ArrayList<>();
    final List<String> expand = new ArrayList<>();
    Integer top;
    Integer skip;

    static Query parse(String text) {
        Query q = new Query();
        String s = decode(text == null ? "" : text.trim());
        int cut = indexOutsideQuotes(s, '?');
        if (cut < 0)
            cut = indexOutsideQuotes(s, '&');
        String path = cut < 0 ? s : s.substring(0, cut);
        String options = cut < 0 ? "" : s.substring(cut + 1);
        while (path.startsWith("/"))
            path = path.substring(1);
        for (String seg : split(path, '/')) {
            seg = seg.trim();
            if (seg.isEmpty())
                continue;
            int p = seg.indexOf('(');
            if (p > 0 && seg.endsWith(")"))
                q.segments.add(new Segment(seg.substring(0, p).trim(), seg.substring(p + 1, seg.length() - 1)));
            else if (p >= 0)
                throw new EngineException(400, "Malformed segment '" + seg + "'");
            else
                q.segments.add(new Segment(seg, null));
        }
        if (q.segments.isEmpty())
            throw new EngineException(400, "Empty resource path");
        for (String opt : split(options, '&')) {
            int eq = opt.indexOf('=');
            if (eq < 0)
                continue;
            String name = opt.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = opt.substring(eq + 1).trim();
            switch (name) {
                case "$filter":
                    q.filter = new FilterParser(value).parse();
                    break;
                case "$orderby":
                    for (String o : split(value, ',')) {
                        String[] parts = o.trim().split("\\s+");
                        if (!parts[0].isEmpty())
                            q.orderby.add(new String[]{parts[0], parts.length > 1 ? parts[1].toLowerCase(Locale.ROOT) : "asc"});
                    }
                    break;
                case "$select":
                    for (String o : split(value, ','))
                        if (!o.trim().isEmpty())
                            q.select.add(o.trim());
                    break;
                case "$expand":
                    for (String o : split(value, ','))
                        if (!o.trim().isEmpty())
                            q.expand.add(o.trim());
                    break;
                case "$top":
                    q.top = value.isEmpty() ? null : Integer.valueOf(value);
                    break;
                case "$skip":
                    q.skip = value.isEmpty() ? null : Integer.valueOf(value);
                    break;
                // Any option other than $filter, $orderby, $select, $expand, $top and $skip (for
                // example $inlinecount or $skiptoken) is dropped without an error, so it has no
                // effect on the answer, unlike an OData V2 service that supports it.
                default:
                    break;
            }
        }
        return q;
    }

    /** Decodes %XX escapes (UTF-8); a '%' not followed by two hex digits stays, and so does '+'. */
    public static String decode(String s) {
        if (s.indexOf('%') < 0)
            return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Escapes, for a request URL, what a URL can't hold as it is (blanks, control and non-ASCII bytes, '#' and the
     * other unsafe characters, a '%' that starts no %XX escape); existing %XX escapes stay. The offline store and
     * the online client send with it.
     */
    public static String encode(String s) {
        StringBuilder sb = new StringBuilder();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            boolean escape = c == '%' && !(i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0);
            if (escape || c <= 0x20 || c >= 0x7f || "\"<>#{}|\\^`".indexOf(c) >= 0)
                sb.append('%').append(String.format("%02X", c));
            else
                sb.append((char) c);
        }
        return sb.toString();
    }

    static int indexOutsideQuotes(String s, char c) {
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\'')
                quoted = !quoted;
            else if (ch == c && !quoted)
                return i;
        }
        return -1;
    }

    /** Splits at c outside quotes and parentheses. */
    static List<String> split(String s, char c) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\'')
                quoted = !quoted;
            else if (!quoted && ch == '(')
                depth++;
            else if (!quoted && ch == ')')
                depth--;
            else if (!quoted && depth <= 0 && ch == c) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    /** Key predicate: "'v'" or "K1='v1', K2 = 'v2'" -> name (null when unnamed) -> value (strings trimmed). */
    static LinkedHashMap<String, Object> keys(String text) {
        LinkedHashMap<String, Object> keys = new LinkedHashMap<>();
        int n = 0;
        for (String part : split(text, ',')) {
            if (part.trim().isEmpty())
                continue;
            int eq = indexOutsideQuotes(part, '=');
            String name = eq < 0 ? "#" + n++ : part.substring(0, eq).trim();
            FilterParser p = new FilterParser(eq < 0 ? part : part.substring(eq + 1));
            Object v = p.literal();
            keys.put(name, v instanceof String ? ((String) v).trim() : v);
        }
        return keys;
    }

    /**
     * Recursive-descent parser of the $filter subset the app writes: or/and, eq ne lt le gt ge, parentheses, the
     * functions startswith, tolower and sap.islocal.
     */
    static final class FilterParser {
        private final String s;
        private int pos;
        private String tok;
        private Object lit;
        private boolean isLit;

        FilterParser(String s) {
            this.s = s;
            next();
        }

        Expr parse() {
            if (tok == null)
                return r -> Boolean.TRUE;
            Expr e = or();
            if (tok != null)
                throw new EngineException(400, "Unexpected '" + tok + "' in $filter");
            return e;
        }

        Object literal() {
            if (!isLit)
                throw new EngineException(400, "Bad key value '" + s.trim() + "'");
            return lit;
        }

        private void next() {
            isLit = false;
            lit = null;
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
                pos++;
            if (pos >= s.length()) {
                tok = null;
                return;
            }
            char c = s.charAt(pos);
            if (c == '(' || c == ')' || c == ',') {
                tok = String.valueOf(c);
                pos++;
            } else if (c == '\'') {
                tok = "'";
                lit = quoted();
                isLit = true;
            } else if (Character.isDigit(c) || (c == '-' && pos + 1 < s.length() && Character.isDigit(s.charAt(pos + 1)))) {
                int st = pos++;
                while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.'))
                    pos++;
                lit = new BigDecimal(s.substring(st, pos));
                if (pos < s.length() && "MmLlDdFf".indexOf(s.charAt(pos)) >= 0)
                    pos++;
                tok = "#";
                isLit = true;
            } else {
                int st = pos;
                while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "_.$/".indexOf(s.charAt(pos)) >= 0))
                    pos++;
                if (st == pos)
                    throw new EngineException(400, "Unexpected character '" + c + "' in $filter");
                tok = s.substring(st, pos);
                String low = tok.toLowerCase(Locale.ROOT);
                if (pos < s.length() && s.charAt(pos) == '\'' && (low.startsWith("datetime") || low.equals("time"))) {
                    String v = quoted();
                    lit = low.startsWith("datetime") ? Values.toCalendar(v) : (Object) Values.toTime(v);
                    isLit = true;
                } else if (low.equals("true") || low.equals("false")) {
                    lit = Boolean.valueOf(low);
                    isLit = true;
                } else if (low.equals("null")) {
                    isLit = true;
                }
            }
        }

        private String quoted() {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < s.length()) {
                char c = s.charAt(pos++);
                if (c == '\'') {
                    if (pos < s.length() && s.charAt(pos) == '\'') {
                        sb.append('\'');
                        pos++;
                    } else {
                        return sb.toString();
                    }
                } else {
                    sb.append(c);
                }
            }
            throw new EngineException(400, "Unterminated string in '" + s + "'");
        }

        private boolean word(String w) {
            return tok != null && !isLit && tok.equalsIgnoreCase(w);
        }

        private Expr or() {
            Expr l = and();
            while (word("or")) {
                next();
                Expr a = l, b = and();
                l = r -> truth(a.eval(r)) || truth(b.eval(r));
            }
            return l;
        }

        private Expr and() {
            Expr l = comparison();
            while (word("and")) {
                next();
                Expr a = l, b = comparison();
                l = r -> truth(a.eval(r)) && truth(b.eval(r));
            }
            return l;
        }

        private Expr comparison() {
            Expr l = primary();
            if (tok == null || isLit)
                return l;
            String op = tok.toLowerCase(Locale.ROOT);
            if (!"eq ne lt le gt ge".contains(op) || op.length() != 2)
                return l;
            next();
            Expr a = l, b = primary();
            return r -> {
                Object x = a.eval(r), y = b.eval(r);
                if (op.equals("eq"))
                    return Values.same(x, y);
                if (op.equals("ne"))
                    return !Values.same(x, y);
                Integer c = Values.compare(x, y);
                if (c == null || x == null || y == null)
                    return false;
                switch (op) {
                    case "lt":
                        return c < 0;
                    case "le":
                        return c <= 0;
                    case "gt":
                        return c > 0;
                    default:
                        return c >= 0;
                }
            };
        }

        private Expr primary() {
            if (tok == null)
                throw new EngineException(400, "Incomplete $filter '" + s + "'");
            if (isLit) {
                Object v = lit;
                next();
                return r -> v;
            }
            if (tok.equals("(")) {
                next();
                if (tok != null && tok.equals(")")) {
                    next();
                    return r -> Boolean.TRUE;
                }
                Expr e = or();
                expect(")");
                return e;
            }
            if (tok.equals(")") || tok.equals(","))
                throw new EngineException(400, "Unexpected '" + tok + "' in $filter");
            String name = tok;
            next();
            if (tok != null && !isLit && tok.equals("(")) {
                next();
                List<Expr> args = new ArrayList<>();
                while (tok != null && !(tok.equals(")") && !isLit)) {
                    args.add(or());
                    if (tok != null && tok.equals(",") && !isLit)
                        next();
                }
                expect(")");
                return function(name.toLowerCase(Locale.ROOT), args);
            }
            return r -> {
                if (r.type.property(name) == null)
                    throw new EngineException(400, "Unknown property '" + name + "' of " + r.type.name);
                return r.get(name);
            };
        }

        private void expect(String t) {
            if (tok == null || isLit || !tok.equals(t))
                throw new EngineException(400, "Expected '" + t + "' in $filter '" + s + "'");
            next();
        }

        private Expr function(String f, List<Expr> a) {
            switch (f) {
                case "sap.islocal":
                    return r -> r.local;
                case "tolower":
                    return r -> str(a.get(0).eval(r)).toLowerCase(Locale.ROOT);
                case "startswith":
                    // Both arguments of startswith lose their trailing blanks before the test, so
                    // a value 'AB  ' starts with 'AB ' here, whereas OData's startswith compares
                    // the two strings as they are.
                    return r -> Values.rtrim(str(a.get(0).eval(r))).startsWith(Values.rtrim(str(a.get(1).eval(r))));
                default:
                    // Only sap.islocal, tolower and startswith are understood; any other function,
                    // including OData V2 filter functions such as endswith, substringof or length,
                    // ends the request with a 400 in this stub.
                    throw new EngineException(400, "Unsupported function '" + f + "' in $filter");
            }
        }

        private static String str(Object v) {
            return v == null ? "" : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
        }

        static boolean truth(Object v) {
            return v instanceof Boolean ? (Boolean) v : v != null && Values.same(v, Boolean.TRUE);
        }
    }
}
