/*
 * Callback that hands back a JsonArray of attributes.
 */
package com.example.bodymnq.attrs;

import com.google.gson.JsonArray;

public interface Attrs {
    interface GetPlaneAtUpAttrsListener {
        void onGet(JsonArray attrs);
    }
}
