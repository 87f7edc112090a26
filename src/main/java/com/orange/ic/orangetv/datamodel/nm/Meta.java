/*
 * Holds an error detail, an error type and a code as Strings with getters and setters; toString
 * lists all three, printing null for any unset field.
 */
package com.orange.ic.orangetv.datamodel.nm;

public class Meta {
    private String errorDetail;
    private String errorType;
    /**
     * Kept as text, so comparing it with a number needs parsing or a string comparison.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [errorDetail = "+errorDetail+", errorType = "+errorType+", code = "+code+"]";
    }
}
