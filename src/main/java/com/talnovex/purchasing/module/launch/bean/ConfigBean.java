/*
 * Holds the startup configuration: the product categories, a QQ group key, the image domain, and
 * two integers for the postage rules. ClassifyListBean entries are also read back from the local
 * LiteOrm database by ClassifyFragment to build its tabs.
 */
package com.talnovex.purchasing.module.launch.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/config 的返回：分类、客服 QQ 群 key、图片域名和邮费规则
 */
public class ConfigBean extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ClassifyListBean> classifyList;
        private String qqkey;
        private String imageDomain;
        private int postfree;
        private int post;

        public List<ClassifyListBean> getClassifyList() {
            return classifyList;
        }

        public String getQqkey() {
            return qqkey;
        }

        public String getImageDomain() {
            return imageDomain;
        }

        public int getPostfree() {
            return postfree;
        }

        public int getPost() {
            return post;
        }

        /**
         * ClassifyFragment queries LiteOrm by this exact class, so it serves both as part of the
         * response and as a stored entity; its id and name are what the tabs use.
         */
        public static class ClassifyListBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
