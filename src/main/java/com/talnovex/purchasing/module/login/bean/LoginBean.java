/*
 * Holds a login result: the user's id, nickname, phone and avatar URL, plus a token with its
 * expiry time stored as a long. Nothing in this bean checks the expiry; the value is only carried
 * along.
 */
package com.talnovex.purchasing.module.login.bean;

import com.talnovex.purchasing.utils.BaseRet;

/**
 * v1/login 的返回
 */
public class LoginBean extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String phone;
        private String headUrl;
        private String token;
        private long tokenExpireTime;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getToken() {
            return token;
        }

        public long getTokenExpireTime() {
            return tokenExpireTime;
        }
    }
}
