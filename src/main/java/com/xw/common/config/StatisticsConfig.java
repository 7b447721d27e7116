/*
 * Maps a screen class to its page name; a class registered twice keeps the later name, and an
 * unregistered class gives null.
 */
package com.xw.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The page names under which screens are counted by the statistics service.
 */
public class StatisticsConfig {

    private final Map<Class<?>, String> mPageNames = new HashMap<Class<?>, String>();

    public void putPageName(Class<?> pageClass, String pageName) {
        mPageNames.put(pageClass, pageName);
    }

    public String getPageName(Class<?> pageClass) {
        return mPageNames.get(pageClass);
    }
}
