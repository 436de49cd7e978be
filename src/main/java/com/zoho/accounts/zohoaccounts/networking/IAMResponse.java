/*
 * Holds one reply's raw bytes and header map; getStringResponse decodes the bytes with the
 * platform default charset on every call.
 */
package com.zoho.accounts.zohoaccounts.networking;

import java.util.Map;

public final class IAMResponse {
    private final byte[] data;
    private final Map<String, String> header;

    public String getStringResponse() {
        return new String(data);
    }

    public Map<String, String> getHeader() {
        return header;
    }

    IAMResponse(byte[] data ,Map<String, String> header){
        this.data = data;
        this.header  = header;
    }
}
