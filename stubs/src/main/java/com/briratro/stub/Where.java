/*
 * Stand-in for the remote connector server (the app's real one can't be had here).
 * Where.java parses and evaluates the SOQL-like Where clauses the client builds
 * (shared/ref/protocol.md §1.2.3) against the stored records.
 */
package com.briratro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A parsed condition: test(store, object, record). An empty clause matches every record. */
final class Where {

    interface Node {
        boolean test(Store s, String object, JsonObject row);
    }

    /** A date literal is the range [lo, hi] in epoch ms; a datetime literal has lo == hi. */
    static final class Range {
        final long lo, hi;
        Range(long lo, long hi) { this.lo = lo; this.hi = hi; }
    }

    private static final Pattern DATE = Pattern.compile(
            "^(\\d{4}-\\d{2}-\\d{2})(?:[T ](\\d{2}:\\d{2}(?::\\d{2})?)(\\.\\d{1,9})?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?$");

    private final List<String> tokens = new ArrayList<>();
    private final List<Boolean> quoted = new ArrayList<>();
    private int pos;

    static Node parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return (s, o, r) -> true;
        }
        Where w = new Where(text);
        Node n = w.or();
        if (w.pos < w.tokens.size()) {
            throw new IllegalArgumentException("Unexpected '" + w.tokens.get(w.pos) + "' in where clause: " + text);
        }
        return n;
    }

    private Where(String t) {
        int i = 0;
        while (i < t.length()) {
            char c = t.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            if (c == '(' || c == ')' || c == ',') { add(String.valueOf(c), false); i++; continue; }
            if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (i < t.length() && t.charAt(i) != '\'') {
                    if (t.charAt(i) == '\\' && i + 1 < t.length()) i++;
                    sb.append(t.charAt(i++));
                }
                i++;
                add(sb.toString(), true);
                continue;
            }
            if ("!<>=".indexOf(c) >= 0) {
                String two = i + 1 < t.length() ? t.substring(i, i + 2) : "";
                if (two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("<>")) { add(two, false); i += 2; }
                else { add(String.valueOf(c), false); i++; }
                continue;
            }
            int j = i;
            while (j < t.length() && !Character.isWhitespace(t.charAt(j)) && "(),'!<>=".indexOf(t.charAt(j)) < 0) j++;
            add(t.substring(i, j), false);
            i = j;
        }
    }

    private void add(String tok, boolean q) { tokens.add(tok); quoted.add(q); }

    private boolean keyword(String k) {
        return pos < tokens.size() && !quoted.get(pos) && tokens.get(pos).equalsIgnoreCase(k);
    }

    private String next() {
        if (pos >= tokens.size()) throw new IllegalArgumentException("Where clause ends too early");
        return tokens.get(pos++);
    }

    private void expect(String k) {
        String t = next();
        if (!t.equalsIgnoreCase(k)) throw new IllegalArgumentException("Expected " + k + " but found '" + t + "'");
    }

    private Node or() {
        Node left = and();
        while (keyword("OR")) {
            pos++;
            Node a = left, b = and();
            left = (s, o, r) -> a.test(s, o, r) || b.test(s, o, r);
        }
        return left;
    }

    private Node and() {
        Node left = unary();
        while (keyword("AND")) {
            pos++;
            Node a = left, b = unary();
            left = (s, o, r) -> a.test(s, o, r) && b.test(s, o, r);
        }
        return left;
    }

    private Node unary() {
        if (keyword("NOT")) {
            pos++;
            Node n = unary();
            return (s, o, r) -> !n.test(s, o, r);
        }
        if (keyword("(")) {
            pos++;
            Node n = or();
            expect(")");
            return n;
        }
        return condition();
    }

    private Node condition() {
        String field = next();
        boolean negate = false;
        if (keyword("NOT")) { pos++; negate = true; }
        Node n;
        if (keyword("IN")) {
            pos++;
            n = in(field);
        } else if (keyword("LIKE")) {
            pos++;
            Pattern p = like(String.valueOf(literal()));
            n = (s, o, r) -> {
                JsonElement v = resolve(s, o, r, field);
                return v != null && p.matcher(v.getAsString()).matches();
            };
        } else {
            if (negate) throw new IllegalArgumentException("NOT must be followed by IN or LIKE");
            String op = next();
            Object lit = literal();
            n = (s, o, r) -> compare(resolve(s, o, r, field), op, lit);
        }
        if (!negate) return n;
        Node m = n;
        return (s, o, r) -> !m.test(s, o, r);
    }

    private Node in(String field) {
        expect("(");
        if (keyword("SELECT")) {
            pos++;
            String subField = next();
            expect("FROM");
            String subObject = next();
            Node subWhere = (s, o, r) -> true;
            if (keyword("WHERE")) {
                pos++;
                subWhere = or();
            }
            expect(")");
            Node w = subWhere;
            return (s, o, r) -> {
                JsonElement v = resolve(s, o, r, field);
                if (v == null) return false;
                Set<String> values = new HashSet<>();
                for (JsonObject sub : s.rows(subObject, false)) {
                    if (w.test(s, subObject, sub)) {
                        JsonElement sv = resolve(s, subObject, sub, subField);
                        if (sv != null) values.add(sv.getAsString().toLowerCase(Locale.ROOT));
                    }
                }
                return values.contains(v.getAsString().toLowerCase(Locale.ROOT));
            };
        }
        List<Object> values = new ArrayList<>();
        while (!keyword(")")) {
            values.add(literal());
            if (keyword(",")) pos++;
        }
        pos++;
        return (s, o, r) -> {
            JsonElement v = resolve(s, o, r, field);
            if (v == null) return false;
            for (Object lit : values) {
                if (compare(v, "=", lit)) return true;
            }
            return false;
        };
    }

    /** A String, Double, Boolean, Range, or null (the literal null). */
    private Object literal() {
        boolean q = pos < quoted.size() && quoted.get(pos);
        String t = next();
        if (q) return t;
        if (t.equalsIgnoreCase("null")) return null;
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) return Boolean.valueOf(t.toLowerCase(Locale.ROOT));
        String u = t.toUpperCase(Locale.ROOT);
        LocalDate today = LocalDate.now();
        if (u.startsWith("LAST_N_DAYS:")) {
            int n = Integer.parseInt(t.substring(12));
            return new Range(startOf(today.minusDays(n)), startOf(today.plusDays(1)) - 1);
        }
        if (u.startsWith("NEXT_N_DAYS:")) {
            int n = Integer.parseInt(t.substring(12));
            return new Range(startOf(today.plusDays(1)), startOf(today.plusDays(n + 1)) - 1);
        }
        if (u.equals("TODAY")) return new Range(startOf(today), startOf(today.plusDays(1)) - 1);
        Long when = instant(t);
        if (when != null) return new Range(when, when);
        try {
            return Double.valueOf(t);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad value '" + t + "' in where clause");
        }
    }

    private static long startOf(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static Pattern like(String pattern) {
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') re.append(".*");
            else if (c == '_') re.append('.');
            else re.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /**
     * A field path: X__r.Y follows lookup X__c, Parent.Y follows ParentId (and so on for the
     * standard names). Type after a standard relationship is the target's object name.
     */
    static JsonElement resolve(Store s, String object, JsonObject row, String path) {
        String[] parts = path.split("\\.");
        JsonObject cur = row;
        boolean polymorphic = false;
        for (int i = 0; i < parts.length - 1; i++) {
            String seg = parts[i];
            String lookup = seg.endsWith("__r") ? seg.substring(0, seg.length() - 1) + "c" : seg + "Id";
            JsonElement id = get(cur, lookup);
            cur = id == null ? null : s.find(id.getAsString());
            if (cur == null) return null;
            polymorphic = !seg.endsWith("__r");
        }
        String last = parts[parts.length - 1];
        if (polymorphic && last.equals("Type")) {
            return new JsonPrimitive(s.typeOf(get(cur, "Id").getAsString()));
        }
        return get(cur, last);
    }

    /** The value of a field, null when absent or JSON null. Field names are case-insensitive. */
    static JsonElement get(JsonObject row, String field) {
        JsonElement v = row.get(field);
        if (v == null) {
            for (String k : row.keySet()) {
                if (k.equalsIgnoreCase(field)) { v = row.get(k); break; }
            }
        }
        return v == null || v.isJsonNull() || !v.isJsonPrimitive() ? null : v;
    }

    static boolean compare(JsonElement v, String op, Object lit) {
        if (op.equals("<>")) op = "!=";
        if (lit instanceof Boolean) {
            boolean b = v != null && (v.getAsString().equalsIgnoreCase("true") || v.getAsString().equals("1"));
            return op.equals("=") ? b == (Boolean) lit : op.equals("!=") && b != (Boolean) lit;
        }
        if (lit == null || v == null) {
            boolean bothNull = lit == null && v == null;
            return op.equals("=") ? bothNull : op.equals("!=") && !bothNull;
        }
        if (lit instanceof Range) {
            Range r = (Range) lit;
            Long t = instant(v.getAsString());
            if (t == null) return op.equals("!=");
            switch (op) {
                case "=": return t >= r.lo && t <= r.hi;
                case "!=": return t < r.lo || t > r.hi;
                case "<": return t < r.lo;
                case "<=": return t <= r.hi;
                case ">": return t > r.hi;
                case ">=": return t >= r.lo;
                default: throw new IllegalArgumentException("Bad operator " + op);
            }
        }
        int c = order(v, lit instanceof Double ? new JsonPrimitive((Double) lit) : new JsonPrimitive((String) lit));
        switch (op) {
            case "=": return c == 0;
            case "!=": return c != 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            default: throw new IllegalArgumentException("Bad operator " + op);
        }
    }

    /** Orders two values: numbers numerically, the rest as case-insensitive text; nulls first. */
    static int order(JsonElement a, JsonElement b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        String x = a.getAsString(), y = b.getAsString();
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareToIgnoreCase(y);
        }
    }

    /**
     * Epoch ms of a datetime given as epoch ms, yyyy-MM-dd, or yyyy-MM-dd'T'HH:mm:ss[.SSS][offset]
     * (also with a space for the T, as the client's ":dateTime" values have); no offset means UTC.
     */
    static Long instant(String text) {
        String t = text.trim();
        if (t.matches("\\d{11,}")) return Long.parseLong(t);
        Matcher m = DATE.matcher(t);
        if (!m.matches()) return null;
        LocalTime time = LocalTime.MIDNIGHT;
        if (m.group(2) != null) time = LocalTime.parse(m.group(2) + (m.group(3) == null ? "" : m.group(3)));
        ZoneOffset off = ZoneOffset.UTC;
        if (m.group(4) != null && !m.group(4).equals("Z")) {
            String o = m.group(4).replace(":", "");
            off = ZoneOffset.of(o.substring(0, 3) + ":" + o.substring(3));
        }
        return LocalDateTime.of(LocalDate.parse(m.group(1)), time).toInstant(off).toEpochMilli();
    }
}
