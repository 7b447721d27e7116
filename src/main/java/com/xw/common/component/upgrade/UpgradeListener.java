/*
 * Receives the outcome of UpgradeManager.checkUpgrade: an error, an ignore when no dialog is
 * shown, or the user's answer once the install dialog is clicked.
 */
package com.xw.common.component.upgrade;

/**
 * Hears how an upgrade check ended.
 */
public interface UpgradeListener {

    /**
     * The user answered one of the upgrade dialogs (e.g. "DIALOG_ASK_INSTALL").
     */
    void onUpgradeDialogClick(UpgradeInfo info, String dialog, boolean isClickYes);

    /**
     * UpgradeManager always passes null here.
     */
    void onUpgradeError(UpgradeInfo info);

    /**
     * There is no newer version, or the user chose not to install it.
     */
    void onUpgradeIgnore(UpgradeInfo info);
}
