package com.ixlavan.education.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import static com.ixlavan.education.server.StudyEndpoints.*;

/**
 * Practice and exams. Records kept in Store: "answers" (one per hand-in: userid, paperid, type, error, usertime, num,
 * truenum, donum, pubdate, items[{quesid, answer, isdo, istrue}]) and "wrong", the error book: one row per user and
 * wrongly answered question {userid, quesid, paper (paper id), paperid (latest answer record id), title, des, pic,
 * pubdate, isfree, ispayed, subjectId, _url}, ready as an app_user_errordata row.
 */
public class ExamEndpoints {
	static final String[] KINDS = {"", "单选题", "多选题", "主观题"};

	public static void register(BackendServer s) {
		StudyEndpoints e = new StudyEndpoints(s.store);
		Store st = s.store;
		route(s, "/app_exe_catlist", c -> Call.ok(st.list("exe_cats")));
		route(s, "/app_exam_catlist", c -> Call.ok(st.list("exam_cats")));
		route(s, "/app_exe_subjectlist", c -> e.subjects(c, "exe_subjects", "exe_cats"));
		route(s, "/app_exam_subjectlist", c -> e.subjects(c, "exam_subjects", "exam_cats"));
		route(s, "/app_exe_subjectview", c -> e.tree(c, "exe_subjects", "papers"));
		route(s, "/app_exam_subjectview", c -> {
			Map<String, Object> sub = st.find("exam_subjects", c.param("id"));
			if (sub == null) return Call.fail("内容不存在");
			if (c.intParam("page", 1) == 1) sub.put("click", intOf(sub.get("click")) + 1);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : e.where("papers", "subjectid", sub.get("id"))) rows.add(e.row(uid(c), p));
			Map<String, Object> d = e.header(c, sub);
			d.put("item", c.page(rows));
			return Call.ok(d);
		});
		route(s, "/app_exam_paperview", c -> {
			Map<String, Object> p = st.find("papers", c.param("id"));
			if (p == null) return Call.fail("试卷不存在");
			String uid = uid(c), id = str(p.get("id"));
			Map<String, Object> last = null;
			int done = 0, wrong = 0;
			for (Map<String, Object> a : e.where("answers", "paperid", id)) {
				if (str(a.get("userid")).equals(uid) && intOf(a.get("error")) == 0) last = a;
				done += intOf(a.get("donum"));
				wrong += intOf(a.get("donum")) - intOf(a.get("truenum"));
			}
			Map<String, Object> d = map("id", id, "title", p.get("title"), "content", p.get("content"),
					"num", ques(p).size(), "limittime", intOf(p.get("limittime")), "hot", e.players(id),
					"errorper", (done == 0 ? 0 : wrong * 100 / done) + "%", "iscollect", e.collected(uid, "9", id), "isdo", last == null ? 0 : 1);
			if (last != null) d.put("_item", map("progress", intOf(last.get("donum")) * 100 / Math.max(1, intOf(last.get("num"))) + "%",
					"donum", intOf(last.get("donum")), "errornum", intOf(last.get("donum")) - intOf(last.get("truenum"))));
			return Call.ok(d);
		});
		route(s, "/app_exam_answeritemdata", c -> {
			Map<String, Object> p = st.find("papers", c.param("id"));
			if (p == null) return Call.fail("试卷不存在");
			String uid = uid(c);
			if (!e.open(uid, p)) return Call.fail("请先购买");
			if (!"1".equals(c.param("error"))) return Call.ok(card(st, ques(p), q -> map("quesid", q)));
			if (uid == null) return Call.fail(NO_LOGIN);
			return Call.ok(card(st, wrongIds(e, uid, p), q -> map("quesid", q)));
		});
		route(s, "/app_index_quesview", c -> {
			Map<String, Object> q = st.find("questions", c.param("id"));
			if (q == null) return Call.fail("题目不存在");
			String id = str(q.get("id"));
			Map<String, Object> d = new LinkedHashMap<>(q);
			d.remove("points");
			d.putAll(map("statistical", statistical(e, id), "_point", points(st, Collections.singletonList(id)),
					"iscollect", e.collected(uid(c), "11", id)));
			return Call.ok(d);
		});
		route(s, "/app_index_quessearch", c -> {
			String kw = str(c.param("keywords"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> q : st.list("questions"))
				if (str(q.get("content")).contains(kw) || str(q.get("sname")).contains(kw) || String.valueOf(q.get("options")).contains(kw)) {
					Map<String, Object> r = e.row(null, q);
					r.putAll(map("content", q.get("content"), "sname", q.get("sname"), "options", q.get("options"),
							"statistical", statistical(e, str(q.get("id")))));
					rows.add(r);
				}
			return list(c, rows);
		});
		route(s, "/app_index_pointview", c -> {
			Map<String, Object> pt = st.find("points", c.param("id"));
			return pt == null ? Call.fail("考点不存在") : Call.ok(pt);
		});
		route(s, "/app_exam_answersubmit", c -> {
			String uid = uid(c);
			if (uid == null) return Call.fail(NO_LOGIN);
			Map<String, Object> p = st.find("papers", c.param("id"));
			if (p == null) return Call.fail("试卷不存在");
			if (!e.open(uid, p)) return Call.fail("请先购买");
			Map<String, String> given = new LinkedHashMap<>();
			try {
				for (Object o : new Gson().fromJson(str(c.param("answer")), List.class)) {
					Map<?, ?> a = (Map<?, ?>) o;
					Object q = a.get("question_id") != null ? a.get("question_id") : a.get("quesid") != null ? a.get("quesid") : a.get("id");
					given.put(str(q), str(a.get("answer")).trim());
				}
			} catch (RuntimeException err) {
				return Call.fail("答案数据有误");
			}
			if (given.isEmpty()) return Call.fail("您还没有答题,不能提交哦");
			boolean error = "1".equals(c.param("error"));
			String pid = str(p.get("id")), rid = String.valueOf(st.nextId());
			List<Map<String, Object>> items = new ArrayList<>();
			int right = 0, done = 0;
			for (String q : error ? wrongIds(e, uid, p) : ques(p)) {
				String ans = given.getOrDefault(q, "");
				boolean isdo = !ans.isEmpty(), ok = isdo && correct(st.find("questions", q), ans);
				done += isdo ? 1 : 0;
				right += ok ? 1 : 0;
				items.add(map("quesid", q, "answer", ans, "isdo", isdo ? 1 : 0, "istrue", ok ? 1 : 0));
				if (isdo && !ok) {
					Map<String, Object> w = null;
					for (Map<String, Object> r : e.where("wrong", "quesid", q))
						if (uid.equals(r.get("userid")) && pid.equals(r.get("paper"))) w = r;
					if (w == null) {
						w = e.row(uid, p);
						w.putAll(map("id", String.valueOf(st.nextId()), "userid", uid, "quesid", q, "paper", pid, "ispayed", 1));
						st.list("wrong").add(w);
					}
					w.putAll(map("paperid", rid, "_url", "/app/paper/view1?id=" + pid, "pubdate", now()));
				}
			}
			st.list("answers").add(map("id", rid, "userid", uid, "paperid", pid, "type", str(c.param("type")),
					"reapet", str(c.param("reapet")), "error", error ? 1 : 0,
					"usertime", (long) num(c.param("usertime")),
					"num", items.size(), "truenum", right, "donum", done, "pubdate", now(), "items", items));
			return Call.ok(map("id", rid));
		});
		route(s, "/app_exam_answerinfo", c -> {
			String uid = uid(c), type = str(c.param("type"));
			if (uid == null) return Call.fail(NO_LOGIN);
			Map<String, Object> last = null;
			for (Map<String, Object> a : e.where("answers", "paperid", c.param("id")))
				if (uid.equals(a.get("userid")) && (type.isEmpty() || type.equals(a.get("type")))) last = a;
			if (last == null) return Call.fail("暂无答题记录");
			Map<String, Map<?, ?>> items = new LinkedHashMap<>();
			List<String> missed = new ArrayList<>();
			for (Object o : (List<?>) last.get("items")) {
				Map<?, ?> it = (Map<?, ?>) o;
				items.put(str(it.get("quesid")), it);
				if (intOf(it.get("istrue")) == 0) missed.add(str(it.get("quesid")));
			}
			return Call.ok(map("id", last.get("id"), "num", last.get("num"), "truenum", last.get("truenum"),
					"pubdate", last.get("pubdate"), "usertime", last.get("usertime"),
					"item", card(st, new ArrayList<>(items.keySet()), q -> map("quesid", q,
							"isdo", items.get(q).get("isdo"), "istrue", items.get(q).get("istrue"))),
					"point", points(st, missed)));
		});
		route(s, "/app_exam_paperuserdata", c -> {
			Map<String, Map<String, Object>> best = new LinkedHashMap<>();
			for (Map<String, Object> a : e.where("answers", "paperid", c.param("id"))) {
				Map<String, Object> b = best.get(str(a.get("userid")));
				if (intOf(a.get("error")) == 0 && (b == null || rank(a, b) < 0)) best.put(str(a.get("userid")), a);
			}
			List<Map<String, Object>> sorted = new ArrayList<>(best.values()), rows = new ArrayList<>();
			sorted.sort(ExamEndpoints::rank);
			for (Map<String, Object> a : sorted) {
				Map<String, Object> u = st.find("users", a.get("userid"));
				rows.add(map("username", u == null ? "" : u.get("name"), "faceurl", u == null ? "" : u.get("faceurl"),
						"trueper", percent(a) + "%", "usertime", a.get("usertime"), "topnum", rows.size() + 1));
			}
			Map<String, Object> m = Call.ok(rows);
			m.put("list", rows);
			return m;
		});
		route(s, "/app_index_quesremove", c -> {
			String uid = uid(c), q = str(c.param("quesid")), paper = str(c.param("answerid"));
			if (uid == null) return Call.fail(NO_LOGIN);
			boolean removed = st.list("wrong").removeIf(r -> uid.equals(r.get("userid")) && q.equals(r.get("quesid"))
					&& (paper.isEmpty() || paper.equals("null") || paper.equals(r.get("paper"))));
			return removed ? Call.ok(null) : Call.fail("该题不在错题本中");
		});
	}

	static List<String> ques(Map<String, Object> paper) {
		List<String> out = new ArrayList<>();
		for (Object o : (List<?>) paper.get("ques")) out.add(str(o));
		return out;
	}

	/** The paper's questions in the user's error book, in paper order. */
	static List<String> wrongIds(StudyEndpoints e, String uid, Map<String, Object> paper) {
		List<String> out = new ArrayList<>();
		for (String q : ques(paper))
			for (Map<String, Object> r : e.where("wrong", "quesid", q))
				if (uid.equals(r.get("userid")) && str(paper.get("id")).equals(r.get("paper")) && !out.contains(q)) out.add(q);
		return out;
	}

	/** Answer-card sections: the questions grouped by type (1 single, 2 multiple, 3 subjective), one entry each. */
	static List<Map<String, Object>> card(Store st, List<String> ids, Function<String, Map<String, Object>> entry) {
		Map<Integer, Map<String, Object>> secs = new TreeMap<>();
		for (String q : ids) {
			int t = Math.max(1, Math.min(3, intOf(st.find("questions", q).get("type"))));
			Map<String, Object> sec = secs.computeIfAbsent(t, k -> map("type", k, "name", KINDS[k], "num", 0, "quesids", new ArrayList<>()));
			List<Map<String, Object>> list = (List<Map<String, Object>>) sec.get("quesids");
			list.add(entry.apply(q));
			sec.put("num", list.size());
		}
		return new ArrayList<>(secs.values());
	}

	/** Single choice: the same key; multiple choice: the same set of keys; subjective: the same text, spaces aside. */
	static boolean correct(Map<String, Object> q, String ans) {
		String right = str(q.get("solution"));
		if (intOf(q.get("type")) != 2) return right.replaceAll("\\s+", "").equalsIgnoreCase(ans.replaceAll("\\s+", ""));
		List<String> a = new ArrayList<>(Arrays.asList(ans.replace(" ", "").split(","))), b = new ArrayList<>(Arrays.asList(right.replace(" ", "").split(",")));
		Collections.sort(a);
		Collections.sort(b);
		return a.equals(b);
	}

	static String statistical(StudyEndpoints e, String q) {
		int done = 0, right = 0;
		for (Map<String, Object> a : e.st.list("answers"))
			for (Object o : (List<?>) a.get("items")) {
				Map<?, ?> it = (Map<?, ?>) o;
				if (q.equals(it.get("quesid")) && intOf(it.get("isdo")) == 1) {
					done++;
					right += intOf(it.get("istrue"));
				}
			}
		return done == 0 ? "暂无作答统计" : "共" + done + "人次作答，正确率" + right * 100 / done + "%";
	}

	/** The knowledge points of these questions, each once. */
	static List<Map<String, Object>> points(Store st, List<String> qs) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String q : qs)
			for (Object id : (List<?>) st.find("questions", q).getOrDefault("points", Collections.emptyList())) {
				Map<String, Object> pt = st.find("points", id);
				if (pt != null && out.stream().noneMatch(m -> m.get("id").equals(pt.get("id")))) out.add(map("id", pt.get("id"), "name", pt.get("name")));
			}
		return out;
	}

	static int percent(Map<String, Object> a) {
		return intOf(a.get("truenum")) * 100 / Math.max(1, intOf(a.get("num")));
	}

	/** Ranking order: higher accuracy first, then less time. */
	static int rank(Map<String, Object> a, Map<String, Object> b) {
		int d = percent(b) - percent(a);
		return d != 0 ? d : Long.compare((long) num(a.get("usertime")), (long) num(b.get("usertime")));
	}
}
