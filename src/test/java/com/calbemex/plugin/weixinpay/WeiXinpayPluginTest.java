/*
 * Tests the WeChat Pay plug-in through LabHost and WXPayEntryActivity, the activity that receives
 * WeChat's response. A request that cannot be sent is answered -1 at once. Otherwise the answer
 * comes only when the entry activity gets a response, and each payment error code has its own
 * message. payAndRespond skips the round trip through WeChat: after calling the plug-in, it builds
 * an entry activity and hands it a response with the chosen type and error code.
 */
package com.calbemex.plugin.weixinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbemex.plugin.LabHost;
import com.calbemex.plugin.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiXinpayPluginTest {

    /**
     * All six fields are non-empty; the tests make failing requests by removing the sign field or
     * emptying it.
     */
    private static final String ARGS = "[{\"appid\": \"wx1\", \"partnerid\": \"19\", \"prepayid\": \"wx2\","
            + " \"timestamp\": \"17\", \"noncestr\": \"5K\", \"sign\": \"C3\"}]";

    /**
     * setUp assigns a new host before each test, so every test gets its own Activity and answer
     * queue.
     */
    private LabHost host;

    @Before
    public void setUp() throws Exception {
        host = new LabHost(WeiXinpayPlugin.createPluginEntry());
    }

    private WXPayEntryActivity payAndRespond(final int type, int errCode) throws Exception {
        host.call("weixinPay", ARGS);
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = errCode;
        // Built without WeChat's intent, so the response is delivered only by the onResp call
        // below.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void payReachesTheCallerThroughTheEntryActivity() throws Exception {
        host.call("weixinPay", ARGS);
        host.startRequestedActivity();

        // The -2 is the user-cancelled code that the WeChat API puts in the intent it starts,
        // which the entry activity reads back.
        assertEquals("[\"-2\",\"用户取消支付\",null]", host.answer().toString());
    }

    @Test
    public void requestThatCannotBeSentIsAnsweredAsFailed() throws Exception {
        // With the sign field removed only the -1 status is checked; with an empty sign the whole
        // failed-payment answer is compared.
        host.call("weixinPay", ARGS.replace(", \"sign\": \"C3\"", ""));
        assertEquals("-1", host.answer().getString(0));
        host.call("weixinPay", ARGS.replace("C3", ""));
        assertEquals("[\"-1\",\"支付失败\",null]", host.answer().toString());
    }

    @Test
    public void eachPaymentErrorCodeIsNamed() throws Exception {
        String[] answers = {"0", "支付成功", "-1", "支付失败", "-3", "其他错误"};
        for (int i = 0; i < answers.length; i += 2) {
            // Type 5 marks a payment response, and each round makes its own call, so each answer
            // belongs to the code in that round.
            payAndRespond(5, Integer.parseInt(answers[i]));
            assertEquals("[\"" + answers[i] + "\",\"" + answers[i + 1] + "\",null]", host.answer().toString());
        }
    }

    @Test
    public void responseThatIsNotAPaymentIsOnlyLogged() throws Exception {
        // Type 1 is not a payment: the entry activity must still finish, but no answer may be
        // queued.
        assertTrue(payAndRespond(1, 0).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // poll without a timeout gives null at once when the queue is empty, after the looper has
        // run any pending task.
        assertNull(host.answers.poll());
    }
}
