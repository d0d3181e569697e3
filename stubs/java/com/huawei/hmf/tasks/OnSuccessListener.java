package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei IAP's OnSuccessListener (the store is not rebuilt).
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
