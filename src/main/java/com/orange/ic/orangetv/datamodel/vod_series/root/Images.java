/*
 * Mutable holder for eight independent string slots, each kept under its own key name, with no
 * slot depending on another. Every setter stores its argument as given and every getter returns
 * it, so an unset slot reads as null. LatestContent, RootVodSerie and ContentSerie all reuse this
 * class for their images field.
 */
package com.orange.ic.orangetv.datamodel.vod_series.root;

public class Images
{
    /**
     * The fields are declared in a different order from the accessors, and toString follows this
     * declaration order.
     */
    private String APP_SLSHOW_2;

    private String APP_SLSHOW_1;

    private String APP_COVER5;

    private String COVER5_1;

    private String COVER4_1;

    private String APP_COVER4;

    private String APP_SLSHOW_4;

    private String APP_SLSHOW_3;

    public String getAPP_COVER4()
    {
        return APP_COVER4;
    }

    public String getAPP_COVER5()
    {
        return APP_COVER5;
    }

    public String getAPP_SLSHOW_1()
    {
        return APP_SLSHOW_1;
    }

    public String getAPP_SLSHOW_2()
    {
        return APP_SLSHOW_2;
    }

    public String getAPP_SLSHOW_3()
    {
        return APP_SLSHOW_3;
    }

    public String getAPP_SLSHOW_4()
    {
        return APP_SLSHOW_4;
    }

    public String getCOVER4_1()
    {
        return COVER4_1;
    }

    public String getCOVER5_1()
    {
        return COVER5_1;
    }

    public void setAPP_COVER4(String value)
    {
        this.APP_COVER4 = value;
    }

    public void setAPP_COVER5(String value)
    {
        this.APP_COVER5 = value;
    }

    public void setAPP_SLSHOW_1(String value)
    {
        this.APP_SLSHOW_1 = value;
    }

    public void setAPP_SLSHOW_2(String value)
    {
        this.APP_SLSHOW_2 = value;
    }

    public void setAPP_SLSHOW_3(String value)
    {
        this.APP_SLSHOW_3 = value;
    }

    public void setAPP_SLSHOW_4(String value)
    {
        this.APP_SLSHOW_4 = value;
    }

    public void setCOVER4_1(String value)
    {
        this.COVER4_1 = value;
    }

    public void setCOVER5_1(String value)
    {
        this.COVER5_1 = value;
    }

    @Override
    public String toString()
    {
        // A null slot prints as "null": with only APP_COVER4 set to "a", the output ends
        // APP_COVER4 = a, APP_SLSHOW_4 = null, APP_SLSHOW_3 = null].
        return "ClassPojo [APP_SLSHOW_2 = "+APP_SLSHOW_2+", APP_SLSHOW_1 = "+APP_SLSHOW_1+", APP_COVER5 = "+APP_COVER5+", COVER5_1 = "+COVER5_1+", COVER4_1 = "+COVER4_1+", APP_COVER4 = "+APP_COVER4+", APP_SLSHOW_4 = "+APP_SLSHOW_4+", APP_SLSHOW_3 = "+APP_SLSHOW_3+"]";
    }
}
