package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.invoice.activity.AddTitleActivity;
import com.cymezo.invoice.activity.InvoiceDetailsActivity;
import com.cymezo.invoice.activity.InvoiceMainActivity;
import com.cymezo.invoice.activity.InvoiceRecordActivity;
import com.cymezo.invoice.activity.IssuesInvoiceActivity;
import com.cymezo.server.AppServer;
import com.cymezo.server.OrderEndpoints;
import com.cymezo.server.ServerState;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Invoices: from Mine, a title is added and an invoice issued for a paid order, then found in the records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvoiceTest {

    @Test
    public void titleAddedAndPaidOrderInvoicedShowsInRecords() throws Exception {
        AppServer.start();
        MainActivity home = AppHost.startToHome("一寸");
        AppHost.tap(home.findViewById(R.id.tab_mine));
        MineFragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = (MineFragment) f;
        }
        // a paid order (the test's own call marks it paid) and an unpaid one, which no invoice may cover
        // a user of its own, so that its orders don't show in other tests' order lists (the app's key outlives a test)
        ServerState.User user = AppServer.state().newUser();
        String appUserKey = AppConfig.INSTANCE.getUserKey();
        // The key is swapped only for the invoice call, so the invoice screen opens for this user.
        // It is restored right after the call.
        AppConfig.INSTANCE.setUserKey(user.userKey);
        JsonObject photo = new JsonObject();
        photo.addProperty("spec_name", "一寸");
        String paid = OrderEndpoints.newOrder(user, "idphoto", photo).orderId;
        String unpaid = OrderEndpoints.newOrder(user, "idphoto", photo).orderId;
        OrderEndpoints.markPaid(paid);

        // Mine → invoice management: the CC call opens the invoice component's first screen
        AppHost.tap(mine.requireView().findViewById(R.id.ll_invoice_management));
        // The invoice screen is started from the application, so its intent is read from the
        // application's shadow.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppConfig.INSTANCE.setUserKey(appUserKey);
        InvoiceMainActivity main = Robolectric.buildActivity(InvoiceMainActivity.class, call).setup().visible().get();
        AppHost.waitFor(main, "订单编号：" + paid);
        // An unpaid order must not be offered for invoicing.
        assertFalse(AppHost.texts(main.getWindow().getDecorView()).contains("订单编号：" + unpaid));
        AppHost.tap(row(main.findViewById(R.id.rvOrder), "订单编号：" + paid));
        AppHost.tap(main.findViewById(R.id.btNext));
        IssuesInvoiceActivity issue = Robolectric.buildActivity(IssuesInvoiceActivity.class, next(main)).setup().visible().get();
        AppHost.waitFor(issue, "9.9元");
        AppHost.screenshot(issue, "invoice_issue");

        // the title chooser → a new title; a blank name gets the code's message
        AppHost.tap(issue.findViewById(R.id.tvCompanyName));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btAdd));
        // The title screen is opened for a result, so its intent is kept to hand the result back
        // by hand below.
        Intent addIntent = shadowOf(issue).getNextStartedActivityForResult().intent;
        AddTitleActivity add = Robolectric.buildActivity(AddTitleActivity.class, addIntent).setup().visible().get();
        AppHost.screenshot(add, "invoice_add_title");
        AppHost.tap(add.findViewById(R.id.btCommit));
        assertEquals("还没有输入公司名称", ShadowToast.getTextOfLatestToast());
        AppHost.tap(add.findViewById(R.id.cbCompany));
        ((EditText) add.findViewById(R.id.etCompanyName)).setText("测试科技有限公司");
        ((EditText) add.findViewById(R.id.etCompanyTaxNumber)).setText("91110000123456789X");
        ((EditText) add.findViewById(R.id.etEmail)).setText("a@example.com");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the button ignores a second tap within 500 ms
        AppHost.tap(add.findViewById(R.id.btCommit));
        until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not carry the result between separately built activities, so it is
        // handed to the issue screen here.
        shadowOf(issue).receiveResult(addIntent, Activity.RESULT_OK, null);
        AppHost.waitFor(issue, "测试科技有限公司");

        // issue the invoice; the confirmation goes back to the orders, where the invoiced one has gone
        AppHost.tap(issue.findViewById(R.id.btCommit));
        // The latest dialog may still be the title chooser until the confirmation shows.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btConfirm) != null);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btConfirm));
        until(issue::isFinishing);
        // Once invoiced, the order leaves the invoice screen's order list.
        until(() -> !AppHost.texts(main.getWindow().getDecorView()).contains("订单编号：" + paid));

        // the records → the invoice's details → send it again to another address
        AppHost.tap(main.findViewById(R.id.tvRecord));
        InvoiceRecordActivity records = Robolectric.buildActivity(InvoiceRecordActivity.class, next(main)).setup().visible().get();
        AppHost.waitFor(records, "抬头：测试科技有限公司");
        assertTrue(AppHost.texts(records.getWindow().getDecorView()).contains("开票成功"));
        AppHost.tap(row(records.findViewById(R.id.rvRecord), "抬头：测试科技有限公司"));
        InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class, next(records)).setup().visible().get();
        AppHost.waitFor(details, "重新发送到邮箱");
        AppHost.screenshot(details, "invoice_details");
        AppHost.tap(details.findViewById(R.id.btCommit));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("b@example.com");
        AppHost.tap(dialog.findViewById(R.id.tv_confirm));
        AppHost.waitFor(details, "b@example.com");
    }

    /** The row of the list that shows the text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static Intent next(Activity activity) {
        // This takes and consumes the next started intent; no started screen fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /** Idles until the condition holds, for 10 s at most. */
    private static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // A condition that already holds returns at once without idling.
        while (!condition.getAsBoolean()) {
            assertTrue("not reached within 10 s", System.currentTimeMillis() < end);
            AppHost.idle();
        }
    }
}
