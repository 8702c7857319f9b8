/*
 * Callbacks for the two buttons of an Alter dialog; only OK receives the content view.
 */
package com.example.bodymnq.alter;

import android.view.View;

public interface AlterListener {
    interface CancelListener {
        void onCancel();
    }

    /**
     * view is the dialog's content: a TextView, or the EditText of the Input and Number models.
     */
    interface OkListener {
        void onOk(View view);
    }
}
