package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei IAP's OnFailureListener (the store is not rebuilt).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
