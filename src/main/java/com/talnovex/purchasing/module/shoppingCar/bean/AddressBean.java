/*
 * Response bean for the address lookup, filled by reflection when JSON is parsed (as
 * NetRequestUtils does with Gson). It holds the BaseRet code and message plus one DataBean with
 * the receiver's name, phone, area and address, each null when its key is absent.
 */
package com.talnovex.purchasing.module.shoppingCar.bean;

import com.talnovex.purchasing.utils.BaseRet;

/**
 * v1/getAddressById 的返回
 */
public class AddressBean extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String phone;
        private String area;
        private String address;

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
    }
}
