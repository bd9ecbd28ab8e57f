/*
 * Response bean for the shopping-cart request: a list of entries, each pairing the cart row (its
 * id, quantity and checked flag) with the product it holds. Fields are filled by reflection when
 * JSON is parsed, so each field name must match its JSON key. The two setters let quantity and
 * checked state be changed in memory after parsing.
 */
package com.talnovex.purchasing.module.shoppingCar.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/getShoppingCar 的返回：购物车中的商品
 */
public class ShoppingCarRetBean extends BaseRet {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private ShoppingCartBean shoppingCart;
        private ProductBean product;

        public ShoppingCartBean getShoppingCart() {
            return shoppingCart;
        }

        public ProductBean getProduct() {
            return product;
        }

        public static class ShoppingCartBean {
            private int id;
            private int number;
            private boolean check;

            public int getId() {
                return id;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }

        public static class ProductBean {
            /**
             * The JSON key this field is read from is "_id", so renaming the field would leave it
             * 0; get_id keeps the same spelling.
             */
            private int _id;
            private String title;
            private String summaryImg;
            private int price;
            private int poundage;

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

            public int getPoundage() {
                return poundage;
            }
        }
    }
}
