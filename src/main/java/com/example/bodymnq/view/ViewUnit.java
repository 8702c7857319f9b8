/*
 * Static view helpers: one copies one view's current pixel size onto another, one drives a refresh
 * loop tied to a view's visibility, and one maps an equipment strength index to its bitmap.
 */
package com.example.bodymnq.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.attrs.AttrsUnit;

public class ViewUnit {
	/**
	 * Sizes target to source's current size. Before source is laid out, both getWidth and getHeight
	 * return 0.
	 */
	public static void SetLayoutParams(View source, View target) {
		// The MATCH_PARENT values are overwritten just below, so target gets fixed pixel sizes;
		// for a 1080x1920 source it stays 1080x1920 even if source is later resized.
		ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.
				LayoutParams.MATCH_PARENT);
		layoutParams.width = source.getWidth();
		layoutParams.height = source.getHeight();
		target.setLayoutParams(layoutParams);
	}

	/**
	 * Calls onBegin right away. Unless t is a live thread, it then starts a daemon loop that posts
	 * onUpdate through MyApp.handler every second.
	 */
	public static void Update(Thread t, View v, ViewListener.ViewUpdateListener listener) {
		// A view that is not visible gets neither onBegin nor a loop.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}

		listener.onBegin();

		// A live thread means a loop is already running, so only onBegin is run.
		if (t != null && t.isAlive()) {
			return;
		}

		t = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The check comes after the sleep, so the loop ends on the first tick where v is
				// GONE or INVISIBLE.
				if (v.getVisibility() != View.VISIBLE) {
					return;
				}

				MyApp.handler.post(listener::onUpdate);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Maps strength through EquipmentStrengthStr to an image. A name with no case returns null.
	 */
	public static Bitmap GetEquipImage(int strength) {
		// A strength outside the bounds of EquipmentStrengthStr throws
		// ArrayIndexOutOfBoundsException before any case is tried.
		switch (AttrsUnit.EquipmentStrengthStr[strength]) {
			case "普通" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_pt);
			}
			case "优秀" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_yx);
			}
			case "精英" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_jy);
			}
			case "传说" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_cs);
			}
			case "史诗" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_ss);
			}
			case "神话" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_sh);
			}
			case "传承" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_cc);
			}
			case "卓越" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_zy);
			}
			case "绝世" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_js);
			}
			case "破损" -> {
				return BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.eq_ps);
			}
		}

		return null;
	}
}
