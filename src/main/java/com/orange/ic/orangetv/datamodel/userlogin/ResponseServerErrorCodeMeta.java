/*
 * Mutable holder for four error strings: code, detail, external code and type. Setters store
 * arguments as given and getters return them, so unset fields read as null. With no toString
 * override, printing an instance shows Object's class name and hash, not field values.
 */
package com.orange.ic.orangetv.datamodel.userlogin;

public class ResponseServerErrorCodeMeta
{
    private String code;

    private String errorDetail;

    private String errorExternalCode;

    private String errorType;

    public String getCode ()
    {
        return code;
    }

    public String getErrorDetail ()
    {
        return errorDetail;
    }

    public String getErrorExternalCode ()
    {
        return errorExternalCode;
    }

    public String getErrorType ()
    {
        return errorType;
    }

    public void setCode (String code)
    {
        this.code = code;
    }

    public void setErrorDetail (String errorDetail)
    {
        this.errorDetail = errorDetail;
    }

    public void setErrorExternalCode (String errorExternalCode)
    {
        this.errorExternalCode = errorExternalCode;
    }

    public void setErrorType (String errorType)
    {
        this.errorType = errorType;
    }
}
