/*
 * Holds the outcome fields of one call: a message, a password string, and a state, message and id
 * for each of two transactions, labelled account and utility. All are Strings with getters and
 * setters and no checks; no field depends on another, so any subset may be null.
 */
package com.orange.ic.orangetv.datamodel.sva;

public class Resultat {
    private String accountTransactionState;

    /**
     * Plain String with no masking; it is left out of toString, so it does not appear when the
     * object is printed through that method.
     */
    private String password;

    private String message;

    private String accountTransactionMessage;

    private String utilityTransactionId;

    private String utilityTransactionMessage;

    private String accountTransactionId;

    /**
     * No enumeration restricts the state values; callers compare the raw strings.
     */
    private String utilityTransactionState;

    public String getAccountTransactionId() {
        return accountTransactionId;
    }

    public String getAccountTransactionMessage() {
        return accountTransactionMessage;
    }

    public String getAccountTransactionState() {
        return accountTransactionState;
    }

    public String getMessage() {
        return message;
    }

    public String getPassword() {
        return password;
    }

    public String getUtilityTransactionId() {
        return utilityTransactionId;
    }

    public String getUtilityTransactionMessage() {
        return utilityTransactionMessage;
    }

    public String getUtilityTransactionState() {
        return utilityTransactionState;
    }

    public void setAccountTransactionId(String accountTransactionId) {
        this.accountTransactionId = accountTransactionId;
    }

    public void setAccountTransactionMessage(String accountTransactionMessage) {
        this.accountTransactionMessage = accountTransactionMessage;
    }

    public void setAccountTransactionState(String accountTransactionState) {
        this.accountTransactionState = accountTransactionState;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUtilityTransactionId(String utilityTransactionId) {
        this.utilityTransactionId = utilityTransactionId;
    }

    public void setUtilityTransactionMessage(String utilityTransactionMessage) {
        this.utilityTransactionMessage = utilityTransactionMessage;
    }

    public void setUtilityTransactionState(String utilityTransactionState) {
        this.utilityTransactionState = utilityTransactionState;
    }

    @Override
    public String toString()
    {
        // Prints only message; the transaction states, ids and password never appear, so
        // inspecting those needs the getters.
        return "ClassPojo [message = "+message+"]";
    }
}
