/*
 * Abstract item whose subclasses supply id, title, content, description and picture;
 * MiniBarFeedModel finds items through getId, and this base keeps one settable action string.
 */
package com.orange.ic.orangetv.datamodel;

public abstract  class MiniBarContentModel {

    private String atvAction;

    public abstract String getContent() ;

    public abstract String getContentDescription();

    public  abstract String  getId() ;

    public  abstract  String getPicture() ;

    public  abstract String getTitle();

    public String getAtvAction() {
        return atvAction;
    }
    public void setAtvAction(String atvAction) {
        this.atvAction = atvAction;
    }
}
