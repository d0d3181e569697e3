/*
 * Holds the six-digit string error codes that payment code can report for store billing and
 * product-lookup failures, as constants of an interface. The codes are grouped by store or
 * operation: 1203xx for Google, 1209xx for Samsung and 1201xx for product lookup, while the Huawei
 * codes reuse the 1203xx range. Interface fields are implicitly public static final, so callers
 * use them as GPCPaymentErrorCode.NAME, or unqualified in an implementing class. Each value must
 * stay unique because a failure is told apart only by its code string.
 */
package com.garbelix.wrapper.sdk.payment.error;

/**
 * "unused" suppresses IDE warnings for constants that nothing in the project references yet.
 */
@SuppressWarnings("unused")
public interface GPCPaymentErrorCode {

    //---------------------------------------
    // Google
    //---------------------------------------
    /**
     * 计费库位于未知状态,导致关联的操作无法继续
     */
    String PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR       = "120301";
    /**
     * 计费库在执行操作时发生业务异常,或请求的关联商品不存在
     */
    String PAYMENT_ERROR_FOR_IABHELPER_BUSINESS            = "120302";
    /**
     * The Google block runs from 120301 to 120310 with no gaps. The Huawei block below takes
     * 120311 and 120312, so the next free code in this range is 120313, not 120311.
     */
    String PAYMENT_ERROR_FOR_PAYMENT_NOT_AVAILABLE         = "120303";
    String PAYMENT_ERROR_FOR_LAST_TASK_UNCOMPLETE          = "120304";
    String PAYMENT_ERROR_FOR_HAS_SUBSCRIBED_BY_USERID      = "120305";
    String PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION        = "120306";
    String PAYMENT_ERROR_FOR_PURCHASEFLOW_RESULT_FAILURE   = "120307";
    String PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE         = "120308";
    String PAYMENT_ERROR_FOR_INIT_BUT_DESTORYING           = "120309";
    String PAYMENT_ERROR_FOR_CHECK_HAS_SUBSCRIBED_BY_USERID= "120310";


    //---------------------------------------
    // 三星
    //---------------------------------------
    /**
     * 计费库位于未知状态导致操作无法继续进行
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR            = "120901";
    /**
     * 计费库在执行请求时遇到空的Product
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_REQUEST_PRODUCT_NULL_PURCHASE      = "120902";
    /**
     * 计费库在执行消耗时遇到空的Product
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_OWNED_PRODUCT_NULL_PURCHASE        = "120903";
    /**
     * 计费库在响应启动购买操作时，出现订单号为空的情况
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_ORDER_NUMBER_NULL_PURCHASE         = "120904";
    /**
     * 计费库在响应启动购买操作时，出现订单签名为空的情况
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_ORDER_SIGN_NULL_PURCHASE           = "120905";
    /**
     * 消耗的消费物品为空
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE              = "120906";
    /**
     * The Samsung block runs from 120901 to 120913 with no gaps, so a new Samsung code would take
     * 120914.
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION             = "120907";
    String SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_PASSTHROUGH_VALUE_LOST= "120908";
    /**
     * 消耗商品时发现另一个operation is running
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_BUT_ANOTHER_OPERATION_RUNNING         = "120909";
    /**
     * 获取已拥商品时发现另一个operation is running
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_GET_OWNED_PRODUCT_BUT_ANOTHER_OPERATION_RUNNING         = "120910";
    /**
     * 获取商品详情时候 发现另一个operation is running
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_GET_PRODUCTS_DETAILS_BUT_ANOTHER_OPERATION_RUNNING         = "120911";
    /**
     * 自动消耗的时候 发现 没有消耗品可以消耗
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_NO_CONSUME         = "120912";
    /**
     * 支付的时候 发现 有另外一个支付task 或者 查询task 阻塞
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PAY_BUT_ANOTHER_OPERATION_RUNNING         = "120913";

    //-----------------------------------------
    // 获取商品信息
    //-----------------------------------------
    String GET_PRODUCTS_ERROR_FOR_UNKNOW             = "120101";
    /**
     * 请求服务器网络异常
     */
    String GET_PRODUCTS_ERROR_FOR_REQUEST_SERVER_NETWORK = "120102";
    /**
     * 远程数据异常
     */
    String GET_PRODUCTS_ERROR_FOR_REMOTE_DATA            = "120103";
    /**
     * 远程数据业务异常
     */
    String GET_PRODUCTS_ERROR_FOR_BUSINESS               = "120104";
    /**
     * GPC STand by Id 为空
     */
    String GET_PRODUCTS_ERROR_FOR_USERID_EMPTY           = "120105";


    //-----------------------------------------
    // HUAWEI
    //-----------------------------------------
    /**
     * 华为账号未登录
     */
    String PAYMENT_ERROR_FOR_HUAWEI_ACCOUNT_IS_NOT_LOGGED = "120311";
    /**
     * 华为服务不支持当前语言
     */
    String PAYMENT_ERROR_FOR_HUAWEI_SERVICE_DOES_NOT_SUPPORT_CURRENT_LOCALE = "120312";

}
