package com.example.bodymnq.view;

import android.view.View;
import android.widget.TextView;

import com.example.bodymnq.customcontrol.Progress;

/**
 * Holds a menu row's value and views and forwards each click to bodyView's handler, passing the
 * clicked view last.
 */
public final class MenuEventClickListener implements View.OnClickListener {
	public final BodyView bodyView;

	public final Long value;
	public final TextView nameView;
	public final TextView levelView;
	public final Progress progress;
	public final TextView upView;

	public MenuEventClickListener(BodyView bodyView, Long value, TextView nameView, TextView levelView, Progress progress, TextView upView) {
		this.bodyView = bodyView;
		this.value = value;
		this.nameView = nameView;
		this.levelView = levelView;
		this.progress = progress;
		this.upView = upView;
	}

	@Override
	public final void onClick(View v) {
		bodyView._lambda$menuEvent$5$BodyView(value, nameView, levelView, progress, upView, v);
	}
}
