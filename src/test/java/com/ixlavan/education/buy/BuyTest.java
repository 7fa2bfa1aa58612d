package com.ixlavan.education.buy;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.person.MyPurchaseActivity;
import com.ixlavan.education.activity.study.BookDetailActivity;
import com.ixlavan.education.activity.study.BuyActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BuyTest {

	private static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Opens BuyActivity from the buy button of a book's detail screen, as a logged-in user would. */
	private static BuyActivity buyFromBook(BookDetailActivity book) {
		TextView buyT = (TextView) book.findViewById(R.id.buy);
		waitFor(() -> "优惠购买".equals(buyT.getText().toString()));
		buyT.performClick();
		Intent it = nextStarted(book);
		assertEquals(BuyActivity.class.getName(), it.getComponent().getClassName());
		BuyActivity buy = launch(BuyActivity.class, it);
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
		assertTrue(s, s.contains("初中数学同步练习") && s.contains("￥40") && s.contains("使用余额支付(余额:￥45)"));
		buy.findViewById(R.id.yue_layout).performClick();
		buy.findViewById(R.id.pay).performClick();
		waitFor(buy::isFinishing);
		assertEquals("支付成功!", lastToast());
		assertEquals(15L, ((Number) u.get("money")).longValue());
		TextView buyT = (TextView) book.findViewById(R.id.buy);
		waitFor(() -> "已购买".equals(buyT.getText().toString()));
		MyPurchaseActivity mine = launch(MyPurchaseActivity.class, null);
		waitFor(() -> screen(mine).contains("初中数学同步练习"));
		assertTrue(screen(mine).contains("￥30"));
	}
}
