/*
 * Pairs a session id string with a Credentials reference, both stored and returned as given with
 * no copying.
 */
package com.orange.ic.orangetv.datamodel.userlogin;

public class UserLogin
{
    private String sessionId;

    private Credentials credentials;

    public Credentials getCredentials ()
    {
        return credentials;
    }

    public void setCredentials (Credentials credentials)
    {
        this.credentials = credentials;
    }

    public String getSessionId ()
    {
        return sessionId;
    }

    public void setSessionId (String sessionId)
    {
        this.sessionId = sessionId;
    }

    @Override
    public String toString()
    {
        // The credentials part is rendered by Credentials.toString, so its fields appear nested
        // here, or "null" when unset.
        return "ClassPojo [sessionId = "+sessionId+", credentials = "+credentials+"]";
    }
}
