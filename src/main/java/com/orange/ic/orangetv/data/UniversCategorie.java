/*
 * Mutable node of a category tree: each instance carries its own channel list and may nest further
 * instances through its child list. Accessors read and write fields directly, and the setters keep
 * the caller's list references rather than copies, so later edits to those lists show through.
 */
package com.orange.ic.orangetv.data;

import com.orange.ic.orangetv.datamodel.channel.Channel;

import java.util.List;

public class UniversCategorie {

    private int externalOrder;
    private List<Channel> items;
    private int id;
    private String svodTagId;
    /**
     * Nested categories of the same type, which makes the tree recursive; null until set.
     */
    private List<UniversCategorie> childs;
    /**
     * Stored independently of childs, so it can disagree with the actual list; as a Boolean it may
     * also be null, and unboxing it in a condition would then throw.
     */
    private Boolean havechild;
    private String logo;
    private String title;
    private String type;
    private String svaMapperId;

    public List<UniversCategorie> getChilds() {
        return childs;
    }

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

    public String getSvaMapperId() {
        return svaMapperId;
    }

    public String getSvodTagId() {
        return svodTagId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setChilds(List<UniversCategorie> childs) {
        this.childs = childs;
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

    public void setSvaMapperId(String svaMapperId) {
        this.svaMapperId = svaMapperId;
    }

    public void setSvodTagId(String svodTagId) {
        this.svodTagId = svodTagId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
