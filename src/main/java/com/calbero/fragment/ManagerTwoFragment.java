/*
 * Shows a grid of six management shortcuts built from resource arrays and opens a screen for the
 * tapped cell. initValue stores the activity as context, builds the cells and the adapter, then
 * registers this fragment as the grid's click listener. Positions 0, 1, 4 and 5 open
 * WebviewActivity with a title and a URL from the constants. Positions 2 and 3 open NoDataActivity
 * with a title only.
 */
package com.calbero.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calbero.activity.NoDataActivity;
import com.calbero.activity.WebviewActivity;
import com.calbero.adapter.WifiOpGridAdapter;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.UrlConstant;
import com.calbero.constant.WebviewConstant;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理
 */
public class ManagerTwoFragment extends BaseHomeFragment implements AdapterView.OnItemClickListener {

    private GridView grid_manager;
    private WifiOpGridAdapter managerAdapter;
    /**
     * Six maps with keys font, fontcolor and txt, one per grid cell in position order.
     */
    private ArrayList<Map<String, Object>> managerData;
    /**
     * Set in initValue before initManagerData, which reads resources through it and would fail if
     * it were still null.
     */
    private Context context;
    private String[] managerFontArray;
    private String[] managerTxtArray;
    private int[] managerFontColorArray;


    @Override
    public int getLayoutResID() {
        return R.layout.fragment_manager_two;
    }

    @Override
    public void initView() {
        grid_manager = (GridView) mView.findViewById(R.id.grid_manager);
    }

    @Override
    public void initValue() {
        context = getActivity();
        initManagerData();
        setClick();
    }


    public void initManagerData() {
        managerData = new ArrayList<>();
        managerFontArray = context.getResources().getStringArray(R.array.manager_font);
        managerFontColorArray = context.getResources().getIntArray(R.array.manager_font_color);
        managerTxtArray = context.getResources().getStringArray(R.array.manager_txt);
        // Exactly six cells are built whatever the array sizes are. Each of the three resource
        // arrays must hold at least six entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("font", managerFontArray[i]);
            map.put("fontcolor", managerFontColorArray[i]);
            map.put("txt", managerTxtArray[i]);
            managerData.add(map);
        }
        managerAdapter = new WifiOpGridAdapter(context, managerData);
        grid_manager.setAdapter(managerAdapter);

    }

    public void setClick() {
        grid_manager.setOnItemClickListener(this);
    }

    /**
     * Positions follow managerData's index order, so reordering the resource arrays changes which
     * screen each cell opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 0) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", WebviewConstant.MANAGER_USER_COUNT);
            intent.putExtra("url", UrlConstant.MANAGER_USER_COUNT);
            startActivity(intent);
        } else if (position == 1) {

            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", WebviewConstant.MANAGER_ORDER);
            intent.putExtra("url", UrlConstant.MANAGER_ORDER);
            startActivity(intent);

        } else if (position == 2) {

            // The refund and evaluation cells open NoDataActivity, which receives a title extra
            // but no url extra.
            Intent intent = new Intent(getActivity(), NoDataActivity.class);
            intent.putExtra("title", WebviewConstant.MANAGER_REFUND);
            startActivity(intent);

        } else if (position == 3) {

            Intent intent = new Intent(getActivity(), NoDataActivity.class);
            intent.putExtra("title", WebviewConstant.MANAGER_EVA);
            startActivity(intent);


        } else if (position == 4) {

            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", WebviewConstant.MANAGER_ACTIVITY);
            intent.putExtra("url", UrlConstant.MANAGER_ACTIVITY);
            startActivity(intent);


        }  else if (position == 5) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", WebviewConstant.MANAGER_JOB);
            intent.putExtra("url", UrlConstant.MANAGER_JOB);
            startActivity(intent);
        }

    }

}
