/*
 * Shows six intro pages once, in a ViewPager with a row of dot indicators, and the button on the
 * last page records that the intro was seen and moves on to login. initView must run before
 * initValue, because initValue fills the group and pager it looks up. views and dots are built in
 * the same loop, so index i of each list belongs to the same page. showDot relies on that to mark
 * whichever page the pager reports as selected.
 */
package com.calbero.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SwitchToLoginConstant;
import com.calbero.utils.SharedData;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：第一次打开时显示，最后一页的按钮进入登录
 */
public class GuideActivity extends BaseHomeActivity {
	/**
	 * The order here is the page order. The last layout must contain a view with id use_btn,
	 * because initValue attaches the exit handler to it.
	 */
	private static final int[] PAGES = { R.layout.guide_item1, R.layout.guide_item2, R.layout.guide_item3,
			R.layout.guide_item4, R.layout.guide_item5, R.layout.guide_item6 };
	private ViewPager viewPager;
	private LinearLayout group;
	private final List<View> views = new ArrayList<View>();
	private final List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	public int addContentView() {
		return R.layout.activity_guide;
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
		group = (LinearLayout) findViewById(R.id.group);
	}

	@Override
	public void initValue() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int page : PAGES) {
			// Inflated with no parent so the adapter can add and remove this same instance as the
			// user swipes. Each page is built once and reused.
			views.add(inflater.inflate(page, null));
			ImageView dot = new ImageView(this);
			dot.setPadding(8, 0, 8, 0);
			group.addView(dot);
			dots.add(dot);
		}
		views.get(PAGES.length - 1).findViewById(R.id.use_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is stored before leaving. finish removes the guide, so pressing Back
				// from login does not return here.
				SharedData.getInstance(GuideActivity.this).putData("isfirst", Boolean.TRUE);
				Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
				intent.putExtra(LoginActivity.SWITCH_FROM, SwitchToLoginConstant.FROM_GUIDE);
				startActivity(intent);
				finish();
			}
		});
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				// The page view itself is returned as the key, which is why isViewFromObject can
				// compare by identity.
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The pager starts on page 0 without firing onPageSelected, so the first dot has to be
		// marked here.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.guide_dot_red : R.drawable.guide_dot_white);
		}
	}
}
