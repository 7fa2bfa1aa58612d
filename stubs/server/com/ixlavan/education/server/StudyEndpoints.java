package com.ixlavan.education.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Books, classroom and video, collect / buy / pay / share. Records kept in Store for the user's lists, each with
 * "userid" plus the app's row keys of the item (title, des, pic, isfree, ispayed, subjectId, _url, ...):
 * "purchases" {contentid, type, price, pubdate}, "collects" {type, contentid, pubdate},
 * "notes" {type, contentid, content, slidepic[], date}; also "comments", "errorreports", "orders", "shares".
 * ExamEndpoints keeps "answers" and "wrong" (the error book).
 */
public class StudyEndpoints {
	static final String NO_LOGIN = "请先登录";
	static final String[] SUBJECTS = {"books", "courses", "exe_subjects", "exam_subjects"};
	static final String[] LINKS = {"/app/book/subjectview?id=", "app/book/subjectview2?id=", "app/book/subjectview3?id=", "app/book/subjectview4?id="};
	static final List<String> SUBJECTS_LIST = Arrays.asList(SUBJECTS);
	static final List<String> CONTENT = Arrays.asList("books", "courses", "exe_subjects", "exam_subjects", "sections", "videos", "papers", "questions");
	final Store st;

	StudyEndpoints(Store st) {
		this.st = st;
	}

	/** Runs e under the store's lock and answers with /files/ paths made absolute (a copy, safe to serialise). */
	static void route(BackendServer s, String path, Endpoint e) {
		s.route(path, c -> {
			synchronized (s.store) {
				return c.withUrls(e.handle(c));
			}
		});
	}

	public static void register(BackendServer s) {
		StudyEndpoints e = new StudyEndpoints(s.store);
		Store st = s.store;
		route(s, "/app_book_catlist", c -> Call.ok(e.where("book_cats", "type", c.param("type"))));
		route(s, "/app_book_subjectlist", c -> e.subjects(c, "books", "book_cats"));
		route(s, "/app_book_subjectview", c -> {
			Map<String, Object> b = st.find("books", c.param("id"));
			if (b == null) return Call.fail("内容不存在");
			b.put("click", intOf(b.get("click")) + 1);
			return Call.ok(e.header(c, b));
		});
		route(s, "/app_book_chapterlist", c -> {
			String uid = uid(c);
			boolean open = e.open(uid, e.subject(c.param("subjectid")));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> ch : e.where("chapters", "subjectid", c.param("subjectid"))) {
				List<Map<String, Object>> kids = new ArrayList<>();
				for (Map<String, Object> sec : e.where("sections", "chapterid", ch.get("id")))
					kids.add(map("id", sec.get("id"), "name", sec.get("name"), "du_free", open || intOf(sec.get("free")) == 1 ? 1 : 0));
				out.add(map("id", ch.get("id"), "name", ch.get("name"), "_child", kids));
			}
			return Call.ok(out);
		});
		route(s, "/app_book_sectionview", c -> {
			Map<String, Object> sec = st.find("sections", c.param("id"));
			if (sec == null) return Call.fail("内容不存在");
			String uid = uid(c), id = str(sec.get("id"));
			Map<String, Object> b = e.subject(sec.get("subjectid"));
			if (intOf(sec.get("free")) != 1 && !e.open(uid, b)) return Call.fail("请购买此教程!");
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> o : e.where("sections", "chapterid", sec.get("chapterid")))
				if (!o.get("id").equals(sec.get("id"))) items.add(map("id", o.get("id"), "name", o.get("name")));
			return Call.ok(map("id", id, "title", sec.get("name"), "content", sec.getOrDefault("content", Collections.emptyList()),
					"_tab", intOf(sec.get("_tab")), "_examurl", str(sec.get("_examurl")), "iscollect", e.collected(uid, "12", id),
					"share", share(c, sec.get("name"), b.get("title"), b.get("pic"), "/app/book/view?id=" + id), "_item", items));
		});
		route(s, "/app_book_sectionsearch", c -> {
			String kw = str(c.param("keywords")), sid = str(c.param("subjectid"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> sec : st.list("sections")) {
				Map<String, Object> b = e.subject(sec.get("subjectid"));
				if ((sid.isEmpty() ? str(b.get("type")).equals(str(c.param("type"))) : sid.equals(str(b.get("id"))))
						&& (str(sec.get("name")).contains(kw) || shownText(sec.get("content")).contains(kw)))
					rows.add(map("id", sec.get("id"), "title", sec.get("name")));
			}
			return list(c, rows);
		});
		route(s, "/app_book_sectionerrordata", c -> Call.ok(e.where("error_kinds", "type", c.param("type"))));
		route(s, "/app_book_sectionerroradd", c -> {
			Map<String, Object> kind = st.find("error_kinds", c.param("errorid"));
			if (kind == null) return Call.fail("请选择错误选项");
			if (str(c.param("content")).trim().isEmpty()) return Call.fail("请输入纠错内容");
			String sec = str(c.param("sectionid"));
			st.list("errorreports").add(map("id", String.valueOf(st.nextId()), "userid", uid(c), "errorid", kind.get("id"),
					"name", kind.get("name"), "content", c.param("content"), "sectionid", sec.equals("null") ? "" : sec, "pubdate", now()));
			return Call.ok(null);
		});
		route(s, "/app_book_subjectvideo", c -> {
			Map<String, Object> b = st.find("books", c.param("subjectid"));
			if (b == null) return Call.fail("内容不存在");
			Map<String, Object> m = Call.ok(e.header(c, b));
			m.put("item", c.page(e.groups(uid(c), str(b.get("id")), "videos")));
			return m;
		});
		route(s, "/app_video_catlist", c -> Call.ok(st.list("video_cats")));
		route(s, "/app_video_subjectlist", c -> e.subjects(c, "courses", "video_cats"));
		route(s, "/app_video_subjectview", c -> e.tree(c, "courses", "videos"));
		route(s, "/app_video_view", c -> {
			Map<String, Object> v = st.find("videos", c.param("id"));
			if (v == null) return Call.fail("视频不存在");
			String uid = uid(c), id = str(v.get("id"));
			Map<String, Object> sub = e.subject(v.get("subjectid"));
			if (intOf(v.get("isfree")) == 1 && !e.paid(uid, sub.get("id"))) return Call.fail("请先购买此课程");
			v.put("click", intOf(v.get("click")) + 1);
			return Call.ok(map("id", id, "title", v.get("title"), "isfree", intOf(v.get("isfree")), "click", v.get("click"),
					"iscollect", e.collected(uid, "8", id), "_examurl", str(v.get("_examurl")),
					"content", v.getOrDefault("content", Collections.emptyList()),
					"share", share(c, v.get("title"), v.get("des"), v.get("pic"), "/app/book/videoview?id=" + id)));
		});
		route(s, "/app_index_postlist", c -> {
			List<Map<String, Object>> rows = e.where("comments", "contentid", c.param("contentid"));
			Collections.reverse(rows);
			return list(c, rows);
		});
		route(s, "/app_index_postadd", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			if (e.item("", c.param("contentid")) == null) return Call.fail("评论的内容不存在");
			if (str(c.param("content")).trim().isEmpty()) return Call.fail("请填写评论内容!");
			List<Object> pics = pics(c.param("slidepic"));
			if (pics == null) return Call.fail("图片数据有误");
			st.list("comments").add(map("id", String.valueOf(st.nextId()), "userid", u.get("id"), "contentid", c.param("contentid"),
					"username", u.get("name"), "faceurl", u.get("faceurl"), "score", Math.max(0, Math.min(5, num(c.param("score")))),
					"content", c.param("content"), "slidepic", pics, "date", now()));
			return Call.ok(null);
		});
		route(s, "/app_index_noteadd", c -> {
			String uid = uid(c);
			if (uid == null) return Call.fail(NO_LOGIN);
			Map<String, Object> it = e.item("", c.param("contentid"));
			if (it == null) return Call.fail("笔记的内容不存在");
			if (str(c.param("content")).trim().isEmpty()) return Call.fail("请填写笔记内容!");
			List<Object> pics = pics(c.param("slidepic"));
			if (pics == null) return Call.fail("图片数据有误");
			Map<String, Object> r = e.record(uid, it, c.param("contentid"));
			r.putAll(map("type", str(c.param("type")), "content", c.param("content"), "slidepic", pics, "date", now()));
			st.list("notes").add(r);
			return Call.ok(null);
		});
		route(s, "/app_index_notelist", c -> {
			String uid = uid(c);
			if (uid == null) return Call.fail(NO_LOGIN);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> n : e.where("notes", "contentid", c.param("contentid"))) {
				List<?> pics = (List<?>) n.get("slidepic");
				if (uid.equals(n.get("userid")))
					rows.add(0, map("id", n.get("id"), "content", n.get("content"), "date", n.get("date"), "slidepic", pics, "pic", pics.isEmpty() ? "" : pics.get(0)));
			}
			return list(c, rows);
		});
		route(s, "/app_index_uploadpic", c -> {
			if (c.user() == null) return Call.fail(NO_LOGIN);
			String src = c.saveFile("Filedata");
			if (src == null) return Call.fail("请选择图片");
			Map<String, Object> m = Call.ok(map("id", String.valueOf(st.nextId()), "src", src));
			m.putAll((Map<String, Object>) m.get("data"));
			return m;
		});
		route(s, "/app_index_addcollect", c -> {
			String uid = uid(c), id = str(c.param("contentid")), type = e.collectType(str(c.param("type")), id);
			if (uid == null) return Call.fail(NO_LOGIN);
			if (id.isEmpty()) return Call.fail("您收藏内容不存在！");
			if (type.isEmpty()) return Call.fail("您收藏类别不存在！");
			Map<String, Object> it = e.item(type, id);
			if (it == null) return Call.fail("您收藏内容不存在！");
			int now = e.collected(uid, type, id) == 1 ? 0 : 1;
			if (now == 0) st.list("collects").removeIf(r -> uid.equals(r.get("userid")) && type.equals(r.get("type")) && id.equals(r.get("contentid")));
			else {
				Map<String, Object> r = e.record(uid, it, id);
				r.putAll(map("type", type, "pubdate", now()));
				st.list("collects").add(r);
			}
			if (!type.equals("4") && SUBJECTS_LIST.contains(e.kind(id))) it.put("hot", Math.max(0, intOf(it.get("hot")) + (now == 1 ? 1 : -1)));
			Map<String, Object> m = Call.ok(map("iscollect", now));
			m.put("iscollect", now);
			return m;
		});
		route(s, "/app_book_subjectpayview", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			String uid = str(u.get("id"));
			Map<String, Object> sub = e.subject(c.param("id"));
			if (sub == null) return Call.fail("内容不存在");
			List<Map<String, Object>> offers = new ArrayList<>();
			for (Map<String, Object> r : st.list("sharepay"))
				if (!e.shared(uid, sub.get("id"), r.get("type"))) offers.add(map("name", r.get("name"), "tips", r.get("tips"), "type", r.get("type")));
			String link = str(e.row(uid, sub).get("_url"));
			return Call.ok(map("id", sub.get("id"), "title", sub.get("title"), "stitle", sub.get("stitle"), "pic", sub.get("pic"),
					"oldprice", sub.get("oldprice"), "price", amount(e.price(uid, sub)), "money", amount(num(u.get("money"))),
					"share", share(c, sub.get("title"), sub.get("des"), sub.get("pic"), link), "sharepay", offers));
		});
		route(s, "/app_book_subjectsharepaycallback", c -> {
			String uid = uid(c), channel = str(c.param("itemtype"));
			if (uid == null) return Call.fail(NO_LOGIN);
			Map<String, Object> sub = e.subject(c.param("contentid"));
			if (sub == null) return Call.fail("内容不存在");
			if (e.where("sharepay", "type", channel).isEmpty()) return Call.fail("该分享渠道没有优惠");
			if (e.shared(uid, sub.get("id"), channel)) return Call.fail("该渠道的分享优惠已使用");
			st.list("shares").add(map("id", String.valueOf(st.nextId()), "userid", uid, "contentid", sub.get("id"), "channel", channel, "pubdate", now()));
			return Call.ok(null);
		});
		route(s, "/app_index_perorderpay", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			String uid = str(u.get("id")), source = str(c.param("paysource"));
			Map<String, Object> sub = e.subject(c.param("contentid"));
			if (sub == null) return Call.fail("内容不存在");
			if (intOf(sub.get("isfree")) != 1) return Call.fail("此内容免费,无需购买");
			if (e.paid(uid, sub.get("id"))) return Call.fail("您已购买过此内容");
			double price = e.price(uid, sub);
			if (source.equals("3")) {
				double money = num(u.get("money"));
				if (money < price) return Call.fail("余额不足");
				u.put("money", amount(money - price));
				Map<String, Object> r = e.record(uid, sub, sub.get("id"));
				r.putAll(map("type", e.buyType(sub), "price", amount(price), "ispayed", 1, "pubdate", now()));
				st.list("purchases").add(r);
				return Call.ok(null);
			}
			if (!source.equals("1") && !source.equals("2")) return Call.fail("请选择支付方式");
			String order = String.valueOf(st.nextId());
			st.list("orders").add(map("id", order, "userid", uid, "contentid", sub.get("id"), "type", e.buyType(sub),
					"paysource", source, "amount", amount(price), "status", "unpaid", "pubdate", now()));
			Map<String, Object> m = Call.ok(map("orderid", order));
			if (source.equals("1"))
				m.putAll(map("noncestr", UUID.randomUUID().toString().replace("-", ""), "packageValue", "Sign=WXPay",
						"partnerid", "", "prepayid", "wx" + order, "timeStamp", String.valueOf(now()), "sign", ""));
			else m.put("prestr", "out_trade_no=\"" + order + "\"&subject=\"" + sub.get("title") + "\"&total_fee=\"" + amount(price) + "\"");
			return m;
		});
	}

	// ---- lookups shared with ExamEndpoints

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String str(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
		return o == null ? "" : String.valueOf(o);
	}

	/** What content blocks show a reader: their text without its markup, and the names of their files. */
	static String shownText(Object blocks) {
		StringBuilder sb = new StringBuilder();
		if (blocks instanceof List)
			for (Object o : (List<?>) blocks) {
				Map<?, ?> b = (Map<?, ?>) o;
				sb.append(str(b.get("content")).replaceAll("<[^>]*>", "")).append(str(b.get("name"))).append('\n');
			}
		return sb.toString();
	}

	static double num(Object o) {
		try {
			return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int intOf(Object o) {
		return (int) num(o);
	}

	/** A money value: whole amounts as integers, others rounded to cents. */
	static Object amount(double d) {
		double r = Math.round(d * 100) / 100.0;
		return r == Math.rint(r) ? (Object) (long) r : r;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String uid(Call c) {
		Map<String, Object> u = c.user();
		return u == null ? null : str(u.get("id"));
	}

	static Map<String, Object> list(Call c, List<?> rows) {
		List<?> page = c.page(rows);
		Map<String, Object> m = Call.ok(page);
		m.put("list", page);
		return m;
	}

	static Map<String, Object> share(Call c, Object title, Object des, Object img, String link) {
		return map("title", title, "des", des, "img", img, "url", c.url(link.startsWith("/") ? link : "/" + link));
	}

	/** The pictures of a note or comment: src of each {id, src} in the posted JSON text; null if unreadable. */
	static List<Object> pics(String json) {
		List<Object> out = new ArrayList<>();
		if (json == null || json.trim().isEmpty()) return out;
		try {
			for (Object o : new Gson().fromJson(json, List.class)) out.add(((Map<?, ?>) o).get("src"));
			return out;
		} catch (RuntimeException e) {
			return null;
		}
	}

	List<Map<String, Object>> where(String key, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : st.list(key)) if (str(r.get(field)).equals(str(value))) out.add(r);
		return out;
	}

	/** The content list ("books", "videos", "papers", ...) holding this id, or null. */
	String kind(Object id) {
		for (String k : CONTENT) if (st.find(k, id) != null) return k;
		return null;
	}

	Map<String, Object> subject(Object id) {
		for (String k : SUBJECTS) if (st.find(k, id) != null) return st.find(k, id);
		return null;
	}

	/** The item a collect, note or comment names: a news article for collect type 4, else any content by id. */
	Map<String, Object> item(String type, Object id) {
		if (type.equals("4")) return st.find("news", id);
		String k = kind(id);
		return k == null ? null : st.find(k, id);
	}

	boolean paid(String uid, Object subjectId) {
		for (Map<String, Object> r : where("purchases", "contentid", subjectId)) if (str(r.get("userid")).equals(uid)) return true;
		return false;
	}

	/** Whether the user may use a subject or paper: not charged, or its subject bought. */
	boolean open(String uid, Map<String, Object> o) {
		return o == null || intOf(o.get("isfree")) != 1 || paid(uid, o.containsKey("subjectid") ? o.get("subjectid") : o.get("id"));
	}

	int collected(String uid, String type, Object id) {
		for (Map<String, Object> r : where("collects", "contentid", id))
			if (str(r.get("userid")).equals(uid) && type.equals(r.get("type"))) return 1;
		return 0;
	}

	/** A book's collect type (5 e-book, 6 教辅) follows the book, not the app's last-opened list (TypeManage.bookType). */
	String collectType(String type, String id) {
		return type.matches("5|6") && "books".equals(kind(id)) ? buyType(st.find("books", id)) : type;
	}

	boolean shared(String uid, Object id, Object channel) {
		for (Map<String, Object> r : where("shares", "contentid", id))
			if (str(r.get("userid")).equals(uid) && str(channel).equals(r.get("channel"))) return true;
		return false;
	}

	/** The price for this user: the list price less the discount of each channel the user shared it through. */
	double price(String uid, Map<String, Object> sub) {
		double p = num(sub.get("price"));
		for (Map<String, Object> r : st.list("sharepay")) if (shared(uid, sub.get("id"), r.get("type"))) p -= num(r.get("off"));
		return Math.max(0, p);
	}

	String buyType(Map<String, Object> sub) {
		switch (kind(sub.get("id"))) {
			case "books": return str(sub.get("type")).equals("2") ? "6" : "5";
			case "courses": return "7";
			case "exe_subjects": return "13";
			default: return "14";
		}
	}

	/** A user record about an item: the item's row keys, its own id, "userid" and "contentid". */
	Map<String, Object> record(String uid, Map<String, Object> it, Object contentid) {
		Map<String, Object> r = kind(contentid) != null ? row(uid, it)
				: map("title", it.get("title"), "des", it.get("des"), "pic", it.get("pic"), "pubdate", it.get("pubdate"),
						"click", it.get("click"), "_url", "/app/news/view?id=" + contentid);
		r.putAll(map("id", String.valueOf(st.nextId()), "userid", uid, "contentid", str(contentid)));
		return r;
	}

	/** The list row of any content item, with the keys EducationUtil.IntentForUrl needs to open it. */
	Map<String, Object> row(String uid, Map<String, Object> o) {
		String id = str(o.get("id")), k = kind(id);
		int i = SUBJECTS_LIST.indexOf(k);
		if (i >= 0)
			return map("id", id, "title", o.get("title"), "des", o.get("des"), "pic", o.get("pic"), "pubdate", o.get("pubdate"),
					"hot", o.get("hot"), "click", o.get("click"), "price", o.get("price"), "isfree", intOf(o.get("isfree")),
					"ispayed", paid(uid, id) ? 1 : 0, "_url", LINKS[i] + id);
		if (k.equals("questions"))
			return map("id", id, "title", o.get("content"), "des", o.get("sname"), "pic", "", "pubdate", "", "_url", "/app/question/view?id=" + id);
		Map<String, Object> sub = subject(o.get("subjectid"));
		Map<String, Object> r = map("id", id, "title", o.get("title"), "des", sub.get("title"), "pic", sub.get("pic"),
				"pubdate", sub.get("pubdate"), "isfree", intOf(o.get("isfree")), "ispayed", paid(uid, sub.get("id")) ? 1 : 0, "subjectId", sub.get("id"));
		if (k.equals("sections"))
			r.putAll(map("title", o.get("name"), "isfree", intOf(o.get("free")) == 1 ? 0 : intOf(sub.get("isfree")), "_url", "/app/book/view?id=" + id));
		else if (k.equals("videos"))
			r.putAll(map("des", o.get("des"), "pic", o.get("pic"), "click", intOf(o.get("click")), "_url", "/app/book/videoview?id=" + id,
					"attachurl", o.get("attachurl"), "videoType", kind(sub.get("id")).equals("courses") ? "classroom"
							: str(sub.get("type")).equals("2") ? "book" : "dianzibook"));
		else {
			boolean exam = kind(sub.get("id")).equals("exam_subjects");
			r.putAll(map("num", ((List<?>) o.get("ques")).size(), "usernum", usernum(uid, id), "dif", o.get("dif"),
					"hot", players(id), "_url", (exam ? "/app/paper/view?id=" : "/app/paper/view1?id=") + id));
		}
		return r;
	}

	/** Distinct questions of the paper the user has answered over all attempts. */
	int usernum(String uid, String paper) {
		List<Object> done = new ArrayList<>();
		for (Map<String, Object> a : where("answers", "paperid", paper))
			if (str(a.get("userid")).equals(uid))
				for (Object o : (List<?>) a.get("items")) {
					Map<?, ?> it = (Map<?, ?>) o;
					if (intOf(it.get("isdo")) == 1 && !done.contains(it.get("quesid"))) done.add(it.get("quesid"));
				}
		return done.size();
	}

	/** Distinct users who handed in the paper. */
	int players(String paper) {
		List<Object> users = new ArrayList<>();
		for (Map<String, Object> a : where("answers", "paperid", paper)) if (!users.contains(a.get("userid"))) users.add(a.get("userid"));
		return users.size();
	}

	/** The detail header of a subject (book, course, practice or exam subject), personalised for the session user. */
	Map<String, Object> header(Call c, Map<String, Object> s) {
		String uid = uid(c), id = str(s.get("id")), k = kind(id);
		Map<String, Object> d = row(uid, s);
		d.putAll(map("stitle", s.get("stitle"), "oldprice", s.get("oldprice"), "iscollect", collected(uid, k.equals("courses") ? "6" : buyType(s), id),
				"share", share(c, s.get("title"), s.get("des"), s.get("pic"), str(d.get("_url")))));
		List<Map<String, Object>> users = new ArrayList<>(), tuijian = new ArrayList<>(), rel = new ArrayList<>();
		List<Object> seen = new ArrayList<>();
		for (Map<String, Object> p : where("purchases", "contentid", id)) {
			Map<String, Object> u = st.find("users", p.get("userid"));
			if (u != null && !seen.contains(u.get("id")) && seen.add(u.get("id"))) users.add(map("name", u.get("name"), "faceurl", u.get("faceurl")));
		}
		List<Map<String, Object>> others = new ArrayList<>(st.list(k));
		others.sort((a, b) -> intOf(b.get("hot")) - intOf(a.get("hot")));
		for (Map<String, Object> o : others) {
			if (o == s) continue;
			Map<String, Object> r = row(uid, o);
			r.put("img", o.get("pic"));
			if (str(o.get("catid")).equals(str(s.get("catid"))) && rel.size() < 4) rel.add(r);
			else if (tuijian.size() < 4 && (!k.equals("books") || str(o.get("type")).equals(str(s.get("type"))))) tuijian.add(r);
		}
		d.putAll(map("user", users, "tuijian", tuijian, "rel", rel));
		return d;
	}

	/** A subject list filtered by catid (a category or its sub-category; unknown ids mean all), book type and keywords. */
	Map<String, Object> subjects(Call c, String key, String cats) {
		String uid = uid(c), type = str(c.param("type")), kw = str(c.param("keywords")), cat = str(c.param("catid"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> s : st.list(key))
			if ((type.isEmpty() || type.equals(str(s.get("type"))) || !key.equals("books")) && inCat(cats, str(s.get("catid")), cat)
					&& (str(s.get("title")).contains(kw) || str(s.get("des")).contains(kw)))
				rows.add(row(uid, s));
		return list(c, rows);
	}

	boolean inCat(String cats, String own, String cat) {
		if (cat.isEmpty() || cat.equals(own)) return true;
		for (Map<String, Object> top : st.list(cats))
			if (str(top.get("id")).equals(cat))
				for (Object o : (List<?>) top.getOrDefault("_child", Collections.emptyList()))
					if (str(((Map<?, ?>) o).get("id")).equals(own)) return true;
		return false;
	}

	/** Header in data plus chapter/section groups in item: course videos or practice papers. */
	Map<String, Object> tree(Call c, String key, String leaves) {
		Map<String, Object> s = st.find(key, c.param("id"));
		if (s == null) return Call.fail("内容不存在");
		if (c.intParam("page", 1) == 1) s.put("click", intOf(s.get("click")) + 1);
		Map<String, Object> m = Call.ok(header(c, s));
		m.put("item", c.page(groups(uid(c), str(s.get("id")), leaves)));
		return m;
	}

	/** Chapters (parentid "0") each followed by its sections (book sections or sub-groups), every group with its leaves. */
	List<Map<String, Object>> groups(String uid, String subjectId, String leaves) {
		boolean book = "books".equals(kind(subjectId));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> ch : where("chapters", "subjectid", subjectId))
			if (str(ch.get("parentid")).equals("0")) {
				out.add(group(uid, ch, "0", leaves));
				for (Map<String, Object> sub : book ? where("sections", "chapterid", ch.get("id")) : where("chapters", "parentid", ch.get("id")))
					out.add(group(uid, sub, str(ch.get("id")), leaves));
			}
		return out;
	}

	private Map<String, Object> group(String uid, Map<String, Object> node, String parent, String leaves) {
		List<Map<String, Object>> kids = new ArrayList<>();
		for (Map<String, Object> o : where(leaves, "groupid", node.get("id"))) kids.add(row(uid, o));
		return map("id", node.get("id"), "parentid", parent, "name", node.get("name"), "_child", kids);
	}
}
