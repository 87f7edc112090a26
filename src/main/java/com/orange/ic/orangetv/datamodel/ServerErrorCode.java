package com.orange.ic.orangetv.datamodel;

/**
 * One entry of the server's error-code list (errors_code.json or the getErrorMessages reply).
 */
public class ServerErrorCode {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
