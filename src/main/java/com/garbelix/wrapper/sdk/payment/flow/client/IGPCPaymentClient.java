package com.garbelix.wrapper.sdk.payment.flow.client;

import android.content.Intent;

import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientAcknowledgePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientConsumePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientInitializeListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientPurchasedListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQuerySkuDetailsResponseListener;

import java.util.List;

/**
 * Implemented per store (Google, Huawei, Samsung) and fronted by GPCPaymentClientProxy. Results
 * arrive through the listeners, not return values.
 */
@SuppressWarnings("unused")
public interface IGPCPaymentClient {

    /**
     * 初始化
     *
     * @param initializeListener 初始化监听器
     */
    void init(GPCPaymentClientInitializeListener initializeListener);

    /**
     * 启动购买流程，根据商品类型启动对应的请求流程！
     *
     * @param developerPayload 开发者订单号
     * @param inAppSkuId       应用内购Id
     * @param oldSkuId         用于升级和降级其他订阅的Sku
     * @param oldSkuPurchaseToken 用于升级和降级其他订阅的token
     * @param acceptableOldSkuIds 用于判断升级降级的列表
     * @param prorationMode 如果正在升级或续订SKU，则应指定按比例计费模式
     * @param userId 账号提供的UserId
     * @param userData 账号提供的UserData
     * @param gpcUserId GPC登陆后的UserId
     * @param purchasedListener 购买监听器
     */
    void purchaseFlow(String developerPayload, String inAppSkuId, String oldSkuId, String oldSkuPurchaseToken, String acceptableOldSkuIds, int prorationMode, String userId, String userData, String gpcUserId, GPCPaymentClientPurchasedListener purchasedListener);

    /**
     * 自动恢复购买
     *
     * @param queryPurchasesListener 查询购买监听器
     */
    void queryPurchases(GPCPaymentClientQueryPurchasesListener queryPurchasesListener);

    /**
     * 确认购买
     *
     * @param clientPurchase      购买商品信息
     * @param userId              与此购买相关联的用户
     * @param acknowledgePurchaseListener 确认购买监听器
     */
    void acknowledgePurchase(GPCPaymentClientPurchase clientPurchase, String userId, GPCPaymentClientAcknowledgePurchaseListener acknowledgePurchaseListener);

    /**
     * 消耗商品
     *
     * @param clientPurchase         购买商品信息
     * @param userId 账号提供的UserId
     * @param consumePurchaseListener 消耗购买监听器
     */
    void consume(GPCPaymentClientPurchase clientPurchase, String userId, GPCPaymentClientConsumePurchaseListener consumePurchaseListener);

    /**
     * 以异步方式查询商品详情
     *
     * @param inAppSkuIds                       应用内商品ID
     * @param subsSkuIds                        订阅商品ID
     * @param querySkuDetailsResponseListener 查询商品详情响应监听器
     */
    void querySkuDetails(List<String> inAppSkuIds, List<String> subsSkuIds, GPCPaymentClientQuerySkuDetailsResponseListener querySkuDetailsResponseListener);

    /**
     * Activity回调
     *
     * @param requestCode 请求码
     * @param resultCode 返回值
     * @param data 返回数据
     *
     * @return 处理结果
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 销毁
     */
    void destroy();
}
