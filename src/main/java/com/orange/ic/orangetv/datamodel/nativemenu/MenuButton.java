/*
 * Menu entry extending Item with Gson-mapped image names, label, type and flags; only activeItem,
 * enabled and visible have setters, so the rest are fixed once the object is built.
 */
package com.orange.ic.orangetv.datamodel.nativemenu;

import com.google.gson.annotations.SerializedName;

public class MenuButton extends Item{

    @SerializedName("activeImage")
    private String activeImage;

    /**
     * Has no SerializedName, so Gson uses the field name itself as the key.
     */
    private boolean activeItem;

    /**
     * Gson builds the object through the implicit no-argument constructor, so true remains when
     * the JSON omits enabled; visible behaves the same.
     */
    @SerializedName("enabled")
    private boolean enabled=true;

    @SerializedName("image")
    private String image;

    @SerializedName("inactiveImage")
    private String inactiveImage;

    @SerializedName("text")
    private String text;

    @SerializedName("type")
    private String type;

    @SerializedName("visible")
    private boolean visible =true;

    public String getActiveImage ()
    {
        return activeImage;
    }

    /**
     * Returns the raw image string with no lookup or fallback.
     */
    public String getImageString() {
        return image;
    }

    public String getInActiveImage(){return inactiveImage;}


    public String getText()
    {
        return text;
    }

    public String getType ()
    {
        return type;
    }

    public boolean isActiveItem() {
        return activeItem;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setActiveItem(boolean activeItem) {
        this.activeItem = activeItem;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }




    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
