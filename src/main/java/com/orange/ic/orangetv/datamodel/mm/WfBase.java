/*
 * Carries text fields and a file payload string with getters and setters; tag and operation start
 * with fixed values, while the other five fields stay null until set.
 */
package com.orange.ic.orangetv.datamodel.mm;

public class WfBase {

    private String description;
    private String contact;
    private String fileName;
    private String objet;
    /**
     * Held as one String; no encoding check or size limit is applied here.
     */
    private String fileBase64;
    /**
     * The initial value stays unless setTag is called; passing null replaces it with null rather
     * than restoring it, and operation behaves the same way.
     */
    private String tag="adsl.sav";
    private String operation = "sav_otv";

    public String getContact() {
        return contact;
    }

    public String getDescription() {
        return description;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public String getFileName() {
        return fileName;
    }

    public String getObjet() {
        return objet;
    }
    public String getOperation() {
        return operation;
    }

    public String getTag() {

        return tag;
    }
    public void setContact(String contact) {

        this.contact = contact;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public void setFileBase64(String fileBase64) {

        this.fileBase64 = fileBase64;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setObjet(String objet) {
        this.objet = objet;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
