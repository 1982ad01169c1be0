/*
 * Sends a request and hands its reply to the caller as a JSONObject. Volley calls
 * parseNetworkResponse on a worker thread, which decodes the body with the charset from the
 * response headers. The parsed object then reaches deliverResponse and the caller's listener. A
 * body that cannot be decoded or parsed goes to the error listener instead. Params are offered
 * through getParams, which Volley turns into a form-encoded body for the methods that carry one.
 */
package com.ralmetix.app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose reply is a JSON object; its params go as a form-encoded body.
 */
public class CustomRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    /**
     * A GET request.
     */
    public CustomRequest(String url, Map<String, String> params,
                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Volley builds a body only for methods such as POST and PUT, so params given to a GET are
        // not sent and belong in the URL.
        this(Method.GET, url, params, responseListener, errorListener);
    }

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // When this returns null or an empty map, Volley sends no body.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // HttpHeaderParser.parseCharset falls back to ISO-8859-1 when Content-Type names no
            // charset.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so Volley may serve a later
            // identical request from its cache.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A ParseError is delivered to the error listener given in the constructor.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on the main thread, so listeners may update views directly.
        listener.onResponse(response);
    }
}
