package com.calbero.activity;

import com.calbero.hx.ui.BaseActivity;

/**
 * 扫一扫
 */
public class ScanCodeActivity extends BaseActivity {
}
