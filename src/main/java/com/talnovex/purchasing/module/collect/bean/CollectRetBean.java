/*
 * Holds one page of a user's collected products as a list of DataBean entries. Each entry wraps a
 * ProductBean with an id, title, summary image and price. All fields are read-only.
 */
package com.talnovex.purchasing.module.collect.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/getCollect 的返回：一页收藏
 */
public class CollectRetBean extends BaseRet {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private ProductBean product;

        public ProductBean getProduct() {
            return product;
        }

        public static class ProductBean {
            /**
             * The field is named _id, unlike id in the other product beans, so its getter is
             * get_id.
             */
            private int _id;
            private String title;
            private String summaryImg;
            private int price;

            public int get_id() {
                return _id;
            }

            public String getTitle() {
                return title;
            }

            public String getSummaryImg() {
                return summaryImg;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
