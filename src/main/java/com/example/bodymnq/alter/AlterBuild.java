/*
 * Fluent builder: each setter writes one key into the style object and returns this, and build
 * hands style, listeners and args to a new Alter. Defaults are filled in the constructor, so unset
 * keys still have values.
 */
package com.example.bodymnq.alter;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.example.bodymnq.MyApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Collects the style of an Alter and shows it. Without an OK listener OK only closes the dialog;
 * without a cancel listener there is no cancel button.
 */
public class AlterBuild {
    private final Context context;
    private final JsonObject style = new JsonObject();
    private AlterListener.CancelListener cancelListener;
    /**
     * A no-op default, so okListener is never null unless null is set.
     */
    private AlterListener.OkListener okListener = view -> {
    };
    /**
     * Empty rather than null when setArgs is never called.
     */
    private JsonElement[] args = new JsonElement[0];

    private AlterBuild(Context context) {
        this.context = context;
        style.addProperty("TitleText", "");
        style.addProperty("TitleColor", Color.WHITE);
        style.addProperty("TitleSize", 18);
        // The enum goes in as a Gson tree, the same form setModel uses, so both reach Alter alike.
        style.add("Model", MyApp.gson.toJsonTree(AlterUnit.Model.Text));
        style.addProperty("ContentText", "");
        style.addProperty("ContentColor", Color.WHITE);
        style.addProperty("ContentSize", 14);
        style.addProperty("OkText", "确定");
        style.addProperty("CancelText", "取消");
    }

    public static AlterBuild init(Context context) {
        return new AlterBuild(context);
    }

    public AlterBuild setTittleText(String text) {
        // addProperty replaces the existing key, so the last call wins.
        style.addProperty("TitleText", text);
        return this;
    }

    public AlterBuild setTitleColor(int color) {
        style.addProperty("TitleColor", color);
        return this;
    }

    public AlterBuild setContentText(String text) {
        style.addProperty("ContentText", text);
        return this;
    }

    public AlterBuild setContentColor(int color) {
        style.addProperty("ContentColor", color);
        return this;
    }

    public AlterBuild setOkText(String text) {
        style.addProperty("OkText", text);
        return this;
    }

    public AlterBuild setCancelText(String text) {
        style.addProperty("CancelText", text);
        return this;
    }

    public AlterBuild setModel(AlterUnit.Model model) {
        style.add("Model", MyApp.gson.toJsonTree(model));
        return this;
    }

    public AlterBuild setOkListener(AlterListener.OkListener listener) {
        okListener = listener;
        return this;
    }

    public AlterBuild setCancelListener(AlterListener.CancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public AlterBuild setArgs(JsonElement... args) {
        // Called with no arguments this stores an empty array.
        this.args = args;
        return this;
    }

    /**
     * Shows the dialog at once on the main thread; from any other thread it is posted there.
     */
    public void build() {
        // Only the main thread's Looper equals getMainLooper; a thread without a Looper gets null
        // here and takes the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show();
        } else {
            MyApp.handler.post(this::show);
        }
    }

    private void show() {
        // A new Alter is made on each call, so calling build twice shows two dialogs.
        new Alter(context, style, cancelListener, okListener, args).show();
    }
}
