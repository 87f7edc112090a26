/*
 * Mutable holder with the same category fields as UniversCategorie except the child list,
 * svodTagId and svaMapperId, so it cannot nest further entries itself. Accessors read and write
 * fields directly.
 */
package com.orange.ic.orangetv.data;

import com.orange.ic.orangetv.datamodel.channel.Channel;

import java.util.List;

public class UniversCategorieChild {

    private int externalOrder;
    /**
     * Holds the caller's list reference, not a copy.
     */
    private List<Channel> items;
    private int id;
    /**
     * This flag is the only hint about children here; it is a Boolean that stays null until set.
     */
    private Boolean havechild;
    private String logo;
    private String title;
    private String type;

    public int getExternalOrder() {
        return externalOrder;
    }

    public Boolean getHavechild() {
        return havechild;
    }

    public int getId() {
        return id;
    }

    public List<Channel> getItems() {
        return items;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setExternalOrder(int externalOrder) {
        this.externalOrder = externalOrder;
    }

    public void setHavechild(Boolean havechild) {
        this.havechild = havechild;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(List<Channel> items) {
        this.items = items;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
