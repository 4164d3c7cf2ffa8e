/*
 * Plain holder for one therapy entry from a server reply, filled through setters by the code that
 * parses it. No constructor sets anything, so each field stays null until its setter is called.
 */
package com.selmetix.tanariri.models;

import org.json.JSONObject;

/**
 * One therapy as the server sends it: catalogue fields, or a subscription's product name and days
 * remaining.
 */
public class TherapiesModel {
    /**
     * Every value is kept as the server's text; price and validity are not parsed into numbers.
     */
    private String productid, name, subname, link, shortdescription, description, price, validity, status;
    /**
     * Used for subscription entries; daysremaining is text, e.g. "12", not a count.
     */
    private String productname, daysremaining;
    /**
     * The entry's whole JSON object, kept beside the separate fields; it is only set here, with no
     * getter.
     */
    private JSONObject jsonObject;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setShortdescription(String shortdescription) {
        this.shortdescription = shortdescription;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getDaysremaining() {
        return daysremaining;
    }

    public void setDaysremaining(String daysremaining) {
        this.daysremaining = daysremaining;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
