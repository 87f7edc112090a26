/*
 * Holds an outgoing request payload: one channel plus arrays of order items, related parties and
 * related public keys. Each field is set and read through plain accessors with no checks, so any
 * of them may be null.
 */
package com.orange.ic.orangetv.datamodel.sva.post_data_sva;

public class PostDataSva {
    private ChannelSva channel;
    private OrderItem[] orderItem;
    private RelatedParty[] relatedParty;
    private RelatedPublicKey[] relatedPublicKey;

    public ChannelSva getChannel() {
        return channel;
    }

    public OrderItem[] getOrderItem() {
        return orderItem;
    }

    public RelatedParty[] getRelatedParty() {
        return relatedParty;
    }

    public RelatedPublicKey[] getRelatedPublicKey() {
        return relatedPublicKey;
    }

    public void setChannel(ChannelSva channel){
        this.channel = channel;
    }
    public void setOrderItem(OrderItem[] orderItem){
        this.orderItem = orderItem;
    }
    public void setRelatedParty(RelatedParty[] relatedParty){
        this.relatedParty = relatedParty;
    }
    public void setRelatedPublicKey(RelatedPublicKey[] relatedPublicKey){
        this.relatedPublicKey = relatedPublicKey;
    }
    @Override
    public String toString(){
        // Arrays are concatenated as Java object references, so they print as their type and
        // identity hash rather than their elements.
        return "ClassPojo [relatedPublicKey = "+relatedPublicKey+", orderItem = "+orderItem+", relatedParty = "+relatedParty+", channel = "+channel+"]";
    }
}
