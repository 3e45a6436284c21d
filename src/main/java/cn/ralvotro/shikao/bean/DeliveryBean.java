/*
 * Holds one delivery address as four text fields: consignee, phone, and two separate address
 * parts. Serializable lets the whole bean be passed as an Intent extra or kept in a Bundle.
 */
package cn.ralvotro.shikao.bean;

import java.io.Serializable;

/**
 * 收货地址.
 */
public class DeliveryBean implements Serializable {
    private String consignee;
    private String phone;
    private String location;
    private String deliveryAddress;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }
}
