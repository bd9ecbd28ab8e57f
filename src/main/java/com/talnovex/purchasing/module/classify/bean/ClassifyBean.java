/*
 * Holds one page of products for a category query: a DataBean wraps the product list, and each
 * entry carries an id, title, summary image, price and poundage. summaryImg is the only field with
 * a setter.
 */
package com.talnovex.purchasing.module.classify.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/classify 的返回：一页商品
 */
public class ClassifyBean extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ProductListBean> productList;

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public static class ProductListBean {
            private int id;
            private String title;
            private String summaryImg;
            private int price;
            private int poundage;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSummaryImg() {
                return summaryImg;
            }

            /**
             * This is the one mutable field of a product entry; every other field is read-only
             * once the bean exists.
             */
            public void setSummaryImg(String summaryImg) {
                this.summaryImg = summaryImg;
            }

            public int getPrice() {
                return price;
            }

            public int getPoundage() {
                return poundage;
            }
        }
    }
}
