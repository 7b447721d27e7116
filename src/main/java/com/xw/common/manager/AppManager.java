/*
 * Forwards each getter to the ServiceLocator singleton, so screens reach the shared title bar
 * factory, dialog factory, image loader and district manager through one static instance. It keeps
 * no state of its own; each call returns whatever the locator holds at that moment, and the
 * district manager is built there on first request.
 */
package com.xw.common.manager;

import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.component.image.ImageLoader;
import com.xw.base.ui.titlebar.TitleBarFactory;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.DialogFactory;

/**
 * The app's shared services, as the ServiceLocator hands them out.
 */
public class AppManager {

    /**
     * Built eagerly when the class loads; with no fields, one shared instance serves every caller.
     */
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public TitleBarFactory getTitleBarFactory() {
        return ServiceLocator.getInstance().getTitleBarFactory();
    }

    public DialogFactory getDialogFactory() {
        return ServiceLocator.getInstance().getDialogFactory();
    }

    public ImageLoader getImageLoader() {
        return ServiceLocator.getInstance().getImageLoader();
    }

    public DistrictManager getDistrictManager() {
        return ServiceLocator.getInstance().getDistrictManager();
    }
}
