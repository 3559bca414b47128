/*
 * Holds an account's identity, its current, available and reserved balances and its currency, all
 * as the strings received, together with its transactions. Each field has a plain getter and
 * setter. Because Gson works on field names, the stored JSON keys are the Java names, underscores
 * included.
 */
package com.norsavio.tz.model;

import java.util.ArrayList;

/**
 * One account's balances and recent transactions, as the balance call returns them. Saved with Gson.
 */
public class Model_Balance {
    private String cardHolderName;
    private String account_name;
    private String account;
    /**
     * Amounts stay as text, so any sum or comparison needs them parsed first.
     */
    private String current_balance;
    private String available_balance;
    private String reserved;
    private String currency;
    /**
     * Starts empty, so a new object, or one parsed without this key, has a list rather than null;
     * the getter returns this same list, so edits made through it change this object.
     */
    public ArrayList<Model_Transcation> model_transcationArrayList = new ArrayList<>();

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCurrent_balance() {
        return current_balance;
    }

    public void setCurrent_balance(String current_balance) {
        this.current_balance = current_balance;
    }

    public String getAvailable_balance() {
        return available_balance;
    }

    public void setAvailable_balance(String available_balance) {
        this.available_balance = available_balance;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ArrayList<Model_Transcation> getModel_transcationArrayList() {
        return model_transcationArrayList;
    }

    public void setModel_transcationArrayList(ArrayList<Model_Transcation> model_transcationArrayList) {
        this.model_transcationArrayList = model_transcationArrayList;
    }
}
