package com.melnovik.chat.activity;

/**
 * 诊断页面(MineFragment的入口, 暂无内容)
 */
public class DiagnoseActivity extends BaseActivity {
}
