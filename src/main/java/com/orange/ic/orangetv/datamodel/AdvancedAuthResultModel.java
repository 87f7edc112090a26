/*
 * Carries an authentication result as read by Gson: download link, heartbeat base URL and group
 * id, certificate request status, session id, unique id and username, all as plain strings. Each
 * @SerializedName key matches its Java field name, and getters and setters pass values through
 * without checks. Being Serializable, an instance can also travel through Java serialization.
 */
package com.orange.ic.orangetv.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvancedAuthResultModel implements Serializable {

    /**
     * The annotation fixes the JSON key, so renaming this field in Java keeps the wire name
     * "downloadLink"; the same holds for every annotated field below.
     */
    @SerializedName("downloadLink")
    private String downloadLink;

    @SerializedName("heartbeatBaseUrl")
    private String heartbeatBaseUrl;

    @SerializedName("heartbeatBrGroupId")
    private String heartbeatBrGroupId;
    @SerializedName("reqCertificateStatus")
    private String reqCertificateStatus;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("username")
    private String username;

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getHeartbeatBaseUrl() {
        return heartbeatBaseUrl;
    }

    public String getHeartbeatBrGroupId() {
        return heartbeatBrGroupId;
    }

    public String getReqCertificateStatus() {
        return reqCertificateStatus;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUsername() {
        return username;
    }

    public void setDownloadLink(final String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setHeartbeatBaseUrl(final String heartbeatBaseUrl) {
        this.heartbeatBaseUrl = heartbeatBaseUrl;
    }

    public void setHeartbeatBrGroupId(final String heartbeatBrGroupId) {
        this.heartbeatBrGroupId = heartbeatBrGroupId;
    }

    public void setReqCertificateStatus(final String reqCertificateStatus) {
        this.reqCertificateStatus = reqCertificateStatus;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUniqueId(final String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    /**
     * Prints only sessionId, under the label AuthResultModel, so the link, heartbeat, certificate
     * and user fields never reach a log line built from this string.
     */
    @Override
    public String toString() {
        return "AuthResultModel [sessionId=" + sessionId + "]";
    }

    /**
     * Java serialization checks this value, so changing it makes instances serialized before the
     * change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7716326301748973314L;
}
