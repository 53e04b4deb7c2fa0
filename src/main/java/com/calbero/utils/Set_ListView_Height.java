/*
 * Sets a ListView's layout height to the measured heights of all adapter rows plus the dividers,
 * so every row is laid out at once.
 */
package com.calbero.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 根据子视图大小来设置listview大小
 */
public class Set_ListView_Height {
	public static void setListViewHeightBasedOnChildren(ListView listView,BaseAdapter adapter) {
		//Adapter是数据的仓库，负责管理listitem
		if(listView != null&&adapter!=null) {
			int totalHeight = 0;
			//adapter.getCount()是指在listitem的总个数
			//getView(int position,view convertView,viewgroup parent):获取每一个listitem,返回在position上绘制的View
			
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each row is built fresh with no recycled view and measured with unspecified
				// width and height, so its natural height is used.
				View listItem = adapter.getView(i, null, listView);
				
				//measure(0,0)计算子视图的宽高
				listItem.measure(0, 0);

				//统计所有子视图的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			listView.setFocusable(false);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows: e.g. three 40px rows with a 2px divider give 120 +
			// 2*2 = 124, and an empty adapter gives 0.
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
			listView.setLayoutParams(params);
		}
	}
}
