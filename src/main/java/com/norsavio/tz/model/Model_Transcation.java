/*
 * Holds one statement line (date, biller, amount, charge, type and currency), each as a string
 * with its own setter.
 */
package com.norsavio.tz.model;

/**
 * One statement entry; type is "DEBIT" or "CREDIT".
 */
public class Model_Transcation {
    private String date;
    private String biller;
    private String amount;
    private String charge;
    /**
     * Plain text, not an enum, so nothing here rejects other values or another letter case.
     */
    private String type;
    private String currency;

    public void setDate(String date) {
        this.date = date;
    }

    public String getBiller() {
        return biller;
    }

    public void setBiller(String biller) {
        this.biller = biller;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
