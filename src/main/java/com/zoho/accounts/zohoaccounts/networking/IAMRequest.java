/*
 * Builds Volley requests for the accounts networking layer. The constructor folds GET parameters
 * into the URL and sets a single-attempt, 60-second policy. Volley then pulls headers, params and
 * body through the overrides while sending. Replies are wrapped as IAMResponse in
 * parseNetworkResponse and passed to the subclass's deliverIAMResponse, and each stage is written
 * to Log.networkLog.
 */
package com.zoho.accounts.zohoaccounts.networking;

import android.net.Uri;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl;
import com.zoho.accounts.zohoaccounts.Log;

import java.util.HashMap;
import java.util.Map;

abstract class IAMRequest extends Request<IAMResponse> {
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private byte[] body;

    /**
     * Static because it runs inside the super(...) call, before any field is set. Only GET with a
     * non-empty map changes the URL; other methods keep their params for getParams.
     */
    private static String buildUrl(int method, String originalUrl, Map<String, String> params) {
        Uri url = Uri.parse(originalUrl);
        if (method == Request.Method.GET && params != null && !params.isEmpty()) {
            url = IAMOAuth2SDKImpl.Companion.appendParamMap(url, params);
        }

        Log.networkLog(getMethodAsString(method) + " - " + url.toString());
        return url.toString();
    }

    private static String getMethodAsString(int method) {
        switch (method) {
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            default:
                // Volley's method codes 0 to 3 are GET, POST, PUT and DELETE; any other code, such
                // as 7, logs as "???? 7".
                return "???? " + method;
        }
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> totalParams = new HashMap<>(super.getHeaders());
        if (params != null && !params.isEmpty()) {
            Log.networkLog("PARAMS:\n" + params);
            // Caller params are copied last, so they replace any entry already in the map under
            // the same key.
            totalParams.putAll(params);
        }
        return totalParams;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>(super.getHeaders());

        if (this.headers != null && !this.headers.isEmpty()) {
            // Request-specific headers overwrite defaults with the same name, and logging happens
            // only when some were given.
            params.putAll(this.headers);
            Log.networkLog("REQUEST HEADERS:\n" + params);

        }
        return params;
    }


    IAMRequest(int method, String url, Map<String, String> params,
               Map<String, String> headers, byte[] body, Response.ErrorListener listener) {
        super(method, buildUrl(method, url, params), listener);
        this.headers = headers;
        this.params = params;
        this.body = body;
        setPolicies();
    }

    private void setPolicies() {
        // A 60000 ms timeout, 0 retries and a backoff multiplier of 1.0 mean each request is tried
        // once; the next line stops server errors from being retried as well.
        setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        setShouldRetryServerErrors(false);
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] bytes;
        if (body != null) {
            // Flag 2 is NO_WRAP, so the Base64 body has no line breaks; with no body, Volley's
            // default builds one from getParams.
            bytes = Base64.encode(body, 2);
            Log.networkLog(new String(bytes));
        } else {
            bytes = super.getBody();
        }
        return bytes;
    }

    @Override
    protected Response<IAMResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return Response.success(new IAMResponse(networkResponse.data, networkResponse.headers), getCacheEntry());
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }

    @Override
    protected void deliverResponse(IAMResponse response) {
        if (response != null) {
            Log.networkLog("RESPONSE " + response.getStringResponse());
            Log.networkLog("RESPONSE HEADER:\n" + response.getHeader());
            deliverIAMResponse(response);
        } else {
            // A null reply becomes an invalid_json_response error instead of reaching
            // deliverIAMResponse.
            deliverError(new VolleyError(IAMErrorCodes.invalid_json_response.name()));
        }
    }

    /**
     * Subclasses receive each non-null parsed reply here, after it has been logged.
     */
    abstract void deliverIAMResponse(IAMResponse response);

}
