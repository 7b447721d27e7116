/*
 * An immutable name and code pair compared by value; equals and hashCode both use the two fields,
 * so pairs work as map keys or set members.
 */
package com.xw.common.bean.model;

import java.io.Serializable;

/**
 * A name with its code; two pairs are equal when name and code are.
 */
public class NameCodePair implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String name;
    public final int code;

    public NameCodePair(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NameCodePair)) {
            return false;
        }
        NameCodePair other = (NameCodePair) o;
        return code == other.code && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Consistent with equals, a null name counts as 0: code 2 with name "A" hashes to 2*31+65
        // = 127.
        return code * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return name;
    }
}
