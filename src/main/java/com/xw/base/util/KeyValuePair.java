/*
 * Holds an immutable key and value together. It is Serializable for Bundles, which works only if K
 * and V serialize too.
 */
package com.xw.base.util;

import java.io.Serializable;

/**
 * 一对键与值，可放入 Bundle
 */
public class KeyValuePair<K, V> implements Serializable {

    /**
     * Fixed so a serialized pair can still be read back.
     */
    private static final long serialVersionUID = 1L;

    private final K key;
    private final V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
