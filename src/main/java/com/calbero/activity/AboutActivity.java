/*
 * Shows the app's about screen with the installed version name, a link to the service terms and an
 * update reminder. initValue sets up fonts and clicks and then calls isNew. isNew reads the local
 * version code and sends a GET to the version-check URL. onResult compares the server's version
 * with the local one, and only when the server's is newer does it reveal the reminder and make the
 * update row clickable.
 */
package com.calbero.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SystemInfoUtils;
import com.evtalia.android.seller.R;

import org.json.JSONObject;

/**
 * 功能：关于页面
 * 类名称：AboutActivity
 */
public class AboutActivity extends BaseHomeActivity implements View.OnClickListener,ConnectDataTask.OnResultDataLintener{

    private TextView font_back;
    private TextView title,versionName,title_right;
    private RelativeLayout rlayout_provision,rlayout_update;
    private TextView isUpdate;//是否需要更新

    /**
     * versionCode is the installed app's code and serviceVersionCode the one parsed from the
     * server reply; isNew sets the first before its request goes out, so onResult always has it to
     * compare against.
     */
    private int versionCode,serviceVersionCode;

    @Override
    public int addContentView() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        font_back=(TextView) findViewById(R.id.left_back);
        title=(TextView) findViewById(R.id.title);
        title_right=(TextView) findViewById(R.id.right_txt);
        versionName=(TextView) findViewById(R.id.txt_versionName);

        rlayout_update=(RelativeLayout) findViewById(R.id.rlayout_update);
        isUpdate=(TextView) findViewById(R.id.update_remind);
        rlayout_provision=(RelativeLayout) findViewById(R.id.rlayout_provision);
    }

    @Override
    public void initValue() {
        MyApplication.getInstance().addActivity(this);
        title.setText(getString(R.string.txt_about));
        title_right.setVisibility(View.GONE);

        versionName.setText("当前版本 V"+ SystemInfoUtils.getAppVersionName(this));
        initTypeface();
        setClick();
        isNew();
    }

    public void initTypeface() {
        Typeface typeface=MYTypeface.myTypeface(this);
        font_back.setTypeface(typeface);
    }

    public void setClick() {
        // The update row gets no listener here; onResult adds one only when the server reports a
        // newer version, so until then tapping it does nothing.
        rlayout_provision.setOnClickListener(this);
        font_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlayout_provision) {// 服务条款
            Intent intent = new Intent(this, ServiceProvisionActivity.class);
            startActivity(intent);
        } else if (id == R.id.rlayout_update) {// 版本更新
        } else if (id == R.id.left_back) {//返回
            MyApplication.getInstance().finishActivity();
        }
    }

    /**
     * 是否最新版本
     */
    public void isNew(){
        versionCode= SystemInfoUtils.getAppVersion(this);
        // The 1 given to the task is the code onResult checks before parsing the reply.
        new HcNetWorkTask(this, this, 1).doGet(UrlConstant.CHECK_VERSION, null);
    }

    @Override
    public void onResult(String result, int code) throws Exception {
        // Only replies tagged with code 1 are handled, and an empty body is skipped, so in both
        // cases the reminder stays hidden.
        if(code==1){
            if(!result.isEmpty()){
                Share.i("版本更新->"+result);
                JSONObject jsonObject=new JSONObject(result);
                // The server sends the version as a string that is parsed to an int, and a
                // non-numeric value throws out of onResult. For example, local code 12 and server
                // "13" give 13 > 12, so the reminder shows and the row becomes clickable; equal
                // codes leave both unchanged.
                serviceVersionCode=Integer.valueOf(jsonObject.getString("version"));
                if(serviceVersionCode>versionCode){
                    isUpdate.setVisibility(View.VISIBLE);
                    rlayout_update.setOnClickListener(this);
                }

            }
        }
    }
}
