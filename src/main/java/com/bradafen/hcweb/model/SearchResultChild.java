/*
 * A Gson-mapped item from search-result JSON, whose one- and two-letter keys map to fields of the
 * same names. Gson fills the private fields by reflection, so parsing does not need the setters,
 * and any key absent from the JSON leaves its field null. The numeric fields are boxed Long, so a
 * missing value stays null rather than 0, and p is read from a JSON array of strings.
 */
package com.bradafen.hcweb.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultChild {
    @SerializedName("cc")
    private String cc;
    @SerializedName("h")
    private String h;
    @SerializedName("hc")
    private String hc;
    @SerializedName("k")
    private String k;
    @SerializedName("n")
    private String n;
    /**
     * Parsed from a JSON array; a missing key leaves the list null rather than empty.
     */
    @SerializedName("p")
    private List<String> p;
    /**
     * Assigning a null result of getRi, getS or getSi to a primitive long throws a
     * NullPointerException, so callers must check for null first.
     */
    @SerializedName("ri")
    private Long ri;
    @SerializedName("s")
    private Long s;
    @SerializedName("si")
    private Long si;
    @SerializedName("t")
    private String t;
    @SerializedName("tn")
    private String tn;

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getHc() {
        return hc;
    }

    public void setHc(String hc) {
        this.hc = hc;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public List<String> getP() {
        return p;
    }

    public void setP(List<String> p) {
        this.p = p;
    }

    public Long getRi() {
        return ri;
    }

    public void setRi(Long ri) {
        this.ri = ri;
    }

    public Long getS() {
        return s;
    }

    public void setS(Long s) {
        this.s = s;
    }

    public Long getSi() {
        return si;
    }

    public void setSi(Long si) {
        this.si = si;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
