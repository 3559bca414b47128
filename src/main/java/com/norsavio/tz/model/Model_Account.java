/*
 * Plain holder for one account's name, account string, balance, currency and a checked flag.
 */
package com.norsavio.tz.model;

public class Model_Account {

    String account_name;
    String account;
    /**
     * The balance is kept as a String, so this class neither parses nor formats amounts.
     */
    String account_balance;
    String currency;
    /**
     * This flag defaults to false until setIsChecked is called.
     */
    boolean is_checked;

    public String getAccountName() {
        return account_name;
    }

    public void setAccountName(String account_name) {
        this.account_name = account_name;
    }

    public String getAccountBalance() {
        return account_balance;
    }

    public void setAccountBalance(String account_balance) {
        this.account_balance = account_balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean getIsChecked() {
        return is_checked;
    }

    public void setIsChecked(boolean is_checked) {
        this.is_checked = is_checked;
    }


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


}
