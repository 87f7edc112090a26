package com.orange.ic.orangetv.datamodel.sva;

/**
 * Reply to an OTP request or check.
 */
public class RetourSvaOtp {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
