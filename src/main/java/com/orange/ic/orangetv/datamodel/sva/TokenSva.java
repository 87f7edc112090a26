package com.orange.ic.orangetv.datamodel.sva;

/**
 * Reply of the token endpoint (client credentials).
 */
public class TokenSva {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
