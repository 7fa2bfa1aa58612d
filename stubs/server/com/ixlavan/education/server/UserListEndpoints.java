package com.ixlavan.education.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlavan.education.server.AccountEndpoints.NO_LOGIN;
import static com.ixlavan.education.server.StudyEndpoints.map;
import static com.ixlavan.education.server.StudyEndpoints.str;

/** The user's own lists: collections and notes as category trees, and the error book. */
public class UserListEndpoints {
	/** Tabs of the collection and note trees: name, tab type (1 book rows, 2 video rows, 3-7 practice rows), link markers. */
	private static final String[][] BUCKETS = {{"教材", "1", "/app/book/subjectview?"}, {"章节", "1", "/app/book/view?"},
			{"课程", "1", "app/book/subjectview2?"}, {"视频", "2", "/app/book/videoview?"}, {"资讯", "1", "/app/news/view?"},
			{"题库", "6", "app/book/subjectview3?", "app/book/subjectview4?"}, {"练习", "4", "/app/paper/view1?"},
			{"试卷", "5", "/app/paper/view?"}, {"题目", "3", "/app/question/view?"}};
	private static final Object[][] GROUPS = {{"教材与课程", new int[]{0, 1, 2, 3}}, {"练习与考试", new int[]{5, 6, 7, 8}}, {"资讯", new int[]{4}}};

	static void register(BackendServer s) {
		Store st = s.store;
		s.route("/app_user_collectkey", c -> tree(c, st, "collects", "collect"));
		s.route("/app_user_notekey", c -> tree(c, st, "notes", "note"));
		s.route("/app_user_collectdata", c -> bucket(c, st));
		s.route("/app_user_notedata", c -> bucket(c, st));
		s.route("/app_user_errorkey", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			Map<String, String> subjects = new LinkedHashMap<>();
			StudyEndpoints e = new StudyEndpoints(st);
			for (Map<String, Object> w : mine(st, "wrong", u)) {
				Map<String, Object> sub = e.subject(w.get("subjectId"));
				subjects.putIfAbsent(str(w.get("subjectId")), sub == null ? "其他" : str(sub.get("title")));
			}
			List<Map<String, Object>> nodes = new ArrayList<>();
			for (Map.Entry<String, String> sub : subjects.entrySet())
				nodes.add(map("name", sub.getValue(), "_item", list(map("name", sub.getValue(), "type", 3, "key", "error:" + sub.getKey()))));
			return Call.ok(nodes);
		});
		s.route("/app_user_errordata", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			Map<String, Object> r = Call.ok(null);
			r.put("list", c.withUrls(c.page(new ArrayList<>(errorPapers(st, u, c.param("key")).values()))));
			return r;
		});
		s.route("/app_user_errorquesdata", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> w : errorPapers(st, u, "2".equals(c.param("type")) ? c.param("key") : null).values()) {
				int num = ExamEndpoints.ques(st.find("papers", w.get("paper"))).size(), wrong = 0;
				for (Map<String, Object> o : mine(st, "wrong", u)) if (str(o.get("paper")).equals(str(w.get("paper")))) wrong++;
				w.put("num", num);
				w.put("truenum", num - wrong);
				rows.add(w);
			}
			Map<String, Object> r = Call.ok(null);
			r.put("list", c.withUrls(c.page(rows)));
			return r;
		});
	}

	private static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<>();
		for (Object o : items) l.add(o);
		return l;
	}

	/** The user's rows of a store list, newest first. */
	private static List<Map<String, Object>> mine(Store st, String key, Map<String, Object> u) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : st.list(key)) if (str(u.get("id")).equals(str(r.get("userid")))) out.add(0, r);
		return out;
	}

	private static int bucketOf(Map<String, Object> row) {
		String url = str(row.get("_url"));
		for (int i = 0; i < BUCKETS.length; i++)
			for (int j = 2; j < BUCKETS[i].length; j++) if (url.contains(BUCKETS[i][j])) return i;
		return -1;
	}

	/** The user's collections or notes (one row per content item) in bucket b, ispayed brought up to date. */
	private static List<Map<String, Object>> rows(Store st, String key, Map<String, Object> u, int b) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		StudyEndpoints e = new StudyEndpoints(st);
		for (Map<String, Object> r : mine(st, key, u))
			if (bucketOf(r) == b && !seen.contains(str(r.get("contentid")))) {
				seen.add(str(r.get("contentid")));
				Map<String, Object> row = new LinkedHashMap<>(r);
				if (row.containsKey("ispayed"))
					row.put("ispayed", e.paid(str(u.get("id")), row.containsKey("subjectId") ? row.get("subjectId") : row.get("contentid")) ? 1 : 0);
				out.add(row);
			}
		return out;
	}

	private static Map<String, Object> tree(Call c, Store st, String key, String prefix) {
		Map<String, Object> u = c.user();
		if (u == null) return Call.fail(NO_LOGIN);
		List<Map<String, Object>> nodes = new ArrayList<>();
		for (Object[] g : GROUPS) {
			List<Object> items = new ArrayList<>();
			for (int b : (int[]) g[1])
				if (!rows(st, key, u, b).isEmpty()) items.add(map("name", BUCKETS[b][0], "type", Integer.parseInt(BUCKETS[b][1]), "key", prefix + ":" + b));
			if (!items.isEmpty()) nodes.add(map("name", g[0], "_item", items));
		}
		return Call.ok(nodes);
	}

	/** app_user_collectdata and app_user_notedata: the key names the list (collect or note) and the bucket. */
	private static Map<String, Object> bucket(Call c, Store st) {
		Map<String, Object> u = c.user();
		if (u == null) return Call.fail(NO_LOGIN);
		String[] key = str(c.param("key")).split(":");
		if (key.length != 2 || !key[1].matches("\\d") || !(key[0].equals("collect") || key[0].equals("note"))) return Call.fail("分类不存在");
		List<Map<String, Object>> rows;
		rows = rows(st, key[0].equals("note") ? "notes" : "collects", u, Integer.parseInt(key[1]));
		Map<String, Object> r = Call.ok(null);
		r.put("list", c.withUrls(c.page(rows)));
		return r;
	}

	/** The user's error book by paper (key "error:SUBJECTID" limits it to one subject), each paper's latest row, newest first. */
	private static Map<String, Map<String, Object>> errorPapers(Store st, Map<String, Object> u, String key) {
		Map<String, Map<String, Object>> papers = new LinkedHashMap<>();
		String sub = key == null || !key.startsWith("error:") ? null : key.substring(6);
		for (Map<String, Object> w : mine(st, "wrong", u))
			if (sub == null || sub.equals(str(w.get("subjectId")))) {
				Map<String, Object> had = papers.get(str(w.get("paper")));
				if (had == null || StudyEndpoints.num(w.get("pubdate")) > StudyEndpoints.num(had.get("pubdate")))
					papers.put(str(w.get("paper")), new LinkedHashMap<>(w));
			}
		return papers;
	}
}
