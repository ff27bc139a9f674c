/*
 * Subclasses only parse a JSON object in onJsonSuccess and may let a JSONException escape, because
 * onSuccess catches it and reports RES_FAILED instead. Every other callback only sends an empty
 * message to the Handler. The Handler is the only shared state, and whoever owns it decides what
 * RES_FAILED and NET_ERROR mean.
 */
package com.jf.my7y7.interfaces;

import android.os.Handler;

import com.jf.my7y7.common.ActivityForResultUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a JSON object to onJsonSuccess. Every other outcome still reaches the Handler: a failed
 * request as NET_ERROR, an answer that is no JSON object as RES_FAILED.
 */
public abstract class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

    private Handler vHandler;

    /**
     * The Handler must not be null: every outcome except a clean onJsonSuccess sends a message to
     * it.
     */
    public MyJsonHttpResponseHandler(Handler vHandler) {
        this.vHandler = vHandler;
    }

    /**
     * Throwing JSONException here, for a missing or mistyped field, becomes RES_FAILED rather than
     * an uncaught exception in the callback.
     */
    protected abstract void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) throws JSONException;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            onJsonSuccess(statusCode, headers, response);
        } catch (JSONException e) {
            e.printStackTrace();
            vHandler.sendEmptyMessage(ActivityForResultUtil.RES_FAILED);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        vHandler.sendEmptyMessage(ActivityForResultUtil.RES_FAILED);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        vHandler.sendEmptyMessage(ActivityForResultUtil.RES_FAILED);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        vHandler.sendEmptyMessage(ActivityForResultUtil.NET_ERROR);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        vHandler.sendEmptyMessage(ActivityForResultUtil.NET_ERROR);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        vHandler.sendEmptyMessage(ActivityForResultUtil.NET_ERROR);
    }
}
