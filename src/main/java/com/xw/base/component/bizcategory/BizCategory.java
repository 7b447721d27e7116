/*
 * Holds one business category as an id, a name and the id of its top category, and can be
 * serialised between components.
 */
package com.xw.base.component.bizcategory;

import java.io.Serializable;

/**
 * A category of business (an industry): a top category, or a sub category of one. A sub
 * category's id is its top category's id times 100 plus its number.
 */
public class BizCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int parentId;

    public BizCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public BizCategory(int id, String name, int parentId) {
        // With the two-argument constructor parentId stays 0, so the category counts as a top
        // category.
        this(id, name);
        this.parentId = parentId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The top category's id; 0 for a top category. */
    public int getParentId() {
        return parentId;
    }

    @Override
    public String toString() {
        // Returns only the name, so lists that show an item by its toString show the category's
        // name.
        return name;
    }
}
