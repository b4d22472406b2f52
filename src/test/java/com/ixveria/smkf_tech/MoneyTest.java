package com.ixveria.smkf_tech;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.activities.IncomeRechargeActivity;
import com.ixveria.smkf_tech.activities.PayActivity;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.MoneyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Income and money: balance, recharge and its payment, withdrawal, income records, pay screens. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    private ApiServer server;
    private MainActivity main;

    @Before
    public void login() throws Exception {
        server = Harness.server();
        ShadowToast.reset();
    }

    @After
    public void forgetTheMainScreen() {
        MainActivity.mainActivity = null;
        PayTask.setPaid(false);
    }

    /** My account, from the Me tab's 邀请/账户 row, with its balance loaded. */
    private IncomeMoneyActivity account(int tile, String phone) throws Exception {
        main = Harness.homeLoaded(Harness.mainScreen(tile, phone));
        Harness.tap(main, R.id.layout_act_main_per);
        Harness.tap(main, R.id.invite_my_rewards);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(IncomeMoneyActivity.class.getName(), opened.getComponent().getClassName());
        IncomeMoneyActivity account = Robolectric.buildActivity(IncomeMoneyActivity.class, opened).setup().get();
        Harness.waitFor(() -> server.store.calls.contains("/api/Income/GetIncomeUserInfo")
                && account.findViewById(R.id.rlLoading).getVisibility() != android.view.View.VISIBLE);
        return account;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity the screen started for a result, started itself. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the result of a screen back to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private double balance(int userId) {
        return MoneyApi.account(server.store, userId).get("RemainAmt").getAsDouble();
    }

    @Test
    public void rechargeCreatesTheOrderAndAnUnpaidAlipayPaymentSaysSo() throws Exception {
        IncomeMoneyActivity account = account(R.id.layoutRecovered, "13800000001");
        assertEquals("我的账户", text(account, R.id.title));
        assertEquals("1,000", text(account, R.id.tvMoney));

        Harness.tap(account, R.id.tvRecharge);
        IncomeRechargeActivity recharge = next(account, IncomeRechargeActivity.class);
        Harness.type(recharge, R.id.etMoney, "88.5");
        Harness.tap(recharge, R.id.tvConfirm);
        Harness.waitFor(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        PayActivity pay = next(recharge, PayActivity.class);
        PayOrderInfoBean order = (PayOrderInfoBean) pay.getIntent().getSerializableExtra("mOrderInfo");
        JsonObject stored = MoneyApi.order(server.store, order.getOrderId(), 1, "recharge");
        assertEquals(88.5, stored.get("PayAmt").getAsDouble(), 0.001);
        assertEquals("88.50元", text(pay, R.id.orderCountPriceTv));

        Harness.tap(pay, R.id.checkBox2);
        Harness.tap(pay, R.id.qrpayButton);
        Harness.waitFor(() -> "支付未完成！".equals(Harness.toast()));
        assertFalse(pay.isFinishing());
        assertFalse(stored.get("Paid").getAsBoolean());
        assertEquals(1000, balance(1), 0.001);
    }
}
