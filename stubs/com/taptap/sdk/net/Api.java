// Stand-in for the TapTap SDK's network API holder (com.taptap.sdk.net.Api), of which the game
// uses only the result callback.
package com.taptap.sdk.net;

public class Api {
    public interface ApiCallback<T> {
        void onSuccess(T data);

        void onError(Throwable error);
    }
}
