/*
 * Groups a dossier string, a Boolean error flag and a Status object; hasError is the boxed type,
 * so it stays null rather than false until set, and unboxing it unguarded would throw.
 */
package com.orange.ic.orangetv.datamodel.mm;

public class RetourMm {
     private String dossier;

     private Boolean hasError;

     private Status status;

    public String getDossier ()
    {
        return dossier;
    }

    public void setDossier (String dossier)
    {
        this.dossier = dossier;
    }

    public Boolean getHasError ()
    {
        return hasError;
    }

    public void setHasError (Boolean hasError)
    {
        this.hasError = hasError;
    }

    public Status getStatus ()
    {
        return status;
    }

    public void setStatus (Status status)
    {
        this.status = status;
    }
}
