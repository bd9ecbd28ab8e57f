/*
 * Holds search results as a flat list, each entry with a product id, title, image URL, price and
 * poundage. imageUrl is the only field with a setter, so a caller can replace it in place while
 * the other fields stay as received.
 */
package com.talnovex.purchasing.module.search.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/search 的返回
 */
public class SearchBean extends BaseRet {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int productId;
        private String title;
        private String imageUrl;
        private int price;
        private int poundage;

        public int getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getPrice() {
            return price;
        }

        public int getPoundage() {
            return poundage;
        }
    }
}
