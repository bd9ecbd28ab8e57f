/*
 * Describes an available app update: a version code and name, a description, the APK download URL
 * and an isForce flag. Because data is absent when there is no newer version, every reader has to
 * null-check getData before touching these fields.
 */
package com.talnovex.purchasing.module.launch.bean;

import com.talnovex.purchasing.utils.BaseRet;

/**
 * v1/app-upgrade 的返回：没有新版本时 data 为空
 */
public class UpdateInfo extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int versionCode;
        private String versionName;
        private String description;
        private String apkUrl;
        /**
         * isForce is an int flag, not a boolean, so readers compare it as a number.
         */
        private int isForce;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDescription() {
            return description;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public int getIsForce() {
            return isForce;
        }
    }
}
