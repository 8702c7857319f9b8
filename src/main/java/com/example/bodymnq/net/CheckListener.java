/*
 * Success and failure callbacks for three steps: a check, an MD5 step that reports completion with
 * onOver, and resources.
 */
package com.example.bodymnq.net;

public interface CheckListener {
    interface Check {
        void onSuccess();

        void onFailed();
    }

    interface Md5Listener {
        void onOver();

        void onFailed();
    }

    interface ResListener {
        void onSuccess();

        void onFailed();
    }
}
