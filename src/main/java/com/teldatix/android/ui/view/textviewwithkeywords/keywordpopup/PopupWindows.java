/*
 * Wraps a PopupWindow that dismisses itself on a touch outside it. Subclasses give their content
 * through setContentView and call preShow before showing the window. preShow throws when no
 * content was set. mWindowManager is fetched for subclasses and this class does not use it.
 */
package com.teldatix.android.ui.view.textviewwithkeywords.keywordpopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popups: wraps a PopupWindow that closes on a touch outside of it.
 */
public class PopupWindows {

	protected PopupWindow mWindow;
	protected View mRootView;
	protected WindowManager mWindowManager;

	public PopupWindows(Context context) {
		mWindow = new PopupWindow(context);
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE arrives only because preShow makes the window outside-touchable.
				// Other events return false so the popup's own views get them.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/** Sets up the window before it is shown: content, size, touch and focus */
	protected void preShow() {
		if (mRootView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		// A background is needed for the outside touches to reach the window
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		// Focusable so that the popup receives key events while it is shown.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
