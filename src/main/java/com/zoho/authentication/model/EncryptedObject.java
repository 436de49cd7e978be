package com.zoho.authentication.model;

/**
 * Object to store the encrypted password, Initialization vector and salt to generate the decrypted key.
 */

public class EncryptedObject {

    /**
     * Fields hold Base64 text, not raw bytes; decoding is up to the caller.
     */
    private String base64EncryptedPassword;
    private String base64EncryptionIv;
    /**
     * The salt is kept with the ciphertext so the same key can be derived again for decryption.
     */
    private String salt;

    public EncryptedObject(String base64EncryptedPassword, String base64EncryptionIv, String salt) {
        this.base64EncryptedPassword = base64EncryptedPassword;
        this.base64EncryptionIv = base64EncryptionIv;
        this.salt = salt;
    }

    public String getEncryptedPassphrase() {
        return base64EncryptedPassword;
    }

    public String getEncrypterIV() {
        return base64EncryptionIv;
    }

    public String getSalt() {
        return salt;
    }
}
