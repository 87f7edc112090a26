/*
 * Gson-mapped result of a certificate download: the certificate content, its emission date, a
 * status and a unique id, all kept as strings with no parsing of the date or status. It is
 * Serializable with a fixed serialVersionUID.
 */
package com.orange.ic.orangetv.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CertificateDownloadModel implements Serializable {

    @SerializedName("content")
    private String content;
    @SerializedName("emissionDate")
    private String emissionDate;
    @SerializedName("status")
    private String status;
    @SerializedName("uniqueId")
    private String uniqueId;

    public String getContent() {
        return content;
    }

    public String getEmissionDate() {
        return emissionDate;
    }

    public String getStatus() {
        return status;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setEmissionDate(final String emissionDate) {
        this.emissionDate = emissionDate;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setUniqueId(final String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Prints only content, so the emission date, status and unique id do not appear in the string
     * form.
     */
    @Override
    public String toString() {
        return "Certificate [content=" + this.content + "]";
    }
    private static final long serialVersionUID = 2551864166654250292L;
}
