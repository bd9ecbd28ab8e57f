/*
 * Holds a user's delivery addresses as a list, on top of the code and message carried by BaseRet.
 * Each DataBean is one address with contact name, phone, region, street line, a default marker and
 * a postage amount.
 */
package com.talnovex.purchasing.module.address.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/getAddress 的返回：用户的收货地址
 */
public class AddressBean extends BaseRet {
    /**
     * Has no initializer, so it stays null unless the response fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String phone;
        private String area;
        private String address;
        private int isDefault;
        private int postage;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public int getIsDefault() {
            return isDefault;
        }

        /**
         * This is the only setter in an address entry, so isDefault is the one field a caller can
         * change on an address after it is built.
         */
        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public int getPostage() {
            return postage;
        }
    }
}
