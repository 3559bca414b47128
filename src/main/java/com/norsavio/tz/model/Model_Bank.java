package com.norsavio.tz.model;

/**
 * Plain holder pairing a bank code with a bank name, both strings read and written through
 * accessors.
 */
public class Model_Bank {
    String bank_code;
    String bank_name;

    public String getBankName() {
        return bank_name;
    }

    public void setBankName(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBankCode() {
        return bank_code;
    }

    public void setBankCode(String bank_code) {
        this.bank_code = bank_code;
    }
}
