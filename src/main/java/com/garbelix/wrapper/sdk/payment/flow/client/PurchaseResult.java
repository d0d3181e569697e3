/*
 * Defines the int result codes for a purchase attempt. OK is 1 and each failure is negative, from
 * -1 to -5.
 */
package com.garbelix.wrapper.sdk.payment.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention leaves this annotation out of class files, but its int constants still compile
 * as plain constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseResult {

    /**
     * 购买失败
     */
    int FAIL = -1;

    /**
     * 购买成功
     */
    int OK = 1;

    /**
     * 重复购买
     */
    int REPEAT_PURCHASE = -2;

    /**
     * 取消购买
     */
    int PURCHASE_CANCELED = -3;

    /**
     * 其他操作
     */
    int ANOTHER_OPERATION_RUNNING_NEED_AWAITING= -4;

    /**
     * 没有初始化， 客户端为null
     */
    int HAS_NOT_INSTANCE_CLIENT=-5;
}
