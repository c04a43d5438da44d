/*
 * Drives the orders, recharge and redemption-code screens under Robolectric against the local
 * `AppServer`, with the user signed in by phone number. Every test begins with `startSignedIn`,
 * which starts the server and the app, sets the phone on the server's record for the app's user
 * key and waits for Mine to show the signed-in state. Robolectric does not launch started
 * activities, so each next screen is built by the test from the intent the previous one started.
 * `OrderEndpoints` changes order state on the server between taps. Where a button ignores a repeat
 * tap within a second, the test sleeps 1100 ms before tapping it again.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.baselibrary.model.BalanceOrder;
import com.cymezo.baselibrary.model.UserInfoBean;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.util.InjectorUtil;
import com.cymezo.idPhotoVerify.view.activity.CouponActivity;
import com.cymezo.idPhotoVerify.view.activity.CouponListActivity;
import com.cymezo.idPhotoVerify.view.activity.DiscountChooseActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.OrderDetailActivity;
import com.cymezo.idPhotoVerify.view.activity.OrderListActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentDiscountActivity;
import com.cymezo.idPhotoVerify.view.activity.RechargeActivity;
import com.cymezo.idPhotoVerify.view.activity.RechargeListActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.idPhotoVerify.viewmodel.ReChargeViewModel;
import com.cymezo.server.AppServer;
import com.cymezo.server.OrderEndpoints;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


/** My orders, recharge, and redemption codes (coupons), for a user signed in with a phone number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersTest {

    @Test
    public void paidOrderShowsInListAndDetailThenIsDeleted() throws Exception {
        // Each test signs in with its own phone number.
        MineFragment mine = startSignedIn("13900000091");
        // the photo the ID-photo job made; its checkout screen makes the order from the serial number
        JsonObject photo = new JsonObject();
        photo.addProperty("spec_id", 1);
        photo.addProperty("spec_name", "一寸");
        photo.add("px_size", numbers(295, 413));
        photo.add("mm_size", numbers(25, 35));
        Intent checkout = new Intent(mine.requireContext(), PaymentActivity.class)
                .putExtra("serialNumber", OrderEndpoints.serialNumber("idphoto", photo));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, checkout).setup().visible().get();
        AppHost.waitFor(pay, "¥9.90");
        // The serial-number label has four leading characters before the id; `substring(4)` keeps
        // only the id, which is later marked paid and searched for in the detail screen's texts.
        String orderId = ((TextView) pay.findViewById(R.id.payment_serial_number)).getText().toString().substring(4);
        // the balance starts at 0: paying with it is refused
        AppHost.tap(pay.findViewById(R.id.ll_balance));
        AppHost.tap(pay.findViewById(R.id.btn_payment_pay));
        // The refusal shows up only as a toast, so the test polls the latest toast text until it
        // matches.
        LoginTest.until(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));

        // The order is paid on the server before the list is opened, so the list's first fetch
        // already carries the paid state it waits for.
        OrderEndpoints.markPaid(orderId);
        AppHost.tap(mine.requireView().findViewById(R.id.conOderList));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next(mine.requireActivity())).setup().visible().get();
        AppHost.waitFor(list, "已支付");
        AppHost.screenshot(list, "order_list");
        RecyclerView rv = list.findViewById(R.id.rv_order);
        AppHost.tap(rv.getChildAt(0));
        // The list starts the detail screen for a result, so the intent is taken from the
        // for-result queue; `getNextStartedActivity` would not return it.
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().visible().get();
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains(orderId));
        AppHost.screenshot(detail, "order_detail");

        // delete it from the list with a reason from the server's options
        AppHost.tap(rv.getChildAt(0).findViewById(R.id.tv_ele_order_cancel));
        // The reasons come from the server after the dialog opens, so each poll idles the main
        // looper before looking for a filled reason list.
        LoginTest.until(() -> {
            AppHost.idle();
            RecyclerView reasons = dialogRoot(list).findViewById(R.id.rv_cb);
            return reasons != null && reasons.getChildCount() > 0;
        });
        // Looked up again because the dialog view found inside the lambda is not kept.
        RecyclerView reasons = dialogRoot(list).findViewById(R.id.rv_cb);
        AppHost.tap(reasons.getChildAt(0).findViewById(R.id.cb_cancel));
        AppHost.tap(dialogRoot(list).findViewById(R.id.commit));
        // The list holds only the one order, so deleting it leaves the empty view showing.
        LoginTest.until(() -> list.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rechargeStaysUnpaidUntilTheOfferOrderIsPaid() throws Exception {
        MineFragment mine = startSignedIn("13900000092");
        AppHost.tap(mine.requireView().findViewById(R.id.iv_preferential));
        // Mine's offer entry leads to the discount choice screen; tapping its agreement row then
        // starts the recharge screen.
        DiscountChooseActivity discounts = Robolectric.buildActivity(DiscountChooseActivity.class, next(mine.requireActivity())).setup().visible().get();
        AppHost.screenshot(discounts, "discount_choose");
        AppHost.tap(discounts.findViewById(R.id.ll_agreement));
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next(discounts)).setup().visible().get();
        AppHost.waitFor(recharge, "充值30元");
        AppHost.screenshot(recharge, "recharge");
        // Pay on the first recharge item opens an agreement dialog; agreeing in it starts the
        // payment screen for a result.
        AppHost.tap(((RecyclerView) recharge.findViewById(R.id.rv_recharge)).getChildAt(0).findViewById(R.id.tv_recharge_pay));
        AppHost.tap(dialogRoot(recharge).findViewById(R.id.tv_recharge_agree));
        Intent payIntent = shadowOf(recharge).getNextStartedActivityForResult().intent;
        PaymentDiscountActivity pay = Robolectric.buildActivity(PaymentDiscountActivity.class, payIntent).setup().visible().get();
        TextView serial = pay.findViewById(R.id.payment_serial_number);
        // The serial number appears only once the server has created the offer order, so the test
        // waits for non-empty text.
        LoginTest.until(() -> serial.getText().length() > 0);
        AppHost.screenshot(pay, "payment_discount");
        // Alipay (the stand-in) cancels: the order stays unpaid and the screen stays
        ShadowToast.reset();
        AppHost.tap(pay.findViewById(R.id.btn_payment_pay));
        LoginTest.until(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(pay.isFinishing());
        // A cancelled payment must leave the shared user info's balance at 0.
        assertEquals(0, userInfo().getResult().getBalance());

        // The serial on screen is the offer order's key on the server.
        OrderEndpoints.markOfferPaid(serial.getText().toString());
        Thread.sleep(1100); // the pay button ignores a second tap within a second
        AppHost.tap(pay.findViewById(R.id.btn_payment_pay));
        LoginTest.until(pay::isFinishing);
        assertEquals(113, shadowOf(pay).getResultCode());
        // Robolectric does not deliver activity results, so the result code 113 the payment screen
        // set is passed back to the recharge screen by hand, and it then reloads the user info.
        shadowOf(recharge).receiveResult(payIntent, 113, null);
        LoginTest.until(() -> userInfo().getResult().getBalance() == 3000);
    }

    @Test
    public void redemptionCodeGrantsItsCouponOnce() throws Exception {
        MineFragment mine = startSignedIn("13900000093");
        redeem(mine, "YCZP2026");
        // `until` returns the success dialog only once its view exists, so `requireView` cannot
        // fail.
        DialogFragment success = (DialogFragment) until(mine, "SuccessRedemptionCodeDialog");
        AppHost.tap(success.requireView().findViewById(R.id.tv_use));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, next(mine.requireActivity())).setup().visible().get();
        AppHost.waitFor(coupons, "兑换码优惠券");

        Thread.sleep(1100); // Mine's entry ignores a second tap within a second
        redeem(mine, "YCZP2026");
        // A second redemption of the same code gets the tip dialog instead of the success dialog.
        DialogFragment tip = (DialogFragment) until(mine, "CodeDialog");
        assertEquals("已领取过此优惠券", ((TextView) tip.requireView().findViewById(R.id.tv_code_tip)).getText().toString());
    }

    @Test
    public void emptyOrUnknownRedemptionCodeGetsTheMessage() throws Exception {
        MineFragment mine = startSignedIn("13900000094");
        // With an empty code, the dialog shows a toast and stays open, which is why it can be
        // found by its tag again below.
        redeem(mine, "");
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the button ignores a second tap within a second
        ((EditText) mine.getParentFragmentManager().findFragmentByTag("RedemptionCodeDialog").requireView()
                .findViewById(R.id.et_redemption_code)).setText("NOSUCHCODE");
        AppHost.tap(mine.getParentFragmentManager().findFragmentByTag("RedemptionCodeDialog").requireView()
                .findViewById(R.id.tv_redemption_sure));
        DialogFragment tip = (DialogFragment) until(mine, "CodeDialog");
        assertEquals("兑换码无效，请核对后重试", ((TextView) tip.requireView().findViewById(R.id.tv_code_tip)).getText().toString());
    }

    /** Starts the app, signs the user in with the phone number (the test's own call on the server) and opens Mine. */
    /** Recharge and coupon records that the server answers without a list show the empty hint. */
    @Test
    public void recordsAnsweredWithoutAListShowTheEmptyHint() {
        startSignedIn("13900000095");
        // Both record screens read `ReChargeViewModel`'s order value, so one `BalanceOrder` with
        // code 200 and no list checks both screens.
        for (Class<? extends FragmentActivity> screen : Arrays.asList(RechargeListActivity.class, CouponListActivity.class)) {
            FragmentActivity records = Robolectric.buildActivity(screen).setup().visible().get();
            BalanceOrder none = new BalanceOrder();
            none.setCode(200);
            // A provider with the screen as owner and the same factory returns the instance the
            // screen observes, so setting its value drives the screen's observer directly.
            new ViewModelProvider(records, InjectorUtil.INSTANCE.getRechargeVMFactory()).get(ReChargeViewModel.class).getOrderBean().setValue(none);
            assertEquals(View.VISIBLE, records.findViewById(R.id.tv_empty).getVisibility());
        }
    }

    /**
     * Starts the server and the app on its home screen, marks the user as signed in with the phone
     * and returns the Mine tab once it shows that state.
     */
    private static MineFragment startSignedIn(String phone) {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        // The phone goes on the server's record for the app's own user key, so the next user-info
        // answer reports a signed-in user.
        AppServer.state().user(AppConfig.INSTANCE.getUserKey()).phone = phone;
        AppHost.tap(main.findViewById(R.id.tab_mine));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                // The login prompt hides once Mine has loaded the signed-in user info; returning
                // earlier would let taps reach a signed-out screen.
                LoginTest.until(() -> f.requireView().findViewById(R.id.tv_login).getVisibility() == View.GONE);
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** Opens the redemption-code dialog from Mine and submits the code. */
    private static void redeem(MineFragment mine, String code) {
        while (shadowOf(mine.requireActivity()).getNextStartedActivity() != null) ;
        AppHost.tap(mine.requireView().findViewById(R.id.ll_redemption_code));
        // The dialog is a fragment on Mine's parent fragment manager under the tag
        // `RedemptionCodeDialog`.
        View dialog = mine.getParentFragmentManager().findFragmentByTag("RedemptionCodeDialog").requireView();
        ((EditText) dialog.findViewById(R.id.et_redemption_code)).setText(code);
        AppHost.tap(dialog.findViewById(R.id.tv_redemption_sure));
    }

    /**
     * The user info comes from Koin's shared instance, which the app updates when it reloads the
     * user, so balance checks see the app's current state.
     */
    private static UserInfoBean userInfo() {
        return KoinJavaComponent.get(UserInfoBean.class);
    }

    /**
     * Takes the intent the activity started last, removing it from the queue, and fails if there
     * is none.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /** The window of the dialog the activity shows last. */
    private static View dialogRoot(Activity activity) {
        // `ShadowDialog` gives the latest dialog shown anywhere in the app, so the argument does
        // not narrow the search.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Polls until the fragment with the tag exists and has a view, then returns it.
     */
    private static Fragment until(MineFragment mine, String tag) {
        FragmentActivity activity = mine.requireActivity();
        LoginTest.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Builds a two-number array such as 295, 413 for the photo's pixel size or 25, 35 for its size
     * in millimetres.
     */
    private static JsonArray numbers(int a, int b) {
        JsonArray array = new JsonArray();
        array.add(a);
        array.add(b);
        return array;
    }
}
