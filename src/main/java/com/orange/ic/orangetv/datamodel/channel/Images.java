/*
 * Holds three image strings for a channel (LOGO_SWITCHER, LOGO, PHOTO) with plain accessors. It is
 * Serializable so it can travel inside a serialized Channel.
 */
package com.orange.ic.orangetv.datamodel.channel;

public class Images implements java.io.Serializable
{
    private String LOGO_SWITCHER;

    private String LOGO;

    private String PHOTO;

    public String getLOGO ()
    {
        return LOGO;
    }

    public String getLOGO_SWITCHER ()
    {
        return LOGO_SWITCHER;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    public void setLOGO_SWITCHER(String LOGO_SWITCHER) {
        this.LOGO_SWITCHER = LOGO_SWITCHER;
    }

    public void setPHOTO(String PHOTO) {
        this.PHOTO = PHOTO;
    }

    /**
     * PHOTO is not part of the printed text.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [LOGO_SWITCHER = "+LOGO_SWITCHER+", LOGO = "+LOGO+"]";
    }
}
