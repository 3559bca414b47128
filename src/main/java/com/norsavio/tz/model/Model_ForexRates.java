/*
 * Carries one currency's code and its selling, buying, single-rate and converted figures, all as
 * unparsed strings, plus the flag URL; nothing here checks or converts them, so a blank or
 * malformed rate passes through unchanged.
 */
package com.norsavio.tz.model;

/**
 * One currency's exchange rates; imageFlag is the URL of its flag.
 */
public class Model_ForexRates {
    private String currency;
    private String selling;
    private String buying;
    private String rate;
    private String imageFlag;
    private String converted;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSelling() {
        return selling;
    }

    public void setSelling(String selling) {
        this.selling = selling;
    }

    public String getBuying() {
        return buying;
    }

    public void setBuying(String buying) {
        this.buying = buying;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public void setConverted(String converted) {
        this.converted = converted;
    }
}
