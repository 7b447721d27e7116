/*
 * Pairs published and offline with codes 1 and 2, matching RequirementStatus and PublishStatus.
 */
package com.xw.common.constant;

/**
 * Status of a resource.
 */
public enum ResourceStatus {
    Published(1),
    Offline(2);

    private final int value;

    ResourceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
