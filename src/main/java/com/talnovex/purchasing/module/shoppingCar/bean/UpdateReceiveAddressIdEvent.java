/*
 * Immutable message carrying the newly chosen receive-address id, posted through EventBus to tell
 * the cart about the change.
 */
package com.talnovex.purchasing.module.shoppingCar.bean;

/**
 * 收货地址变更，通过 EventBus 通知购物车
 */
public class UpdateReceiveAddressIdEvent {
    private int addressId;

    public UpdateReceiveAddressIdEvent(int addressId) {
        this.addressId = addressId;
    }

    public int getAddressId() {
        return addressId;
    }
}
