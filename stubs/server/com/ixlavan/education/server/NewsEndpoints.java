package com.ixlavan.education.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Study home, discover, news, and the demo market list. */
public class NewsEndpoints {

	@SuppressWarnings("unchecked")
	static void register(BackendServer s) {
		Store st = s.store;
		s.route("/app_index_home", c -> {
			Map<String, Object> home = (Map<String, Object>) st.data.get("home");
			Map<String, Object> r = Call.ok(null);
			for (String k : new String[]{"banner", "banner2", "banner3", "tips"}) r.put(k, c.withUrls(home.get(k)));
			r.put("list", c.withUrls(c.page((List<Object>) home.get("list"))));
			return r;
		});
		s.route("/app_index_find", c -> {
			Map<String, Object> find = (Map<String, Object>) st.data.get("find");
			Map<String, Object> r = Call.ok(null);
			r.put("banner", c.withUrls(find.get("banner")));
			r.put("banner2", c.withUrls(find.get("banner2")));
			r.put("banner3", c.withUrls(c.page((List<Object>) find.get("banner3"))));
			return r;
		});
		s.route("/app_news_catlist", c -> Call.ok(st.list("news_cats")));
		s.route("/app_news_newslist", c -> {
			String catid = c.param("catid"), kw = c.param("keywords");
			List<String> cats = new ArrayList<>();
			if (catid != null && !catid.isEmpty()) {
				cats.add(catid);
				Map<String, Object> top = st.find("news_cats", catid);
				if (top != null)
					for (Map<String, Object> sub : (List<Map<String, Object>>) top.get("_child")) cats.add(String.valueOf(sub.get("id")));
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> n : st.list("news")) {
				if (!cats.isEmpty() && !cats.contains(String.valueOf(n.get("catid")))) continue;
				if (kw != null && !kw.isEmpty() && !n.get("title").toString().contains(kw) && !StudyEndpoints.shownText(n.get("content")).contains(kw)) continue;
				rows.add(newsRow(n));
			}
			rows.sort((a, b) -> Long.compare(((Number) b.get("pubdate")).longValue(), ((Number) a.get("pubdate")).longValue()));
			Map<String, Object> r = Call.ok(null);
			r.put("list", c.withUrls(c.page(rows)));
			return r;
		});
		s.route("/app_news_view", c -> {
			Map<String, Object> n = st.find("news", c.param("id"));
			if (n == null) return Call.fail("资讯不存在");
			n.put("click", ((Number) n.get("click")).longValue() + 1);
			Map<String, Object> d = c.withUrls(n);
			d.put("iscollect", new StudyEndpoints(st).collected(StudyEndpoints.uid(c), "4", n.get("id")));
			Map<String, Object> share = new LinkedHashMap<>();
			share.put("title", n.get("title"));
			share.put("des", n.get("des"));
			share.put("img", c.url(String.valueOf(n.get("pic"))));
			share.put("url", c.url("/app/news/view?id=" + n.get("id")));
			Map<String, Object> r = Call.ok(d);
			r.put("share", share);
			return r;
		});
		s.route("/home/market/contentlist", c -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> m : st.list("market"))
				if (c.param("catid") == null || c.param("catid").equals(m.get("catid"))) rows.add(m);
			Map<String, Object> r = Call.ok(null);
			r.put("list", c.page(rows));
			return r;
		});
	}

	private static Map<String, Object> newsRow(Map<String, Object> n) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String k : new String[]{"id", "title", "des", "pubdate", "click", "pic", "slidepic"}) row.put(k, n.get(k));
		row.put("_url", "/app/news/view?id=" + n.get("id"));
		return row;
	}
}
