package com.example.bodymnq.customcontrol;

/**
 * Callback interfaces used by the custom controls in this package.
 */
public interface ControlListener {


    // Define the listener of the sessionTextListener
    interface SessionTextListener {
        void onEnd();
    }

    // Define the listener of the progressListener
    interface ProgressListener {
        void onValueUpdate(double value);
    }

    // Define the listener of the checkBoxListener
    interface CheckBoxListener{
        void select(CheckBox checkBox, boolean selected);
    }



}
