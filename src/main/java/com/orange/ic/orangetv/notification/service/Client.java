package com.orange.ic.orangetv.notification.service;

/**
 * The user's number and Firebase registration id, sent to the push service (updateUser).
 */
public class Client {
    private String numero;
    private String firebaseId;

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }
}
