package com.calbemex.plugin.wxapi;

import com.calbemex.plugin.weixinpay.BaseWXPayEntryActivity;

/**
 * The activity that WeChat opens in every app that uses the plug-in: <app package>.wxapi.WXPayEntryActivity.
 */
public class WXPayEntryActivity extends BaseWXPayEntryActivity {
}
