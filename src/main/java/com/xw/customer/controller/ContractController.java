/*
 * Sends the two contract requests of a service's deal. Loading answers under Contract_ByService as
 * a ContractViewData, and saving answers under Contract_Update as a SuccessResult.
 */
package com.xw.customer.controller;

import com.xw.customer.constants.ActionType;
import com.xw.customer.viewdata.contract.ContractViewData;
import com.xw.fwcore.result.SuccessResult;

import org.json.JSONArray;

import java.util.List;

/**
 * The offline payment (contract) recorded for a service's deal: reading it and changing it.
 */
public class ContractController extends BaseController {

    private ContractController() {
    }

    public static ContractController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ContractController INSTANCE = new ContractController();
    }

    /**
     * The contract is looked up by the service's id, not by a contract id.
     */
    public void loadContractByService(int serviceId) {
        request("contract/byService", params("serviceId", serviceId), ActionType.Contract_ByService, ContractViewData.class, null, null);
    }

    /**
     * Changes the recorded payment: way, when (ms), whether a contract goes with it, remark, and
     * the contract and voucher photos (file ids).
     */
    public void updateContract(int contractId, int payMode, long payTime, boolean hasContract, String remark,
                               List<Integer> contractImages, List<Integer> payImages) {
        // The two id lists are wrapped in new JSONArrays so that they go out as arrays, for
        // example [12, 15]. hasContract and payTime go into the map as a boolean and a long,
        // unconverted.
        request("contract/update", params("contractId", contractId, "payMode", payMode, "payTime", payTime, "hasContract", hasContract,
                "remark", remark, "contractImages", new JSONArray(contractImages), "payImages", new JSONArray(payImages)),
                ActionType.Contract_Update, SuccessResult.class, null, null);
    }
}
