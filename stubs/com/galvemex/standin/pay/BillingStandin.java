/*
 * Stands in for the Alipay / WeChat Pay payment SDKs (the app hands them an order number and
 * gets the payment result back). No payment can be made here: every order answers unpaid.
 */
package com.galvemex.standin.pay;

public class BillingStandin {

    private BillingStandin() {
    }

    /**
     * Pays the order created by AddNewOrderPay / AddNewOrderPayWx.
     *
     * @return whether the order was paid: always false
     */
    public static boolean pay(String orderNo) {
        return false;
    }
}
