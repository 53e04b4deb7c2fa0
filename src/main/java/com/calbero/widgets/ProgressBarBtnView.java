/*
 * Inflates a button, a progress bar and a progress text into this FrameLayout. showProgressBar
 * disables the button and shows the progress views, and closeProgressBar reverses that. The child
 * views are looked up once in the constructor, so the layout must contain btn, progressBar and
 * progress_text.
 */
package com.calbero.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtalia.android.seller.R;

/**
 * 带进度条的按钮：请求进行中显示进度，按钮不可点
 */
public class ProgressBarBtnView extends FrameLayout {
	private Button btn;
	private ProgressBar progressBar;
	private TextView progressText;

	public ProgressBarBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_progress_btn, this, true);
		btn = (Button) findViewById(R.id.btn);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressText = (TextView) findViewById(R.id.progress_text);
	}

	public void setBtnText(String text) {
		btn.setText(text);
	}

	/** 点击交给监听者时带上本控件，监听者按本控件的 id 区分 */
	@Override
	public void setOnClickListener(final OnClickListener l) {
		// Each call replaces the inner button's listener; taps on the FrameLayout outside the
		// button never reach l.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(ProgressBarBtnView.this);
			}
		});
	}

	public void showProgressBar() {
		btn.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
	}

	public void closeProgressBar() {
		btn.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
	}
}
