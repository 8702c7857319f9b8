/*
 * Callback pair for the asynchronous requests that Send makes.
 */
package com.example.bodymnq.net;

import okhttp3.Response;

public interface SendListener {
    void onSuccess(Response response);
    void onFailed();
}
