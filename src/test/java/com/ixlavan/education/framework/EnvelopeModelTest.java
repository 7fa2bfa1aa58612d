/*
 * Tests DResponse.parse, which reads the common JSON envelope, and ViewUtil's "time" binding. Code
 * 1 counts as success. The path argument selects a value by dots: an object goes into data and an
 * array into list, while a path that does not resolve leaves both null but keeps the success flag.
 * timeFixesReadUnixSeconds checks that the time fixes take Unix seconds as a string or a number
 * and bind null as empty text.
 */
package com.ixlavan.education.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ixlavan.education.EducationValueFix;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.model.JSONObjectN;
import net.duohuo.dhroid.util.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JSON model every screen reads: the envelope, its dot paths and the time fixes. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeModelTest {

	/**
	 * id is a quoted "007", so it must come back as that string with its zeros; data.item holds
	 * two objects and the top-level list is empty.
	 */
	private static final String BODY = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"id\":\"007\",\"item\":[{\"id\":1},{\"id\":2}]},\"list\":[]}";

	@Test
	public void envelopeSelectsDotPaths() throws Exception {
		DResponse<Map<String, Object>> whole = DResponse.parse(BODY, null);
		assertTrue(whole.isSuccess());
		// result holds the raw body text, unparsed.
		assertEquals(BODY, whole.result);
		assertEquals(Integer.valueOf(1), whole.data.get("code"));
		assertTrue(whole.data.get("data") instanceof JSONObjectN);

		JSONObjectN data = DResponse.<Map<String, Object>>parse(BODY, "data").data;
		assertEquals("007", data.get("id"));

		DResponse<Map<String, Object>> rows = DResponse.parse(BODY, "data.item");
		// A path that ends on an array fills list and leaves data null.
		assertNull(rows.data);
		assertEquals(ArrayList.class, rows.list.getClass());
		assertTrue(rows.list.get(1) instanceof JSONObjectN);
		assertEquals(Integer.valueOf(2), rows.list.get(1).get("id"));
		// An empty array gives an empty list, not null.
		assertEquals(0, DResponse.parse(BODY, "list").list.size());
		DResponse<Map<String, Object>> missing = DResponse.parse(BODY, "data.nothing.deeper");
		// A missing path still reports success because the code is 1.
		assertTrue(missing.isSuccess() && missing.data == null && missing.list == null);
		assertEquals("007", whole.jSONFrom("data").optString("id"));

		DResponse<Map<String, Object>> failed = DResponse.parse("{\"code\":0,\"msg\":\"账号或密码错误\"}", "data");
		assertFalse(failed.isSuccess());
		assertEquals("账号或密码错误", failed.getMsg());
		assertNull(failed.data);
		// Code 2 does not count as success either.
		assertFalse(DResponse.parse("{\"code\":2,\"msg\":\"x\",\"data\":{}}", null).isSuccess());
	}

	@Test
	public void timeFixesReadUnixSeconds() {
		long seconds = 1500000000L;
		// Multiplying by 1000 turns seconds into Date milliseconds: 1500000000 becomes
		// 1500000000000. Both sides format in the default time zone, so the comparison holds in
		// any zone.
		Date when = new Date(seconds * 1000);
		// The TextView needs a context, so an empty activity is built.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView v = new TextView(a);
		ViewUtil.bindView(v, String.valueOf(seconds), "time");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(when), v.getText().toString());
		ViewUtil.bindView(v, seconds, "time_hour");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when), v.getText().toString());
		ViewUtil.bindView(v, null, "time");
		assertEquals("", v.getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(when), EducationValueFix.getStandardTime(seconds, "yyyy-MM-dd"));
	}
}
