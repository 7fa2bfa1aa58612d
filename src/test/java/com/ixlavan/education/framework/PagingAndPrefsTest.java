package com.ixlavan.education.framework;

import static com.ixlavan.education.TestSupport.backend;
import static com.ixlavan.education.TestSupport.advance;
import static com.ixlavan.education.TestSupport.newUser;
import static com.ixlavan.education.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.server.AccountEndpoints;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.utils.DownLoadBean;
import com.ixlavan.education.utils.DownLoadController;
import com.ixlavan.education.utils.UserPerference;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.PostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;

/** NetBeanAdapter paging and field binding, the refresh list's empty view, and preferences kept through IocContainer. */
@RunWith(RobolectricTestRunner.class)
public class PagingAndPrefsTest {

	/** A new user with the given number of messages (oldest first: "m0".."m(n-1)"), logged in through the framework. */
	private static Map<String, Object> loggedInWithMessages(Activity a, BackendServer server, int n) {
		Map<String, Object> u = newUser();
		synchronized (server.store) {
			for (int i = 0; i < n; i++) AccountEndpoints.message(server.store, u.get("id"), "m" + i, null);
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
		waitFor(in::get);
		return u;
	}

	@Test
	public void pagesAppendUntilAShortPageAndRefreshReplaces() {
		BackendServer server = backend();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		loggedInWithMessages(a, server, 25);
		NetBeanAdapter<Map<String, Object>> ad = new NetBeanAdapter<>(API.msglist, a, R.layout.item_message);
		ad.fromWhat("data").addField("pubdate", R.id.title, "time");
		List<Integer> loads = new ArrayList<>();
		ad.setOnLoadSuccess(r -> loads.add(ad.getCount()));
		assertNull(ad.hasMore());

		ad.refresh();
		assertTrue(loads.isEmpty());
		waitFor(() -> loads.size() == 1);
		List<Map<String, Object>> rows = ad.getValues();
		assertSame(ad.mVaules, rows);
		assertEquals(NetBeanAdapter.PAGE_SIZE, ad.getCount());
		assertEquals(Boolean.TRUE, ad.hasMore());
		assertEquals(1, ad.getPageNo());
		assertEquals("m24", rows.get(0).get("content"));
		TextView date = (TextView) ad.getView(0, null, new FrameLayout(a)).findViewById(R.id.title);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1500000000000L)), date.getText().toString());

		ad.showNext();
		waitFor(() -> loads.size() == 2);
		assertEquals(Integer.valueOf(25), loads.get(1));
		assertEquals("m0", rows.get(24).get("content"));
		assertEquals(Boolean.FALSE, ad.hasMore());
		assertEquals(2, ad.getPageNo());

		ad.refresh();
		waitFor(() -> loads.size() == 3);
		assertSame(rows, ad.getValues());
		assertEquals(NetBeanAdapter.PAGE_SIZE, ad.getCount());
		assertEquals("m24", rows.get(0).get("content"));
		assertEquals(1, ad.getPageNo());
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
		assertEquals(NetBeanAdapter.PAGE_SIZE, ad.getCount());
		list.getContentView().setSelection(ad.getCount() - 1);
		waitFor(() -> { advance(50); return seen.size() == 4; });
		assertEquals(26, ad.getCount());
		assertEquals(Boolean.FALSE, ad.hasMore());
	}

	@Test
	public void preferencesPersistTheirFields() {
		UserPerference p = IocContainer.getShare().get(UserPerference.class);
		assertSame(p, IocContainer.getShare().get(UserPerference.class));
		assertEquals(0, p.isFirst);
		assertNull(p.getName());
		p.name = "13800000000";
		p.pswd = "secret";
		p.isFirst = 1;
		p.commit();
		IocContainer.getShare().initApplication(RuntimeEnvironment.getApplication());
		UserPerference q = IocContainer.getShare().get(UserPerference.class);
		assertEquals("13800000000", q.getName());
		assertEquals("secret", q.getPswd());
		assertEquals(1, q.isFirst);
		p.pswd = "";
		p.commit();
		q.load();
		assertEquals("", q.getPswd());
		assertEquals("13800000000", q.getName());

		DownLoadController c = IocContainer.getShare().get(DownLoadController.class);
		DownLoadBean b = new DownLoadBean();
		b.id = "7";
		b.title = "第一讲";
		b.maxSize = 1L << 33;
		c.getGamelist().put("7", b);
		c.commit();
		DownLoadController d = new DownLoadController();
		d.load();
		DownLoadBean back = d.getGamelist().get("7");
		assertEquals("第一讲", back.title);
		assertEquals(1L << 33, back.maxSize);
	}
}
