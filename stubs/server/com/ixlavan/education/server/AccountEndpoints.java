package com.ixlavan.education.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Account and user endpoints: codes, registration, login, profile, messages, feedback, the user's lists. */
public class AccountEndpoints {
	static final String NO_LOGIN = "请先登录";
	private static final Random RANDOM = new Random();

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static void register(BackendServer s) {
		Store st = s.store;
		s.route("/app_index_mobilecode", c -> {
			String phone = c.param("phone"), type = c.param("type");
			if (phone == null || !phone.matches("1\\d{10}")) return Call.fail("请输入正确的手机号");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.list("mobilecodes").removeIf(r -> phone.equals(r.get("phone")) && String.valueOf(type).equals(r.get("type")));
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("phone", phone);
			r.put("type", String.valueOf(type));
			r.put("code", code);
			r.put("time", now());
			st.list("mobilecodes").add(r);
			System.out.println("[sms] code for " + phone + " (type " + type + "): " + code);
			return Call.ok(null);
		});
		s.route("/app_user_regist", c -> {
			String phone = c.param("phone") != null ? c.param("phone") : c.param("name"), pswd = c.param("pswd");
			if (phone == null || phone.isEmpty()) return Call.fail("请输入手机号");
			if (pswd == null || pswd.isEmpty()) return Call.fail("请输入密码");
			if (userByPhone(st, phone) != null) return Call.fail("该手机号已注册");
			if (!useCode(st, phone, null, c.param("mobilecode"))) return Call.fail("验证码错误或已过期");
			Map<String, Object> u = new LinkedHashMap<>();
			u.put("id", String.valueOf(st.nextId()));
			u.put("phone", phone);
			u.put("pswd", pswd);
			u.put("name", phone);
			u.put("faceurl", "/files/face.png");
			u.put("money", 0);
			u.put("birth", "");
			u.put("schoolid", "");
			u.put("zhuanyeid", "");
			u.put("regdate", now());
			st.list("users").add(u);
			for (Map<String, Object> m : st.list("newuser_messages")) message(st, u.get("id"), (String) m.get("content"), (String) m.get("_url"));
			c.login(u);
			return Call.ok(userData(c, st, u));
		});
		s.route("/app_user_resetpswd", c -> {
			String phone = c.param("phone"), pswd = c.param("newpswd");
			if (pswd == null || pswd.isEmpty()) return Call.fail("请输入密码");
			Map<String, Object> u = userByPhone(st, phone);
			if (u == null) return Call.fail("该手机号未注册");
			if (!useCode(st, phone, "5", c.param("mobilecode"))) return Call.fail("验证码错误或已过期");
			u.put("pswd", pswd);
			return Call.ok(userData(c, st, u));
		});
		s.route("/app_user_login", c -> {
			Map<String, Object> u = userByPhone(st, c.param("name"));
			if (u == null || !String.valueOf(u.get("pswd")).equals(c.param("pswd"))) return Call.fail("账号或密码错误");
			c.login(u);
			return Call.ok(userData(c, st, u));
		});
		s.route("/app_user_loginout", c -> {
			c.logout();
			return Call.ok(null);
		});
		s.route("/app_user_info", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			Map<String, Object> r = Call.ok(userData(c, st, u));
			r.put("school", st.list("schools"));
			r.put("zhuanye", st.list("zhuanye"));
			return r;
		});
		s.route("/app_user_edit", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			String name = c.param("name"), birth = c.param("birth"), school = c.param("schoolid"), major = c.param("zhuanyeid");
			if (name == null && birth == null && school == null && major == null) return Call.fail("没有要修改的内容");
			if (name != null && name.trim().isEmpty()) return Call.fail("请输入昵称");
			if (birth != null && !validDate(birth)) return Call.fail("生日格式不正确");
			if (school != null && st.find("schools", school) == null) return Call.fail("学校不存在");
			if (major != null && st.find("zhuanye", major) == null) return Call.fail("专业不存在");
			if (name != null) u.put("name", name.trim());
			if (birth != null) u.put("birth", birth);
			if (school != null) u.put("schoolid", school);
			if (major != null) u.put("zhuanyeid", major);
			return Call.ok(userData(c, st, u));
		});
		s.route("/app_user_faceimg", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			String path = c.saveFile("filename");
			if (path == null) return Call.fail("请选择图片");
			u.put("faceurl", path);
			Map<String, Object> r = Call.ok(userData(c, st, u));
			r.put("faceurl", c.url(path));
			return r;
		});
		s.route("/app_user_msglist", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> m : st.list("messages"))
				if (u.get("id").equals(m.get("userid"))) mine.add(m);
			mine = c.page(mine);
			for (Map<String, Object> m : mine) m.put("isread", true);
			return Call.ok(c.withUrls(mine));
		});
		s.route("/app_user_msgdel", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			Map<String, Object> m = st.find("messages", c.param("id"));
			if (m == null || !u.get("id").equals(m.get("userid"))) return Call.fail("消息不存在");
			st.list("messages").remove(m);
			return Call.ok(null);
		});
		s.route("/app_index_reback", c -> {
			String content = c.param("content");
			if (content == null || content.trim().isEmpty()) return Call.fail("请填写反馈内容");
			Map<String, Object> u = c.user(), f = new LinkedHashMap<>();
			f.put("id", String.valueOf(st.nextId()));
			f.put("userid", u == null ? "" : u.get("id"));
			f.put("content", content);
			f.put("pubdate", now());
			st.list("feedback").add(f);
			return Call.ok(f);
		});
		s.route("/app_user_subjectpaydata", c -> {
			Map<String, Object> u = c.user();
			if (u == null) return Call.fail(NO_LOGIN);
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> p : st.list("purchases"))
				if (u.get("id").equals(p.get("userid"))) mine.add(0, p);
			Map<String, Object> r = Call.ok(null);
			r.put("list", c.withUrls(c.page(mine)));
			return r;
		});
	}

	private static boolean validDate(String s) {
		try {
			java.time.LocalDate.parse(s, java.time.format.DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(java.time.format.ResolverStyle.STRICT));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static Map<String, Object> userByPhone(Store st, String phone) {
		for (Map<String, Object> u : st.list("users"))
			if (u.get("phone").equals(phone)) return u;
		return null;
	}

	/** Checks the code sent to phone (of the given type, or of any type when null) and uses it up; 10 minutes valid. */
	private static boolean useCode(Store st, String phone, String type, String code) {
		for (Map<String, Object> r : st.list("mobilecodes"))
			if (r.get("phone").equals(phone) && (type == null || type.equals(r.get("type"))) && r.get("code").equals(code)
					&& now() - ((Number) r.get("time")).longValue() <= 600) {
				st.list("mobilecodes").remove(r);
				return true;
			}
		return false;
	}

	/** The user as the app sees it: no password, absolute face URL, unread message count. */
	static Map<String, Object> userData(Call c, Store st, Map<String, Object> u) {
		Map<String, Object> d = c.withUrls(u);
		d.remove("pswd");
		int unread = 0;
		for (Map<String, Object> m : st.list("messages"))
			if (m.get("userid").equals(u.get("id")) && !Boolean.TRUE.equals(m.get("isread"))) unread++;
		d.put("msgcount", unread);
		return d;
	}

	/** Adds a message for the user; url is an EducationUtil.IntentForUrl link or null. For any endpoint (all run under the store lock). */
	public static void message(Store st, Object userid, String content, String url) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(st.nextId()));
		m.put("userid", String.valueOf(userid));
		m.put("title", content);
		m.put("content", content);
		m.put("_url", url == null ? "" : url);
		m.put("isread", false);
		m.put("pubdate", now());
		st.list("messages").add(0, m);
	}
}
