package com.xw.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * The generic handler kinds over a named collection, for the calls that are alike. Each factory
 * returns a handler that Routes binds to a path; the fluent options tune it.
 */
final class Handlers {
    /** Body params that never filter nor get stored. */
    static final Set<String> RESERVED = new HashSet<>(Arrays.asList("sessionId", "pageIndex", "pageSize"));

    private Handlers() {
    }

    /** A page of the matching records: {"total", "pageIndex", "pageSize", "list"}. */
    static Query list(String collection) {
        return new Query(collection, Query.LIST, null);
    }

    /** The number of matching records: {"total": n}. */
    static Query count(String collection) {
        return new Query(collection, Query.COUNT, null);
    }

    /** Matching records counted per value of field: {"<value>": n, ...} (see Query.name). */
    static Query group(String collection, String field) {
        return new Query(collection, Query.GROUP, field);
    }

    /** The record whose id is the param "id". */
    static Keyed detail(String collection) {
        return new Keyed(Keyed.DETAIL, collection, "id");
    }

    /** The record whose id is the param keyParam (or "id" when keyParam is missing). */
    static Keyed detail(String collection, String keyParam) {
        return new Keyed(Keyed.DETAIL, collection, keyParam);
    }

    /** Merges the body's fields into the record; answers the record. */
    static Keyed update(String collection, String keyParam) {
        return new Keyed(Keyed.UPDATE, collection, keyParam);
    }

    /** Removes the record; answers null. */
    static Keyed delete(String collection, String keyParam) {
        return new Keyed(Keyed.DELETE, collection, keyParam);
    }

    /** Sets the record's field to the value of param fromParam (e.g. a status change). */
    static Keyed setField(String collection, String keyParam, String field, String fromParam) {
        Keyed k = new Keyed(Keyed.SET, collection, keyParam);
        k.field = field;
        k.fromParam = fromParam;
        return k;
    }

    /** Sets the record's field to a constant. */
    static Keyed setConst(String collection, String keyParam, String field, Object value) {
        Keyed k = new Keyed(Keyed.SET, collection, keyParam);
        k.field = field;
        k.value = value;
        return k;
    }

    /** Stores the body's fields as a new record with the next id and createTime now: {"id": n}. */
    static Create create(String collection) {
        return new Create(collection);
    }

    /** list / count / group: records filtered by the body's params. */
    static final class Query implements Call.Handler {
        static final int LIST = 0, COUNT = 1, GROUP = 2;
        final String collection;
        final int kind;
        final String groupField;
        final Map<String, String> fieldOf = new HashMap<>();
        final Map<String, Object> fixed = new LinkedHashMap<>();
        final Set<String> ignored = new HashSet<>();
        final Map<String, String> groupNames = new LinkedHashMap<>();
        String keywordParam = "keyword";
        String sortField = "id";
        String mineField;

        Query(String collection, int kind, String groupField) {
            this.collection = collection;
            this.kind = kind;
            this.groupField = groupField;
        }

        /** Param param filters on record field field (when the names differ). */
        Query param(String param, String field) {
            fieldOf.put(param, field);
            return this;
        }

        /** Only records whose field equals value. */
        Query where(String field, Object value) {
            fixed.put(field, value);
            return this;
        }

        /** Only records whose field holds the session user's id ("my" lists; needs a session). */
        Query mine(String field) {
            mineField = field;
            return this;
        }

        /** The param searched as a substring over the records' text fields (default "keyword"). */
        Query keyword(String param) {
            keywordParam = param;
            return this;
        }

        /** Params that never filter (e.g. a type the app sends but records don't hold). */
        Query ignore(String... params) {
            ignored.addAll(Arrays.asList(params));
            return this;
        }

        /** Sort field, descending (default "id"). */
        Query sort(String field) {
            sortField = field;
            return this;
        }

        /** group: the answer's key for a field value (default the value itself). */
        Query name(Object value, String key) {
            groupNames.put(Store.key(value), key);
            return this;
        }

        List<Map<String, Object>> match(Call c) {
            List<Map<String, Object>> all = c.store.collection(collection);
            Set<String> known = new HashSet<>();
            for (Map<String, Object> r : all) {
                known.addAll(r.keySet());
            }
            String keyword = c.str(keywordParam);
            Object me = mineField == null ? null : c.userId();
            List<Map<String, Object>> out = new ArrayList<>();
            records:
            for (Map<String, Object> r : all) {
                for (Map.Entry<String, Object> f : fixed.entrySet()) {
                    if (!Store.same(r.get(f.getKey()), f.getValue())) {
                        continue records;
                    }
                }
                if (mineField != null && !Store.same(r.get(mineField), me)) {
                    continue;
                }
                for (Map.Entry<String, Object> p : c.body.entrySet()) {
                    String field = fieldOf.getOrDefault(p.getKey(), p.getKey());
                    Object v = p.getValue();
                    if (RESERVED.contains(p.getKey()) || ignored.contains(p.getKey()) || p.getKey().equals(keywordParam)
                            || v == null || "".equals(v) || v instanceof Map || v instanceof List || !known.contains(field)) {
                        continue;
                    }
                    if (!Store.same(r.get(field), v)) {
                        continue records;
                    }
                }
                if (keyword != null && !keyword.isEmpty() && !hasText(r, keyword)) {
                    continue;
                }
                out.add(r);
            }
            out.sort((a, b) -> compare(b.get(sortField), a.get(sortField)));
            return out;
        }

        @Override
        public Object handle(Call c) {
            List<Map<String, Object>> found = match(c);
            if (kind == LIST) {
                return page(c, found, Store::view);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (kind == COUNT) {
                data.put("total", found.size());
            } else {
                for (String key : groupNames.values()) {
                    data.put(key, 0);
                }
                for (Map<String, Object> r : found) {
                    String v = Store.key(r.get(groupField));
                    data.merge(groupNames.getOrDefault(v, String.valueOf(v)), 1, (a, b) -> (Integer) a + (Integer) b);
                }
            }
            return data;
        }

        private static boolean hasText(Map<String, Object> r, String keyword) {
            for (Object v : r.values()) {
                if (v instanceof String && ((String) v).toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A page of the records by the params pageIndex (from 1) and pageSize (default 20): {"total",
     * "pageIndex", "pageSize", "list"}.
     */
    static Map<String, Object> page(Call c, List<Map<String, Object>> found) {
        return page(c, found, r -> r);
    }

    /** The same, each record of the page listed as item makes it (e.g. Store::view). */
    static Map<String, Object> page(Call c, List<Map<String, Object>> found, UnaryOperator<Map<String, Object>> item) {
        long pageIndex = Math.max(1, c.num("pageIndex", 1));
        long pageSize = Math.max(1, c.num("pageSize", 20));
        List<Map<String, Object>> list = new ArrayList<>();
        for (long i = (pageIndex - 1) * pageSize; i < found.size() && i < pageIndex * pageSize; i++) {
            list.add(item.apply(found.get((int) i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", found.size());
        data.put("pageIndex", pageIndex);
        data.put("pageSize", pageSize);
        data.put("list", list);
        return data;
    }

    /** Sorts the records newest (createTime) first, in place; answers the list. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        records.sort((a, b) -> compare(b.get("createTime"), a.get("createTime")));
        return records;
    }

    /** The answer {"id": id}. */
    static Map<String, Object> idOf(Object id) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        return data;
    }

    /** The answer {"id": id, "value": id}. */
    static Map<String, Object> idValue(Object id) {
        Map<String, Object> data = idOf(id);
        data.put("value", id);
        return data;
    }

    /** Whether the value's text holds the keyword, ignoring case. */
    static boolean contains(Object text, String keyword) {
        return text != null && text.toString().toLowerCase().contains(keyword.toLowerCase());
    }

    /** Numbers by value, then text; null first. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String ka = Store.key(a), kb = Store.key(b);
        try {
            return new BigDecimal(ka).compareTo(new BigDecimal(kb));
        } catch (NumberFormatException e) {
            return ka.compareTo(kb);
        }
    }

    /** detail / update / delete / set: one record found by a key param. */
    static final class Keyed implements Call.Handler {
        static final int DETAIL = 0, UPDATE = 1, DELETE = 2, SET = 3;
        final int kind;
        final String collection;
        final String keyParam;
        String byField = "id";
        String field;
        String fromParam;
        Object value;

        Keyed(int kind, String collection, String keyParam) {
            this.kind = kind;
            this.collection = collection;
            this.keyParam = keyParam;
        }

        /** The key param is matched against this record field instead of "id". */
        Keyed by(String recordField) {
            byField = recordField;
            return this;
        }

        @Override
        public Object handle(Call c) {
            Object key = c.key(keyParam);
            if (key == null) {
                throw Call.fail("缺少参数: " + keyParam);
            }
            Map<String, Object> r = c.store.require(collection, byField, key);
            if (kind == DELETE) {
                c.store.collection(collection).remove(r);
                return null;
            }
            if (kind == UPDATE) {
                for (Map.Entry<String, Object> p : c.body.entrySet()) {
                    if (!RESERVED.contains(p.getKey()) && !p.getKey().equals(keyParam) && !p.getKey().equals("id")) {
                        r.put(p.getKey(), p.getValue());
                    }
                }
                r.put("updateTime", System.currentTimeMillis());
            } else if (kind == SET) {
                r.put(field, fromParam != null ? c.param(fromParam) : value);
                r.put("updateTime", System.currentTimeMillis());
            }
            return Store.view(r);
        }
    }

    /** create: a new record from the body. */
    static final class Create implements Call.Handler {
        final String collection;
        final Map<String, Object> defaults = new LinkedHashMap<>();
        String ownerField;
        String idField;

        Create(String collection) {
            this.collection = collection;
        }

        /** Field set to the session user's id (the creator; needs a session). */
        Create owner(String field) {
            ownerField = field;
            return this;
        }

        /** The new id is also stored (and answered) under this field, e.g. "opportunityId". */
        Create idAs(String field) {
            idField = field;
            return this;
        }

        /** A field's value when the body lacks it (e.g. a starting status). */
        Create set(String field, Object value) {
            defaults.put(field, value);
            return this;
        }

        @Override
        public Object handle(Call c) {
            long id = c.store.nextId(collection);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", id);
            r.putAll(defaults);
            for (Map.Entry<String, Object> p : c.body.entrySet()) {
                if (!RESERVED.contains(p.getKey()) && !p.getKey().equals("id")) {
                    r.put(p.getKey(), p.getValue());
                }
            }
            if (ownerField != null) {
                r.put(ownerField, c.userId());
            }
            if (idField != null) {
                r.put(idField, id);
            }
            r.put("createTime", System.currentTimeMillis());
            c.store.collection(collection).add(r);
            Map<String, Object> data = idOf(id);
            if (idField != null) {
                data.put(idField, id);
            }
            return data;
        }
    }
}
