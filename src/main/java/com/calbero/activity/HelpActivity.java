/*
 * Help screen with a feedback row and a common-problem list. initValue sets the title, hides the
 * right-hand title button and applies the icon typeface to the back and feedback glyphs. It then
 * wires both clicks: the feedback row opens FeedbackActivity, and back closes this screen through
 * MyApplication.
 */
package com.calbero.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

/**
 * @desc 帮助界面
 */
public class HelpActivity extends BaseHomeActivity implements View.OnClickListener{

	private TextView             font_feedback,font_back ,txt_title,font_right;
	private RelativeLayout    rlayout_feedback;
	private ListView                  list_common_problem;
	
	@Override
	public int addContentView() {
		return R.layout.activity_help;
	}

	@Override
	public void initView() {
		rlayout_feedback      =(RelativeLayout)findViewById(R.id.rlayout_help_feedback);
		font_feedback           =(TextView)findViewById(R.id.font_help_feedback);
		font_back                  =(TextView)findViewById(R.id.left_back);
		txt_title                          =(TextView)findViewById(R.id.title);
		font_right                       =(TextView)findViewById(R.id.right_txt);
		list_common_problem=(ListView)findViewById(R.id.list_common_problem);
	
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		txt_title.setText(getString(R.string.txt_help_title));
		// GONE removes the right text from layout, so it takes no space and cannot be clicked.
		font_right.setVisibility(View.GONE);
		initTypeface();
		
		setClick();
		
		requestProblem();
	}
	
	/**设置图标字体*/
	public void initTypeface()
	{
		// One typeface instance from MYTypeface is shared by both glyph views.
		Typeface typeface = MYTypeface.myTypeface(this);
		font_feedback.setTypeface(typeface);
		font_back.setTypeface(typeface);
	}

	
	/**设置监听*/
	public void setClick() 
	{
		font_back.setOnClickListener(this);
		rlayout_feedback.setOnClickListener(this);
	}
	
	public void requestProblem()
	{
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.rlayout_help_feedback://意见反馈
				Intent intent=new Intent(this,FeedbackActivity.class);
				// FeedbackActivity is started on top without finishing this screen, so this screen
				// stays in the back stack.
				startActivity(intent);
				break;
				
			case R.id.left_back:
				MyApplication.getInstance().finishActivity();
				break;
			
		}
	}

}
