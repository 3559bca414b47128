/*
 * Holds a single pay-bill text string, which can be set through the constructor or the setter.
 */
package com.norsavio.tz.model;

public class Model_PayBills {

    private String paybilltext;

    public Model_PayBills() {

    }

    public Model_PayBills(String paybilltext) {
        this.paybilltext = paybilltext;
    }

    public String getPaybilltext() {
        return paybilltext;
    }

    public void setPaybilltext(String paybilltext) {
        this.paybilltext = paybilltext;
    }
}
