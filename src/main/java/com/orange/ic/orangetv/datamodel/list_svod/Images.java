/*
 * Bean with the single text field tveCPLogo, null until set; ListSvod stores this type as its
 * images.
 */
package com.orange.ic.orangetv.datamodel.list_svod;

public class Images
{
    private String tveCPLogo;

    
    public String getTveCPLogo ()
    {
        return tveCPLogo;
    }

    public void setTveCPLogo (String tveCPLogo)
    {
        this.tveCPLogo = tveCPLogo;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [tveCPLogo = "+tveCPLogo+"]";
    }
}
