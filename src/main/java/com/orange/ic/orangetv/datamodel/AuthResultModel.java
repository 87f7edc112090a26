/*
 * Holds a session id and its SessionType as mapped by Gson; the type can be set either as a
 * SessionType or from a string that SessionType.parse converts.
 */
package com.orange.ic.orangetv.datamodel;

import com.google.gson.annotations.SerializedName;
import com.orange.ic.orangetv.data.SessionType;

import java.io.Serializable;

public class AuthResultModel implements Serializable {
	private static final long serialVersionUID = 7308535697693635827L;

    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("sessionType")
    private SessionType sessionType;

    public String getSessionId() {
        return sessionId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(final SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * This overload passes the string to SessionType.parse, so whatever that parser returns for an
     * unknown or null string is what getSessionType later yields.
     */
    public void setSessionType(String sessionType) {
        this.sessionType = SessionType.parse(sessionType);
    }

    @Override
    public String toString() {
        return "AuthResultModel [sessionId=" + sessionId + ", sessionType=" + sessionType + "]";
    }
}
