/*
 * Holds a list of orders, each a DataBean pairing the order record with the products bought in it.
 * UserOrderBean carries the status string, pay and send times as longs, the logistics cost,
 * company and tracking number, and an addressId rather than the address fields. Each
 * ProductBeanListBean joins the quantity, price and poundage recorded on the order line to the
 * product's title and summary image. All fields are read-only.
 */
package com.talnovex.purchasing.module.order.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/getOrder 的返回：订单和订单中的商品
 */
public class OrderBean extends BaseRet {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private UserOrderBean userOrder;
        private List<ProductBeanListBean> productBeanList;

        public UserOrderBean getUserOrder() {
            return userOrder;
        }

        public List<ProductBeanListBean> getProductBeanList() {
            return productBeanList;
        }

        public static class UserOrderBean {
            private int id;
            /**
             * Only an address id is carried here, not the name, phone or street of the address.
             */
            private int addressId;
            /**
             * Status is a plain string; OrderActivity filters orders by the values waitForSend,
             * waitForReceive and waitForReview.
             */
            private String status;
            private long payTime;
            private long sendTime;
            private int logisticsCosts;
            private String logisticsCompany;
            private String logisticsNumber;

            public int getId() {
                return id;
            }

            public int getAddressId() {
                return addressId;
            }

            public String getStatus() {
                return status;
            }

            public long getPayTime() {
                return payTime;
            }

            public long getSendTime() {
                return sendTime;
            }

            public int getLogisticsCosts() {
                return logisticsCosts;
            }

            public String getLogisticsCompany() {
                return logisticsCompany;
            }

            public String getLogisticsNumber() {
                return logisticsNumber;
            }
        }

        public static class ProductBeanListBean {
            private OrderProductBean orderProduct;
            private ProductBean product;

            public OrderProductBean getOrderProduct() {
                return orderProduct;
            }

            public ProductBean getProduct() {
                return product;
            }

            public static class OrderProductBean {
                /**
                 * Number, price and poundage are recorded on the order line and kept apart from
                 * the ProductBean below, which holds only the title and image.
                 */
                private int number;
                private int price;
                private int poundage;

                public int getNumber() {
                    return number;
                }

                public int getPrice() {
                    return price;
                }

                public int getPoundage() {
                    return poundage;
                }
            }

            public static class ProductBean {
                private String title;
                private String summaryImg;

                public String getTitle() {
                    return title;
                }

                public String getSummaryImg() {
                    return summaryImg;
                }
            }
        }
    }
}
