/*
 * Groups the callback interfaces that views use to report events to their owners, one nested
 * interface per event set. For example, SignListener's onSigned is handed to every SignView cell,
 * and PackShowListener finishes with any number of JSON results, including none.
 */
package com.example.bodymnq.view;

import android.view.View;

import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonElement;

public interface ViewListener {
    interface EquipmentItemListener {
        void onUpdate();
    }

    interface GoodsShowViewListener {
        void onButtonSelect(String text, PackItem packItem);
    }

    interface PackItemViewListener {
        void onButtonClick();
    }

    interface PackLabListener {
        void onUpdate(PackLab lab);
    }

    /**
     * view is the tapped PackLab.
     */
    interface PackLabListenerDouble {
        void onClick(View view);

        void onDoubleClick(View view);
    }

    interface PackShowListener {
        void onFinish(JsonElement... elements);
    }

    interface SignListener {
        void onSigned();
    }

    interface ViewUpdateListener {
        void onBegin();

        void onUpdate();
    }
}
