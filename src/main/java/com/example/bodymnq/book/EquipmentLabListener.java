package com.example.bodymnq.book;

import android.app.Activity;
import android.widget.TextView;

import com.example.bodymnq.view.BooksLab;

import java.util.List;

/**
 * Click handler for an equipment lab. It keeps the view state it was built with and hands every
 * click back to the EquipmentBook.
 */
public final class EquipmentLabListener implements BookListener.LabClickListener {
    public final EquipmentBook book;
    public final boolean flag;
    public final Activity activity;
    public final List list;
    public final String[] names;
    public final TextView view;
    public final BooksLab lab;
    public final TextView detailView;

    public EquipmentLabListener(EquipmentBook book, boolean flag, Activity activity, List list, String[] names, TextView view, BooksLab lab, TextView detailView) {
        this.book = book;
        this.flag = flag;
        this.activity = activity;
        this.list = list;
        this.names = names;
        this.view = view;
        this.lab = lab;
        this.detailView = detailView;
    }

    @Override
    public final void onClick(Long l1, Long l2) {
        // Both clicked ids are passed through unchanged, together with the stored state.
        book._lambda$setEqLayout$0$EquipmentBook(flag, activity, list, names, view, lab, detailView, l1, l2);
    }
}
