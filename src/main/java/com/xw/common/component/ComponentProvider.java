/*
 * A process-wide singleton that forwards each request to the ServiceLocator on every call, so it
 * returns whatever factory the locator holds at that moment rather than caching one.
 */
package com.xw.common.component;

import com.xw.base.ui.titlebar.TitleBarFactory;
import com.xw.common.servicelocator.ServiceLocator;

/**
 * The app's shared components, as the ServiceLocator hands them out.
 */
public class ComponentProvider {

    private static final ComponentProvider INSTANCE = new ComponentProvider();

    public static ComponentProvider getInstance() {
        return INSTANCE;
    }

    public TitleBarFactory getTitleBarFactory() {
        return ServiceLocator.getInstance().getTitleBarFactory();
    }
}
