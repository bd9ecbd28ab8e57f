/*
 * Holds one page of a user's footprint entries. Each DataBean pairs a FootprintBean, whose id
 * identifies the history record itself, with a ProductBean describing the viewed product by id,
 * title, summary image and price.
 */
package com.talnovex.purchasing.module.footprint.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/getFootprint 的返回：一页足迹
 */
public class FootprintRetBean extends BaseRet {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private FootprintBean footprint;
        private ProductBean product;

        public FootprintBean getFootprint() {
            return footprint;
        }

        public ProductBean getProduct() {
            return product;
        }

        public static class FootprintBean {
            /**
             * This is the id of the history record, separate from the product id in ProductBean.
             */
            private int id;

            public int getId() {
                return id;
            }
        }

        public static class ProductBean {
            private int id;
            private String title;
            private String summaryImg;
            private int price;

            public int getId() {
                return id;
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
