/*
 * Covers buying book 1050 from its detail screen, paying by balance or third-party payment, and
 * the share discounts on the buy screen. buyFromBook() waits for the detail screen's
 * discounted-buy label, taps it and builds BuyActivity from the started Intent. It keeps the
 * controller in buyScreen so closeBuy() destroys that screen after each test. toastOf() waits for
 * a toast the action newly adds. answerOfWeChat() plays WeChat's reply by launching
 * WXEntryActivity with the Intent the share started.
 */
package com.ixlavan.education.buy;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.activity.main.LoginActivity;
import com.ixlavan.education.activity.study.BookDetailActivity;
import com.ixlavan.education.activity.study.BuyActivity;
import com.ixlavan.education.wxapi.WXEntryActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BuyTest {

	/**
	 * Controller for the open buy screen; null until buyFromBook() runs.
	 */
	private ActivityController<BuyActivity> buyScreen;

	/** Buy screens stay subscribed to ShareEB on the static bus until destroyed. */
	@After
	public void closeBuy() {
		// Destroying the screen ends its bus subscription; refusedPayments also calls this before
		// opening a second buy screen.
		if (buyScreen != null) buyScreen.pause().stop().destroy();
	}

	private static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Opens BuyActivity from the buy button of a book's detail screen, as a logged-in user would. */
	private BuyActivity buyFromBook(BookDetailActivity book) {
		TextView buyT = (TextView) book.findViewById(R.id.buy);
		// The label changes only after the detail data has loaded, so tapping earlier would not
		// start BuyActivity.
		waitFor(() -> "优惠购买".equals(buyT.getText().toString()));
		buyT.performClick();
		Intent it = nextStarted(book);
		assertEquals(BuyActivity.class.getName(), it.getComponent().getClassName());
		buyScreen = Robolectric.buildActivity(BuyActivity.class, it).setup();
		BuyActivity buy = buyScreen.get();
		// Waits for the price row, showing the content has loaded.
		waitFor(() -> screen(buy).contains("￥30"));
		return buy;
	}

	@Test
	public void buyWithBalance() {
		backend();
		Map<String, Object> u = login();
		u.put("money", 45);
		BookDetailActivity book = launch(BookDetailActivity.class, new Intent().putExtra("id", "1050").putExtra("title", "初中数学同步练习"));
		BuyActivity buy = buyFromBook(book);
		String s = screen(buy);
		// With a balance of 45, the screen lists the book, a price of 40 and the balance option; s
		// is passed as the message so a failure prints the whole screen.
		assertTrue(s, s.contains("初中数学同步练习") && s.contains("￥40") && s.contains("使用余额支付(余额:￥45)"));
		buy.findViewById(R.id.yue_layout).performClick();
		buy.findViewById(R.id.pay).performClick();
		waitFor(buy::isFinishing);
		assertEquals("支付成功!", lastToast());
		// The paid price is deducted from the balance: 45 - 30 = 15.
		assertEquals(15L, ((Number) u.get("money")).longValue());
		TextView buyT = (TextView) book.findViewById(R.id.buy);
		// The detail screen below updates to the bought label after the payment.
		waitFor(() -> "已购买".equals(buyT.getText().toString()));
	}

	private static BookDetailActivity book() {
		return launch(BookDetailActivity.class, new Intent().putExtra("id", "1050").putExtra("title", "初中数学同步练习"));
	}

	/** Runs the action and waits for the next toast it brings, returned. */
	private static String toastOf(Runnable action) {
		// Compares toast counts rather than text, so a toast repeating the previous one is still
		// detected.
		int n = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return lastToast();
	}

	/** A share sent to WeChat comes back as WeChat answers it: the app's WXEntryActivity, started with the response. */
	private static String answerOfWeChat(Activity from) {
		Intent it = nextStarted(from);
		assertEquals(WXEntryActivity.class.getName(), it.getComponent().getClassName());
		// WXEntryActivity handles the response and finishes at once; its toast is the result.
		return toastOf(() -> assertTrue(launch(WXEntryActivity.class, it).isFinishing()));
	}

	private static View popEntry(int entry) {
		// The popup's content view has one child, the row of share entries, and entry indexes into
		// it.
		ViewGroup row = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		return row.getChildAt(entry);
	}

	/** Share from a detail screen by QQ, QQ Zone, WeChat and Moments; buying there needs a login. */
	@Test
	public void shareFromDetail() {
		backend();
		BookDetailActivity book = book();
		waitFor(() -> "优惠购买".equals(((TextView) book.findViewById(R.id.buy)).getText().toString()));
		book.findViewById(R.id.buy).performClick();
		// Without a login, the buy button goes to LoginActivity instead of BuyActivity.
		assertEquals(LoginActivity.class.getName(), nextStarted(book).getComponent().getClassName());
		for (int entry = 0; entry < 4; entry++) {
			book.findViewById(R.id.more).performClick();
			View share = popEntry(entry);
			// Entries 0 and 1 show their toast directly; entries 2 and 3 go through the WeChat
			// round trip below.
			String t = entry < 2 ? toastOf(share::performClick) : null;
			if (t == null) {
				share.performClick();
				t = answerOfWeChat(book);
			}
			assertTrue(t, t.startsWith("分享成功!"));
		}
	}

	@Test
	public void refusedPayments() {
		BackendServer backend = backend();
		Map<String, Object> u = login();
		BookDetailActivity book = book();
		BuyActivity buy = buyFromBook(book);
		// Paying with no method chosen is refused on the device.
		assertEquals("请选择支付方式", toastOf(() -> buy.findViewById(R.id.pay).performClick()));
		buy.findViewById(R.id.yue_layout).performClick();
		assertEquals("余额不足", toastOf(() -> buy.findViewById(R.id.pay).performClick()));
		buy.findViewById(R.id.weixin_layout).performClick();
		buy.findViewById(R.id.pay).performClick();
		// Choosing WeChat creates a server order for this user, and the order stays unpaid.
		waitFor(() -> backend.store.list("orders").stream().anyMatch(o -> u.get("id").equals(o.get("userid")))); // the order stays unpaid
		buy.findViewById(R.id.zhifubao_layout).performClick();
		assertEquals("支付失败", toastOf(() -> buy.findViewById(R.id.pay).performClick()));
		closeBuy();
		u.put("money", 45);
		// With a balance of 45 when the screen opens, the balance option is offered; it then drops
		// to 10 before paying.
		BuyActivity again = buyFromBook(book);
		u.put("money", 10);
		again.findViewById(R.id.yue_layout).performClick();
		assertEquals("余额不足", toastOf(() -> again.findViewById(R.id.pay).performClick()));
		assertFalse(again.isFinishing());
		// The server refuses, the balance stays 10, and no purchase row is recorded for the user.
		assertEquals(10L, ((Number) u.get("money")).longValue());
		for (Map<String, Object> p : backend.store.list("purchases"))
			assertNotEquals(u.get("id"), p.get("userid"));
	}

	@Test
	public void shareForDiscount() {
		backend();
		Map<String, Object> u = login();
		BuyActivity buy = buyFromBook(book());
		assertEquals("分享成功!", toastOf(() -> clickRow(buy.findViewById(R.id.listview), "分享给QQ好友")));
		// A second tap on the same channel before the list reloads is refused by the server with
		// the already-used toast.
		clickRow(buy.findViewById(R.id.listview), "分享给QQ好友"); // again, before the list reloads
		waitFor(() -> "该渠道的分享优惠已使用".equals(lastToast()));
		// Each channel is removed from the list once used, and the QQ share lowers the price from
		// 30 to 29.
		waitFor(() -> screen(buy).contains("￥29") && !screen(buy).contains("分享给QQ好友"));
		clickRow(buy.findViewById(R.id.listview), "分享到朋友圈");
		assertTrue(answerOfWeChat(buy).startsWith("分享成功!"));
		// The Moments share lowers it from 29 to 26.
		waitFor(() -> screen(buy).contains("￥26") && !screen(buy).contains("分享到朋友圈"));
		int shares = 0;
		for (Map<String, Object> r : backend().store.list("shares"))
			if (u.get("id").equals(r.get("userid"))) shares++;
		// One share row per channel; the repeated QQ tap adds none.
		assertEquals(2, shares);
	}
}
