/*
 * Goods-management screen with pages in a ViewPager and three radio buttons above it, kept in step
 * both ways. A checked radio id selects a page index, and a selected page checks its radio. The
 * indices 0, 1 and 2 are the ONLINE_ON, ONLINE_W and ONLINE_UN constants, and the pages come from
 * PageFragmentAdapter. initValue wires both listeners before inintFragment runs, so the first
 * radio check already passes through onCheckedChanged.
 */
package com.calbero.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.adapter.PageFragmentAdapter;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

/**
 * @Description:店铺商品管理
 */
public class ShopManageActivity extends BaseHomeActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Each radio button shows the page at its index, so reordering the adapter's pages would pair
	 * tabs with different pages.
	 */
	public final static int ONLINE_ON = 0;
	public final static int ONLINE_W = 1;
	public final static int ONLINE_UN = 2;

	private TextView back, title;
	private RadioGroup radioGroup;
	private RadioButton onRb;// 上线商品
	private RadioButton wRb;// 待上线商品
	private RadioButton unRb;// 下线商品
	private ViewPager viewPager;
	private PageFragmentAdapter mAdapter;
	private TextView right;

	@Override
	public int addContentView() {
		return R.layout.activity_shop_manage;
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		back.setTypeface(MYTypeface.myTypeface(this));
		back.setOnClickListener(this);
		title.setText(R.string.goods_manage);
		// The header's right text is emptied, leaving that slot blank on this screen.
		right.setText("");
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		inintFragment();
	}

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		onRb = (RadioButton) findViewById(R.id.online_rab);
		wRb = (RadioButton) findViewById(R.id.wonline_rab);
		unRb = (RadioButton) findViewById(R.id.unonline_rab);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		right = (TextView) findViewById(R.id.right_txt);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_back) {
			MyApplication.getInstance().finishActivity();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking a radio moves the pager, which calls onPageSelected and checks the same radio
		// again. The loop stops there, because checking an already checked button raises no
		// further change.
		switch (checkedId) {
		case R.id.online_rab:
			viewPager.setCurrentItem(ONLINE_ON);
			break;
		case R.id.wonline_rab:
			viewPager.setCurrentItem(ONLINE_W);
			break;
		case R.id.unonline_rab:
			viewPager.setCurrentItem(ONLINE_UN);
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// An index outside 0 to 2 matches no case and leaves the radios as they are.
		switch (index) {
		case ONLINE_ON:
			onRb.setChecked(true);
			break;
		case ONLINE_W:
			wRb.setChecked(true);
			break;
		case ONLINE_UN:
			unRb.setChecked(true);
			break;
		}
	}

	public void inintFragment() {
		mAdapter = new PageFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(ONLINE_ON);
		// Keeps up to three pages on each side of the current one in memory, so moving between
		// these tabs does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(3);
		// Makes the radio row match page 0, the page setCurrentItem chose just above.
		onRb.setChecked(true);
	}
}
