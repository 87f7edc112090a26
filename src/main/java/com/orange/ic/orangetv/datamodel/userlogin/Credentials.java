/*
 * Mutable holder for an encrypted username and password pair; setters store values as given,
 * including null, and getters return them unchanged.
 */
package com.orange.ic.orangetv.datamodel.userlogin;

public class Credentials
{
	 private String encrypted_password;

	 private String encrypted_username;

	public String getEncrypted_password()
	{
		 return encrypted_password;
	}

	public String getEncrypted_username ()
    {
        return encrypted_username;
    }

    public void setEncrypted_password(String encrypted_password)
    {
        this.encrypted_password = encrypted_password;
    }

    public void setEncrypted_username (String encrypted_username)
    {
        this.encrypted_username = encrypted_username;
    }

    @Override
    public String toString()
    {
        // Both fields appear in the output verbatim, and a null field prints as "null" through
        // string concatenation.
        return "ClassPojo [encrypted_username = "+encrypted_username+", encrypted_password = "+encrypted_password+"]";
    }
}
