/*
 * Tests RefreshListViewAndMore with a NetBeanAdapter reading API.msglist, starting from a user
 * with no messages. loggedInWithMessages seeds messages and logs in through PostRequest, so the
 * adapter's later requests run as that user. The test then refreshes three times: no rows shows
 * the empty view, one row hides it, and 26 rows fill a first page of PAGE_SIZE. Selecting the last
 * row then loads the rest, after which hasMore is FALSE. Each load is counted through
 * setOnLoadSuccess, which the test uses to wait for each step in turn.
 */
package com.ixlavan.education.framework;

import static com.ixlavan.education.TestSupport.backend;
import static com.ixlavan.education.TestSupport.advance;
import static com.ixlavan.education.TestSupport.newUser;
import static com.ixlavan.education.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.server.AccountEndpoints;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.PostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;

/** The refresh list: NetBeanAdapter paging to the end and the empty view. */
@RunWith(RobolectricTestRunner.class)
public class PagingAndPrefsTest {

	/** A new user with the given number of messages (oldest first: "m0".."m(n-1)"), logged in through the framework. */
	private static Map<String, Object> loggedInWithMessages(Activity a, BackendServer server, int n) {
		Map<String, Object> u = newUser();
		// The store is changed under its monitor, as every edit in this test is, so the change
		// does not interleave with other code that locks it.
		synchronized (server.store) {
			for (int i = 0; i < n; i++) AccountEndpoints.message(server.store, u.get("id"), "m" + i, null);
			// The first message gets a fixed pubdate in seconds.
			if (n > 0) server.store.list("messages").get(0).put("pubdate", 1500000000L);
		}
		AtomicBoolean in = new AtomicBoolean();
		new PostRequest(API.login).params("name", (String) u.get("phone")).params("pswd", "123456")
				.execute(new BeanCallBack<Map<String, Object>>(a) {
					@Override
					public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
						in.set(response.isSuccess());
					}
				});
		// The method returns only after the login reply arrives, so requests made afterwards run
		// as this user.
		waitFor(in::get);
		return u;
	}

	@Test
	public void refreshListShowsEmptyViewAndLoadsMoreAtTheEnd() {
		BackendServer server = backend();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, Object> u = loggedInWithMessages(a, server, 0);
		RefreshListViewAndMore list = new RefreshListViewAndMore(a, null);
		a.setContentView(list);
		View empty = new TextView(a);
		list.setEmptyView(empty);
		NetBeanAdapter<Map<String, Object>> ad = new NetBeanAdapter<>(API.msglist, a, R.layout.item_message);
		ad.fromWhat("data").addField("content", R.id.title);
		List<DResponse> seen = new ArrayList<>();
		list.setOnLoadSuccess(seen::add);
		list.setAdapter(ad);
		// The empty view stays hidden until the first reply has arrived.
		assertEquals(View.GONE, empty.getVisibility());
		waitFor(() -> seen.size() == 1);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(seen.get(0).isSuccess());

		synchronized (server.store) {
			AccountEndpoints.message(server.store, u.get("id"), "hello", null);
		}
		list.refresh();
		waitFor(() -> seen.size() == 2);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(1, ad.getCount());

		synchronized (server.store) {
			for (int i = 0; i < 25; i++) AccountEndpoints.message(server.store, u.get("id"), "more" + i, null);
		}
		list.refresh();
		waitFor(() -> seen.size() == 3);
		// There are now 26 messages (1 plus 25), and a refresh loads only the first page, so the
		// adapter holds PAGE_SIZE of them.
		assertEquals(NetBeanAdapter.PAGE_SIZE, ad.getCount());
		list.getContentView().setSelection(ad.getCount() - 1);
		// The clock moves 50 ms on every poll so that time-based work triggered by selecting the
		// last row can run.
		waitFor(() -> { advance(50); return seen.size() == 4; });
		assertEquals(26, ad.getCount());
		// After the second page all 26 rows are loaded and hasMore reports FALSE.
		assertEquals(Boolean.FALSE, ad.hasMore());
	}
}
