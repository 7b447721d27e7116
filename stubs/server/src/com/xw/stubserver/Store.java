package com.xw.stubserver;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The stand-in's data, in memory: named collections of records (JSON objects as maps), loaded from
 * the data file, plus the open sessions. Every record has an "id" (given at load when the file has
 * none). StubServer runs each call while holding this store's lock.
 */
final class Store {
    /** One day in milliseconds. */
    static final long DAY = 24L * 3600 * 1000;

    private final Map<String, List<Map<String, Object>>> collections = new LinkedHashMap<>();
    /** sessionId -> userId of the account that logged in. */
    private final Map<String, Object> sessions = new HashMap<>();

    /**
     * Loads the data file, or every *.json file of a data folder (collections of the same name are
     * joined).
     */
    Store(File data) throws IOException {
        File[] files = data.isDirectory() ? data.listFiles((dir, name) -> name.endsWith(".json")) : new File[] {data};
        java.util.Arrays.sort(files);
        for (File file : files) {
            load(file);
        }
    }

    @SuppressWarnings("unchecked")
    private void load(File dataFile) throws IOException {
        Map<String, Object> root = new ObjectMapper().readValue(dataFile, LinkedHashMap.class);
        for (Map.Entry<String, Object> e : root.entrySet()) {
            if (!(e.getValue() instanceof List)) {
                throw new IOException(dataFile + ": \"" + e.getKey() + "\" is not an array of records");
            }
            List<Map<String, Object>> records = collection(e.getKey());
            for (Object o : (List<Object>) e.getValue()) {
                Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) o);
                r.replaceAll((k, v) -> relativeTime(v));
                if (r.get("id") == null) {
                    r.put("id", nextId(e.getKey()));
                }
                records.add(r);
            }
        }
    }

    /**
     * A time the data file gives relative to the start (so that "today" and "this month" hold
     * records): "now", "now-3d", "now+2h" (days or hours) become epoch milliseconds; any other
     * value stays as it is (a nested record's times too).
     */
    @SuppressWarnings("unchecked")
    static Object relativeTime(Object v) {
        if (v instanceof Map) {
            ((Map<String, Object>) v).replaceAll((k, inner) -> relativeTime(inner));
        }
        if (!(v instanceof String) || !((String) v).matches("now([-+]\\d+[dh])?")) {
            return v;
        }
        String s = (String) v;
        long t = System.currentTimeMillis();
        if (s.length() > 3) {
            long n = Long.parseLong(s.substring(4, s.length() - 1)) * (s.endsWith("d") ? DAY : 3600L * 1000);
            t += s.charAt(3) == '-' ? -n : n;
        }
        return t;
    }

    /** The start (local time) of the day, in epoch milliseconds. */
    static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The start of today, in epoch milliseconds. */
    static long startOfToday() {
        return startOf(LocalDate.now());
    }

    /** The live list of a collection (created empty when unknown). */
    synchronized List<Map<String, Object>> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    synchronized Set<String> names() {
        return collections.keySet();
    }

    /** One more than the largest id in the collection. */
    synchronized long nextId(String name) {
        long max = 0;
        for (Map<String, Object> r : collection(name)) {
            Object id = r.get("id");
            if (id instanceof Number) {
                max = Math.max(max, ((Number) id).longValue());
            }
        }
        return max + 1;
    }

    /** The first record whose field equals value (see same), or null. */
    synchronized Map<String, Object> find(String name, String field, Object value) {
        for (Map<String, Object> r : collection(name)) {
            if (same(r.get(field), value)) {
                return r;
            }
        }
        return null;
    }

    /** The first record whose field equals value (see find); refuses with 记录不存在 when there is none. */
    synchronized Map<String, Object> require(String name, String field, Object value) {
        Map<String, Object> r = find(name, field, value);
        if (r == null) {
            throw Call.fail("记录不存在");
        }
        return r;
    }

    /** The record with this id; refuses with 记录不存在 when there is none. */
    Map<String, Object> require(String name, Object id) {
        return require(name, "id", id);
    }

    synchronized String openSession(Object userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    synchronized Object sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /** A value's comparable form: numbers (and numeric strings) by value, so 3, 3.0 and "3" are one. */
    static String key(Object v) {
        if (v == null) {
            return null;
        }
        String s = v.toString();
        if (v instanceof Number || s.matches("-?\\d+(\\.\\d+)?")) {
            try {
                return new BigDecimal(s).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                return s;
            }
        }
        return s;
    }

    static boolean same(Object a, Object b) {
        return a == null ? b == null : b != null && key(a).equals(key(b));
    }

    /** A value as a whole number: a number, or text that reads as one (cut to its whole part); else 0. */
    static long number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : (long) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount in fen (a number, or text that reads as one) in yuan, e.g. 1250 as 12.5; null stays null. */
    static BigDecimal yuan(Object fen) {
        return fen == null ? null : new BigDecimal(String.valueOf(fen)).divide(new BigDecimal(100));
    }

    /** The value as a record (a JSON object), or a new empty one. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    /** The record's "content" (the fields of its kind), or a new empty one. */
    static Map<String, Object> content(Map<String, Object> record) {
        return map(record.get("content"));
    }

    /** A copy of the record as it may leave the server: never the password. */
    static Map<String, Object> view(Map<String, Object> record) {
        if (record == null) {
            return null;
        }
        Map<String, Object> copy = new LinkedHashMap<>(record);
        copy.remove("password");
        return copy;
    }
}
