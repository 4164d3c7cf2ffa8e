package com.selmetix.tanariri.models;

/**
 * One country of the server's country list.
 */
public class CountryModel {
    /**
     * Holds only the name, which is null until it is set.
     */
    private String countryname;

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }
}
