/*
 * Holds one order-number string, given at construction and replaceable later; toString prints it
 * under the label orderNo.
 */
package com.galvemex.car_treasure.model;

public class AlipayOrderNo extends BaseModel {

    private String orderno;

    /**
     * This is the only constructor, so each instance starts from a caller-supplied value, which
     * may be null.
     */
    public AlipayOrderNo(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderNo() {
        return orderno;
    }

    public void setOrderNo(String orderno) {
        this.orderno = orderno;
    }

    @Override
    public String toString() {
        return "AlipayOrderNo{" +
                "orderNo='" + orderno + '\'' +
                '}';
    }
}
