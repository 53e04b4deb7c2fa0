/*
 * Supplies a ViewPager with three fixed product-management pages, each built as a
 * ShopManageFragment from its position (0, 1 or 2).
 */
package com.calbero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbero.fragment.ShopManageFragment;

/**
 * 商品管理的三页：出售中、待上架、已下架
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

	public PageFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return ShopManageFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return 3;
	}
}
