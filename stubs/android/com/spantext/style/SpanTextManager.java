// Stand-in for the style registry of an outside span-text library: style names that span texts
// refer to, each bound to a TextAppearance style resource.
package com.spantext.style;

import java.util.HashMap;
import java.util.Map;

/**
 * Named text styles. The application registers its styles at start.
 */
public class SpanTextManager {

    private final Map<String, Integer> styles = new HashMap<String, Integer>();

    /** Binds name to the style resource styleRes; a later call with the same name replaces it. */
    public void registerStyle(String name, int styleRes) {
        styles.put(name, styleRes);
    }
}
