/*
 * Describes one sub-offer with fifteen String fields: the ss_offre_ group, the ss_price_plan_
 * pair, and four fields named as in ResultatGetOffreItem (offre_type, offre_name and both
 * descriptions). Each getter and setter returns or stores the value unchanged, so nothing here
 * checks that an amount lies between its minimum and maximum or that numeric-looking fields hold
 * numbers. The item has no reference back to the offer that lists it.
 */
package com.orange.ic.orangetv.datamodel.sva;

public class ResultatGetSousOffreItem {
    private String ss_offre_priceplan_id;

    /**
     * Held as text; a caller must parse it and decide how to treat null or malformed values.
     */
    private String ss_offre_duree;

    /**
     * Same name as in ResultatGetOffreItem but set independently; nothing links this item to its
     * parent offer object.
     */
    private String offre_type;

    /**
     * ss_offre_montant, ss_offre_montant_min and ss_offre_montant_max are independent Strings;
     * compared as text, "10" sorts before "9", so parse them before any range check.
     */
    private String ss_offre_montant;

    /**
     * Stored as a String, so leading zeros or spaces are kept exactly as set.
     */
    private String ss_offre_num;

    private String ss_offre_montant_max;

    private String ss_price_plan_code;

    private String description_longue;

    private String ss_offre_nom;

    private String description_courte;

    private String ss_price_plan_name;

    private String ss_offre_montant_min;

    private String offre_name;

    private String ss_offre_avantage;

    /**
     * Separate from ss_offre_priceplan_id and ss_price_plan_code; setting one never updates the
     * others.
     */
    private String ss_offre_priceplan;

    public String getDescription_courte() {
        return description_courte;
    }

    public String getDescription_longue() {
        return description_longue;
    }

    public String getOffre_name() {
        return offre_name;
    }

    public String getOffre_type() {
        return offre_type;
    }

    public String getSs_offre_avantage() {
        return ss_offre_avantage;
    }

    public String getSs_offre_duree() {
        return ss_offre_duree;
    }

    public String getSs_offre_montant() {
        return ss_offre_montant;
    }

    public String getSs_offre_montant_max() {
        return ss_offre_montant_max;
    }

    public String getSs_offre_montant_min() {
        return ss_offre_montant_min;
    }

    public String getSs_offre_nom() {
        return ss_offre_nom;
    }

    public String getSs_offre_num() {
        return ss_offre_num;
    }

    public String getSs_offre_priceplan() {
        return ss_offre_priceplan;
    }

    public String getSs_offre_priceplan_id() {
        return ss_offre_priceplan_id;
    }

    public String getSs_price_plan_code() {
        return ss_price_plan_code;
    }

    public String getSs_price_plan_name() {
        return ss_price_plan_name;
    }

    public void setDescription_courte(String description_courte) {
        this.description_courte = description_courte;
    }

    public void setDescription_longue(String description_longue) {
        this.description_longue = description_longue;
    }

    public void setOffre_name(String offre_name) {
        this.offre_name = offre_name;
    }

    public void setOffre_type(String offre_type) {
        this.offre_type = offre_type;
    }

    public void setSs_offre_avantage(String ss_offre_avantage) {
        this.ss_offre_avantage = ss_offre_avantage;
    }

    public void setSs_offre_duree(String ss_offre_duree) {
        this.ss_offre_duree = ss_offre_duree;
    }

    public void setSs_offre_montant(String ss_offre_montant) {
        this.ss_offre_montant = ss_offre_montant;
    }

    public void setSs_offre_montant_max(String ss_offre_montant_max) {
        this.ss_offre_montant_max = ss_offre_montant_max;
    }

    public void setSs_offre_montant_min(String ss_offre_montant_min) {
        this.ss_offre_montant_min = ss_offre_montant_min;
    }

    public void setSs_offre_nom(String ss_offre_nom) {
        this.ss_offre_nom = ss_offre_nom;
    }

    public void setSs_offre_num(String ss_offre_num) {
        this.ss_offre_num = ss_offre_num;
    }

    public void setSs_offre_priceplan(String ss_offre_priceplan) {
        this.ss_offre_priceplan = ss_offre_priceplan;
    }

    public void setSs_offre_priceplan_id(String ss_offre_priceplan_id) {
        this.ss_offre_priceplan_id = ss_offre_priceplan_id;
    }

    public void setSs_price_plan_code(String ss_price_plan_code) {
        this.ss_price_plan_code = ss_price_plan_code;
    }

    public void setSs_price_plan_name(String ss_price_plan_name) {
        this.ss_price_plan_name = ss_price_plan_name;
    }

    @Override
    public String toString()
    {
        // Prints all fifteen fields in a fixed order that differs from declaration order, with
        // null for unset ones; the output can be long because both description fields are included
        // in full.
        return "ClassPojo [ss_offre_priceplan_id = "+ss_offre_priceplan_id+", ss_offre_duree = "+ss_offre_duree+", offre_type = "+offre_type+", ss_offre_montant = "+ss_offre_montant+", ss_offre_num = "+ss_offre_num+", ss_offre_montant_max = "+ss_offre_montant_max+", ss_price_plan_code = "+ss_price_plan_code+", description_longue = "+description_longue+", ss_offre_nom = "+ss_offre_nom+", description_courte = "+description_courte+", ss_price_plan_name = "+ss_price_plan_name+", ss_offre_montant_min = "+ss_offre_montant_min+", offre_name = "+offre_name+", ss_offre_avantage = "+ss_offre_avantage+", ss_offre_priceplan = "+ss_offre_priceplan+"]";
    }
}
