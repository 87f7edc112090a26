/*
 * Holds seven image strings as a serializable bean. Each string has its own getter and setter with
 * no checks, so any of them may be null.
 */
package com.orange.ic.orangetv.datamodel.frontslideshow;

public class Images implements java.io.Serializable {

    /**
     * These fields carry no naming annotations, so a reflection-based mapper binds them by their
     * exact names, including underscores and case. Renaming a field breaks that binding.
     */
    private String APP_COVER4;

    private String APP_COVER5;

    private String APP_SLSHOW_1;

    private String APP_SLSHOW_2;

    private String APP_SLSHOW_3;

    private String APP_SLSHOW_4;

    private String COVER4_1;

    public String getAPP_COVER4() {
        return APP_COVER4;
    }

    public String getAPP_COVER5() {
        return APP_COVER5;
    }

    public String getAPP_SLSHOW_1() {
        return APP_SLSHOW_1;
    }

    public String getAPP_SLSHOW_2() {
        return APP_SLSHOW_2;
    }

    public String getAPP_SLSHOW_3() {
        return APP_SLSHOW_3;
    }

    public String getAPP_SLSHOW_4() {
        return APP_SLSHOW_4;
    }

    public String getCOVER4_1() {
        return COVER4_1;
    }

    public void setAPP_COVER4(String APP_COVER4) {
        this.APP_COVER4 = APP_COVER4;
    }

    public void setAPP_COVER5(String APP_COVER5) {
        this.APP_COVER5 = APP_COVER5;
    }

    public void setAPP_SLSHOW_1(String APP_SLSHOW_1) {
        this.APP_SLSHOW_1 = APP_SLSHOW_1;
    }

    public void setAPP_SLSHOW_2(String APP_SLSHOW_2) {
        this.APP_SLSHOW_2 = APP_SLSHOW_2;
    }

    public void setAPP_SLSHOW_3(String APP_SLSHOW_3) {
        this.APP_SLSHOW_3 = APP_SLSHOW_3;
    }

    public void setAPP_SLSHOW_4(String APP_SLSHOW_4) {
        this.APP_SLSHOW_4 = APP_SLSHOW_4;
    }

    public void setCOVER4_1(String COVER4_1) {
        this.COVER4_1 = COVER4_1;
    }

    @Override
    public String toString()
    {
        // Lists the fields in an order that differs from their declaration order. Values are
        // concatenated as they are, so an unset field prints as the word null.
        return "ClassPojo [APP_SLSHOW_2 = "+APP_SLSHOW_2+", APP_SLSHOW_1 = "+APP_SLSHOW_1+", APP_COVER5 = "+APP_COVER5+", COVER4_1 = "+COVER4_1+", APP_COVER4 = "+APP_COVER4+", APP_SLSHOW_4 = "+APP_SLSHOW_4+", APP_SLSHOW_3 = "+APP_SLSHOW_3+"]";
    }
}
