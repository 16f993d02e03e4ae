package com.melrenia.fitlive.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Callback of one backend request. HttpClient hands it both the reply and the error; subclasses
 * override onResponse/onErrorResponse or the onSuccess/onError hooks.
 */
public abstract class BaseRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
    /** Placeholder pair that callers pass into the listener slots of the constructors. */
    public static Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        }
    };
    public static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    protected Context context;

    public BaseRequest(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // HttpClient registers the instance itself as both reply and error listener.
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Volley delivers on the main thread. A subclass that overrides this without calling super
        // never reaches onSuccess.
        onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }

    /**
     * Empty defaults, so a subclass overrides only the hooks it needs.
     */
    public void onSuccess(JSONObject response) {
    }

    public void onError(VolleyError error) {
    }
}
