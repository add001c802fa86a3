/*
 * Builder collects texts, an optional content view and two button listeners. create() applies them
 * to the custom_dialog_layout views, hiding with GONE every part left null. A button click calls
 * its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as platform dialogs do.
 */
package com.teldatix.sopragroupmobile.research;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;

/**
 * A dialog in the application's look: a title, a message or a content view, and up to two
 * buttons. The buttons do not close it: their listeners dismiss it when they are done.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// The platform title bar has to be removed before setContentView adds content; the layout
		// supplies its own title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_layout);
	}

	/** Builds a CustomDialog; every setter returns the builder */
	public static class Builder {

		/**
		 * Every field left null hides its part in create().
		 */
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonListener;
		private DialogInterface.OnClickListener negativeButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The resource overloads resolve the string at once, with the builder's context.
		 */
		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getString(message));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each create() builds a new dialog from the current fields, so one builder can make
			// several dialogs.
			final CustomDialog dialog = new CustomDialog(context);
			show((TextView) dialog.findViewById(R.id.custom_dialog_title), title);
			show((TextView) dialog.findViewById(R.id.custom_dialog_message), message);
			FrameLayout content = (FrameLayout) dialog.findViewById(R.id.custom_dialog_content);
			if (contentView != null) {
				// A view can have only one parent, so it is detached first; otherwise addView
				// would throw. A content view moved into a second dialog leaves the first one.
				if (contentView.getParent() != null) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				content.addView(contentView);
			} else {
				// Without a content view, the frame takes no space.
				content.setVisibility(View.GONE);
			}
			// BUTTON_POSITIVE and BUTTON_NEGATIVE come from DialogInterface, which Dialog
			// implements.
			setButton(dialog, R.id.custom_dialog_positive_button, positiveButtonText, positiveButtonListener, BUTTON_POSITIVE);
			setButton(dialog, R.id.custom_dialog_negative_button, negativeButtonText, negativeButtonListener, BUTTON_NEGATIVE);
			return dialog;
		}

		private static void show(TextView view, String text) {
			// GONE rather than INVISIBLE, so an absent title or button leaves no gap. Buttons are
			// TextViews, so setButton goes through this method as well.
			if (text != null) {
				view.setText(text);
			} else {
				view.setVisibility(View.GONE);
			}
		}

		private static void setButton(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			show(button, text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button without a listener does nothing and leaves the dialog open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
