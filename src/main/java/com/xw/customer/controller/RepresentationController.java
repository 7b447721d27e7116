/*
 * Opens the form for writing a representation and submits it. The form receives source and bizId
 * under literal keys, and makeRepresentation posts those same two values with the reason typed in.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;

import com.xw.customer.constants.ActionType;
import com.xw.customer.view.resource.MakeRepresentationsFragment;

/**
 * Representations (申诉) against a resource's validity result.
 */
public class RepresentationController extends BaseController {

    /**
     * Private so that the holder below creates the only instance.
     */
    private RepresentationController() {
    }

    public static RepresentationController getInstance() {
        // InstanceHolder is initialized on first access, so the single instance is created lazily.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RepresentationController INSTANCE = new RepresentationController();
    }

    /**
     * 填写申诉理由；source 申诉的来源（0 资源确认记录），bizId 资源id
     */
    public void startMakeRepresentations(Context context, int source, int bizId) {
        Bundle bundle = new Bundle();
        bundle.putInt("source", source);
        bundle.putInt("bizId", bizId);
        startNormalActivity(context, MakeRepresentationsFragment.class, bundle);
    }

    public void makeRepresentation(int source, int bizId, String reason) {
        // No answer class and no bundle are passed, so listeners learn of the outcome only through
        // Make_Representation.
        request("representation/add", params("source", source, "bizId", bizId, "reason", reason),
                ActionType.Make_Representation, null, null, null);
    }
}
