/*
 * A thin delegate. Loading a service's requirements is handed to ExampleController, and each
 * detail opener forwards every argument unchanged to InfoDialogController. Nothing is requested or
 * stored here, so answers arrive under those controllers' actions.
 */
package com.xw.customer.controller;

import android.support.v4.app.Fragment;

/**
 * The requirements an example's service published: their list and their details.
 */
public class RequirementController extends BaseController {

    /**
     * Private so that the holder below creates the only instance.
     */
    private RequirementController() {
    }

    public static RequirementController getInstance() {
        // InstanceHolder is initialized on first access, so the single instance is created lazily.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RequirementController INSTANCE = new RequirementController();
    }

    /**
     * The next page of a service's requirements, to the example's detail (Example_Details).
     */
    public void loadRequirementList(int serviceId, int status) {
        // The status filter is forwarded unchanged.
        ExampleController.getInstance().loadRequirementsOfService(serviceId, status);
    }

    public void toTransferDetail(Fragment fragment, int id, int resourceId, String name, String fromRecommend, String manage) {
        // The String flags are forwarded unchanged; their meaning is decided by
        // InfoDialogController.
        InfoDialogController.getInstance().openTransferShopDetail(fragment, id, resourceId, name, fromRecommend, manage);
    }

    public void toSitingDetail(Fragment fragment, int id, int resourceId, String name, String fromLobby, String hideBottom) {
        InfoDialogController.getInstance().gotoSitingDetail(fragment, id, resourceId, name, fromLobby, hideBottom);
    }

    public void toRecruitmentDetail(Fragment fragment, int id, int resourceId, String name, String distance,
                                    String lobbyFlag, String hideOperation) {
        // The distance, lobby and operation flags pass through unchanged, in the order given.
        InfoDialogController.getInstance().gotoRecruitmentDetail(fragment, id, resourceId, name, distance, lobbyFlag,
                hideOperation);
    }
}
