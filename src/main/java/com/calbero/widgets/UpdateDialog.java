/*
 * Builds a themed dialog with a title, a message and up to two buttons. The Builder collects the
 * texts and listeners, then create inflates the layout, fills the views and wires each button
 * through bind. A button whose text was never set is hidden.
 */
package com.calbero.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtalia.android.seller.R;

/**
 * 带标题、内容和两个按钮的对话框（版本更新、确认操作）
 */
public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context) {
		super(context, R.style.dialog);
	}

	public static class Builder {
		private final Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/** content 不为空时作为对话框的内容（如更新日志），否则显示 setMessage 的内容 */
		public UpdateDialog create(String content) {
			// Each create call builds a new dialog from the builder's current values.
			final UpdateDialog dialog = new UpdateDialog(context);
			dialog.setContentView(R.layout.custom_dialog_layout);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(TextUtils.isEmpty(content) ? message : content);
			bind(dialog, (Button) dialog.findViewById(R.id.positiveButton), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.negativeButton), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final UpdateDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only a null text hides the button; an empty string still shows it.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click does not dismiss the dialog by itself. The listener gets the dialog
					// and BUTTON_POSITIVE or BUTTON_NEGATIVE and must dismiss it if needed.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
