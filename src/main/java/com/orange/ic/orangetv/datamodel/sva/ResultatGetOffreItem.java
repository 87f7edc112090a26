/*
 * Describes one offer by type, code, name and short and long descriptions, and holds its
 * sub-offers as a ResultatGetSousOffreItem array that may be null or empty; getter and setter pass
 * the array reference without copying.
 */
package com.orange.ic.orangetv.datamodel.sva;

public class ResultatGetOffreItem {
    /**
     * Stored as text; nothing ties it to the offre_type carried by each sub-offer item.
     */
    private String offre_type;

    private String description_longue;

    private String offre_code;

    private String description_courte;

    private String offre_name;

    /**
     * Null until set; callers iterating it must guard against null.
     */
    private ResultatGetSousOffreItem[] sousOffreItems;

    public String getDescription_courte() {
        return description_courte;
    }

    public String getDescription_longue() {
        return description_longue;
    }

    public String getOffre_code() {
        return offre_code;
    }

    public String getOffre_name() {
        return offre_name;
    }

    public String getOffre_type() {
        return offre_type;
    }

    public ResultatGetSousOffreItem[] getSousOffreItems() {
        return sousOffreItems;
    }

    public void setDescription_courte(String description_courte) {
        this.description_courte = description_courte;
    }

    public void setDescription_longue(String description_longue) {
        this.description_longue = description_longue;
    }

    public void setOffre_code(String offre_code) {
        this.offre_code = offre_code;
    }

    public void setOffre_name(String offre_name) {
        this.offre_name = offre_name;
    }

    public void setOffre_type(String offre_type) {
        this.offre_type = offre_type;
    }

    public void setSousOffreItems(ResultatGetSousOffreItem[] sousOffreItems) {
        this.sousOffreItems = sousOffreItems;
    }

    @Override
    public String toString()
    {
        // Lists the five text fields only; sousOffreItems is left out, so sub-offers do not appear
        // in the output.
        return "ClassPojo [offre_type = "+offre_type+", description_longue = "+description_longue+", offre_code = "+offre_code+", description_courte = "+description_courte+", offre_name = "+offre_name+"]";
    }
}
