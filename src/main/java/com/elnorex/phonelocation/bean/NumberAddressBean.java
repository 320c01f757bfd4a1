package com.elnorex.phonelocation.bean;

/**
 * A number's carrier (type) and region.
 */
public class NumberAddressBean {
    /**
     * Any field may be null. AddressActivity shows "未知" when province or type is empty.
     */
    private String type;
    private String province;
    private String city;
    private String area;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
