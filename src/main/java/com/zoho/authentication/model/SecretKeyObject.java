/*
 * Pairs a javax.crypto SecretKey with its salt string; both are fixed at construction and exposed
 * only through getters.
 */
package com.zoho.authentication.model;

import javax.crypto.SecretKey;

/**
 * Object to store the secret key and salt.
 */

public class SecretKeyObject {

    private SecretKey secretKey;
    private String salt;

    public SecretKeyObject(SecretKey secretKey, String salt) {
        this.secretKey = secretKey;
        this.salt = salt;
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

    public String getSalt() {
        return salt;
    }
}
