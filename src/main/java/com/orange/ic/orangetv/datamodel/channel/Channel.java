/*
 * Holds one channel's data as a mutable bean. Each private field is read and written only through
 * its own getter and setter, which store and return the reference with no copying or checks.
 * Besides the channel's own fields, it has a block of current-program values (name, start and end
 * times, plan, plan percentage, image) and a selection flag. Each of these is set on its own, so
 * any of them stays null until a caller assigns it. It is Serializable and links to this package's
 * Images and StructuredTags, which are Serializable too, so a serialized Channel carries them
 * along.
 */
package com.orange.ic.orangetv.datamodel.channel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping members therefore changes it, and instances serialized before the change
 * can no longer be read.
 */
public class Channel implements Serializable {
    private String id;

    /**
     * Arrays are kept by reference: setTags stores the caller's array and getTags returns that
     * same array. Changing an element through either side changes this channel.
     */
    private String[] tags;

    private String timeshiftChannel;

    private String title;

    private StructuredTags structuredTags;

    private String description;

    private Images images;

    private String[] subscriptionIds;

    private String type;

    private String uri;

    private String freeOTTChannel;

    private String externalOrder;

    private String currentProgramName;

    private Long currentProgramStartTime;

    /**
     * The field name itself starts with get, so its bean accessors become
     * getGetCurrentProgramEndTime and setGetCurrentProgramEndTime. Renaming the field without
     * renaming them, or the reverse, splits the property in two.
     */
    private Long getCurrentProgramEndTime;

    /**
     * This is an Integer wrapper, so null means "not set". Unboxing it to an int while it is null
     * throws NullPointerException.
     */
    private Integer currentProgramPlanPercentage;

    private String channelID;

    /**
     * Accessed as getSelected and setSelected, not isSelected. As a Boolean it is null until set,
     * so a caller testing it directly in an if throws NullPointerException on unboxing.
     */
    private Boolean isSelected;

    private String currentProgramPlan;

    private Images currentProgramImage;


    public String getChannelID() {
        return channelID;
    }

    public Images getCurrentProgramImage() {
        return currentProgramImage;
    }

    public String getCurrentProgramName() {
        return currentProgramName;
    }

    public String getCurrentProgramPlan() {
        return currentProgramPlan;
    }

    public Integer getCurrentProgramPlanPercentage() {
        return currentProgramPlanPercentage;
    }

    public Long getCurrentProgramStartTime() {
        return currentProgramStartTime;
    }

    public String getDescription ()
    {
        return description;
    }

    public String getExternalOrder() {
        return externalOrder;
    }

    public String getFreeOTTChannel() {
        return freeOTTChannel;
    }

    public Long getGetCurrentProgramEndTime() {
        return getCurrentProgramEndTime;
    }

    public String getId ()
    {
        return id;
    }

    public Images getImages ()
    {
        return images;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public StructuredTags getStructuredTags ()
    {
        return structuredTags;
    }

    public String[] getSubscriptionIds ()
    {
        return subscriptionIds;
    }

    public String[] getTags ()
    {
        return tags;
    }

    public String getTimeshiftChannel ()
    {
        return timeshiftChannel;
    }

    public String getTitle ()
    {
        return title;
    }

    public String getType ()
    {
        return type;
    }

    public String getUri ()
    {
        return uri;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setCurrentProgramImage(Images currentProgramImage) {
        this.currentProgramImage = currentProgramImage;
    }

    public void setCurrentProgramName(String currentProgramName) {
        this.currentProgramName = currentProgramName;
    }

    public void setCurrentProgramPlan(String currentProgramPlan) {
        this.currentProgramPlan = currentProgramPlan;
    }

    public void setCurrentProgramPlanPercentage(Integer currentProgramPlanPercentage) {
        this.currentProgramPlanPercentage = currentProgramPlanPercentage;
    }

    public void setCurrentProgramStartTime(Long currentProgramStartTime) {
        this.currentProgramStartTime = currentProgramStartTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExternalOrder(String externalOrder) {
        this.externalOrder = externalOrder;
    }

    public void setFreeOTTChannel(String freeOTTChannel) {
        this.freeOTTChannel = freeOTTChannel;
    }

    public void setGetCurrentProgramEndTime(Long getCurrentProgramEndTime) {
        this.getCurrentProgramEndTime = getCurrentProgramEndTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public void setStructuredTags(StructuredTags structuredTags) {
        this.structuredTags = structuredTags;
    }

    public void setSubscriptionIds(String[] subscriptionIds) {
        this.subscriptionIds = subscriptionIds;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTimeshiftChannel(String timeshiftChannel) {
        this.timeshiftChannel = timeshiftChannel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Concatenation prints tags and subscriptionIds as array type and hash code, not their
     * elements. The text covers only id through externalOrder, leaving out the current-program
     * fields, channelID and isSelected.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [id = "+id+", tags = "+tags+", timeshiftChannel = "+timeshiftChannel+", title = "+title+", structuredTags = "+structuredTags+", description = "+description+", images = "+images+", subscriptionIds = "+subscriptionIds+", type = "+type+", uri = "+uri+", freeOTTChannel = "+freeOTTChannel+", externalOrder = "+externalOrder+"]";
    }
}
