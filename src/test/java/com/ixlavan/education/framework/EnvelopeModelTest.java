package com.ixlavan.education.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavan.education.EducationValueFix;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.model.JSONObjectN;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JSON model every screen reads: the envelope, dot paths, value types, MapUtil over Gson maps, time fixes. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeModelTest {

	private static final String BODY = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"id\":\"007\",\"n\":5,\"big\":12345678901,"
			+ "\"price\":2.5,\"on\":true,\"none\":null,\"item\":[{\"id\":1},{\"id\":2}],\"tags\":[\"a\"]},\"list\":[]}";

	@Test
	public void envelopeSelectsDotPathsAndKeepsJsonTypes() throws Exception {
		DResponse<Map<String, Object>> whole = DResponse.parse(BODY, null);
		assertTrue(whole.isSuccess());
		assertEquals(BODY, whole.result);
		assertEquals(Integer.valueOf(1), whole.data.get("code"));
		assertTrue(whole.data.get("data") instanceof JSONObjectN);

		JSONObjectN data = DResponse.<Map<String, Object>>parse(BODY, "data").data;
		assertEquals("007", data.get("id"));
		assertEquals(Integer.valueOf(5), data.get("n"));
		assertEquals(Long.valueOf(12345678901L), data.get("big"));
		assertEquals(Double.valueOf(2.5), data.get("price"));
		assertEquals(Boolean.TRUE, data.get("on"));
		assertTrue(data.containsKey("none") && data.get("none") == null);
		assertEquals(ArrayList.class, data.get("tags").getClass());

		DResponse<Map<String, Object>> rows = DResponse.parse(BODY, "data.item");
		assertNull(rows.data);
		assertEquals(ArrayList.class, rows.list.getClass());
		assertTrue(rows.list.get(1) instanceof JSONObjectN);
		assertEquals(Integer.valueOf(2), rows.list.get(1).get("id"));
		assertEquals(0, DResponse.parse(BODY, "list").list.size());
		DResponse<Map<String, Object>> missing = DResponse.parse(BODY, "data.nothing.deeper");
		assertTrue(missing.isSuccess() && missing.data == null && missing.list == null);
		assertEquals("007", whole.jSONFrom("data").optString("id"));

		DResponse<Map<String, Object>> failed = DResponse.parse("{\"code\":0,\"msg\":\"账号或密码错误\"}", "data");
		assertFalse(failed.isSuccess());
		assertEquals("账号或密码错误", failed.getMsg());
		assertNull(failed.data);
		assertFalse(DResponse.parse("{\"code\":2,\"msg\":\"x\",\"data\":{}}", null).isSuccess());
		assertFalse(DResponse.parse("[{\"code\":1}]", null).isSuccess());
		try {
			DResponse.parse("<html>502</html>", null);
			fail("a body that is no JSON must count as a transport error");
		} catch (IOException expected) {
		}
	}

	@Test
	public void mapUtilNormalisesGsonMapsAndNumbers() {
		Map<String, Object> g = new Gson().fromJson("{\"id\":3.0,\"pubdate\":1.4E9,\"price\":2.50,\"n\":\"3.0\",\"flag\":\"1\","
				+ "\"sub\":{\"k\":1.0},\"item\":[{\"id\":1.0}],\"empty\":[],\"slidepic\":[\"a\"]}",
				new TypeToken<Map<String, Object>>() {}.getType());
		assertEquals("3", MapUtil.getString(g, "id"));
		assertEquals("1400000000", MapUtil.getString(g, "pubdate"));
		assertEquals("2.5", MapUtil.getString(g, "price"));
		assertEquals("", MapUtil.getString(g, "absent"));
		assertEquals("", MapUtil.getString(null, "id"));
		assertEquals(Integer.valueOf(3), MapUtil.getInt(g, "n"));
		assertEquals(Integer.valueOf(0), MapUtil.getInt(g, "absent"));
		assertEquals(8, MapUtil.getInt(g, "absent", 8));
		assertTrue(MapUtil.getBoolean(g, "flag"));
		assertEquals(Double.valueOf(0), MapUtil.getDouble(null, "price"));

		List<Map<String, Object>> items = MapUtil.getMapList(g, "item");
		assertTrue(items instanceof ArrayList);
		assertTrue(items.get(0) instanceof HashMap);
		assertSame(items, MapUtil.getMapList(g, "item"));
		assertSame(items.get(0), ((List<?>) g.get("item")).get(0));
		assertEquals("1", MapUtil.getString(items.get(0), "id"));
		Map<String, Object> sub = MapUtil.getMap(g, "sub");
		assertTrue(sub instanceof HashMap);
		assertSame(sub, g.get("sub"));
		assertNull(MapUtil.getMapList(g, "sub"));
		assertNull(MapUtil.getMapList(g, "absent"));
		assertTrue(MapUtil.getMapList(g, "empty").isEmpty());
		assertEquals("a", ((List<?>) MapUtil.getMapList(g, "slidepic")).get(0));
		assertTrue(MapUtil.getMap("{\"a\":{\"b\":1}}").get("a") instanceof JSONObjectN);
		assertNull(MapUtil.getMap("not json"));
		assertNull(MapUtil.getMap((String) null));
	}

	@Test
	public void timeFixesReadUnixSeconds() {
		long seconds = 1500000000L;
		Date when = new Date(seconds * 1000);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView v = new TextView(a);
		ViewUtil.bindView(v, String.valueOf(seconds), "time");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(when), v.getText().toString());
		ViewUtil.bindView(v, seconds, "time_hour");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when), v.getText().toString());
		ViewUtil.bindView(v, "昨天", "time");
		assertEquals("昨天", v.getText().toString());
		ViewUtil.bindView(v, null, "time");
		assertEquals("", v.getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(when), EducationValueFix.getStandardTime(seconds, "yyyy-MM-dd"));
	}
}
