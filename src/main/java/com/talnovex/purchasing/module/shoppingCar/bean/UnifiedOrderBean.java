/*
 * Response bean for creating a WeChat Pay order: the BaseRet status plus the app id, prepay id and
 * nonce string that a payment call needs. prepay_id keeps its underscore because field names must
 * match the JSON keys.
 */
package com.talnovex.purchasing.module.shoppingCar.bean;

import com.talnovex.purchasing.utils.BaseRet;

/**
 * v1/unifiedOrder 的返回：微信支付的预支付信息
 */
public class UnifiedOrderBean extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appId;
        private String prepay_id;
        private String nonceStr;

        public String getAppId() {
            return appId;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNonceStr() {
            return nonceStr;
        }
    }
}
