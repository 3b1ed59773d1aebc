/*
 * Part of the backend stand-in (see Backend): the actions of account and info: validation codes, register,
 * login, password, real-name photo, feedback, news, doctor's suggestion.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

class Account {

	/** 短信验证码有效期：10分钟 */
	static final long CODE_LIFE = 10 * 60 * 1000L;

	static final String SENT = "验证码已通过短信发送";

	private static final Random random = new Random();

	static void register(Backend backend) {
		Data data = backend.data;

		// 登录：密码（客户端已做 MD5）与注册时的一致；没有密码时用短信验证码（type 0）
		backend.on("api_user_login.ac", req -> {
			JSONObject user = data.find("users", "loginName", req.text("loginName"));
			String pwd = req.raw("loginPwd") == null ? "" : req.text("loginPwd");
			JSONObject answer = new JSONObject();
			if (user == null) {
				answer.put("rs", 2);
				answer.put("message", "用户不存在");
			} else if (pwd.isEmpty()) {
				int rs = useCode(data, user.getString("loginName"), "0", req.text("validateNumber"));
				answer.put("rs", rs);
				if (rs == 1) {
					loggedIn(answer, user);
				}
			} else if (!user.getString("loginPwd").equals(pwd)) {
				answer.put("rs", 2);
				answer.put("message", "密码错误");
			} else {
				answer.put("rs", 1);
				loggedIn(answer, user);
			}
			return answer;
		});

		// 发送短信验证码：type 1 注册（号码须未注册），type 0 登录、找回密码（号码须已注册）
		backend.on("api_user_getValidateNumber.ac", req -> {
			String mobile = req.text("mobile");
			String type = req.text("type");
			boolean known = data.find("users", "loginName", mobile) != null;
			JSONObject answer = new JSONObject();
			answer.put("rs", 2);
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				answer.put("message", "手机号码不正确");
			} else if ("1".equals(type) && known) {
				answer.put("message", "该手机号码已注册");
			} else if (!"1".equals(type) && !known) {
				answer.put("message", "该手机号码尚未注册");
			} else {
				JSONObject sms = new JSONObject();
				sms.put("mobile", mobile);
				sms.put("type", type);
				sms.put("code", String.format("%06d", random.nextInt(1000000)));
				sms.put("time", System.currentTimeMillis());
				data.list("sms").add(sms);
				answer.put("rs", 1);
				answer.put("message", SENT);
			}
			return answer;
		});

		// 手机收到的最后一条验证码短信
		backend.on("stub/sms", req -> {
			JSONArray all = data.list("sms");
			for (int i = all.size() - 1; i >= 0; i--) {
				if (all.getJSONObject(i).getString("mobile").equals(req.raw("mobile"))) {
					return all.getJSONObject(i);
				}
			}
			return new JSONObject();
		});

		// 注册：号码未注册，验证码（type 1）正确且未过期
		backend.on("api_user_register.ac", req -> {
			String mobile = req.text("loginName");
			JSONObject answer = new JSONObject();
			if (data.find("users", "loginName", mobile) != null) {
				answer.put("rs", 2);
				answer.put("message", "该手机号码已注册");
				return answer;
			}
			int rs = useCode(data, mobile, "1", req.text("validateNumber"));
			answer.put("rs", rs);
			if (rs == 1) {
				newUser(data, mobile, req.text("loginPwd"));
				answer.put("message", "注册成功");
			} else {
				answer.put("message", codeMessage(rs));
			}
			return answer;
		});

		// 重设密码：2 号码未注册，3 验证码不正确，4 验证码不存在或已过期，1 成功
		backend.on("api_user_updateUserPwd.ac", req -> {
			JSONObject user = data.find("users", "loginName", req.text("loginName"));
			JSONObject answer = new JSONObject();
			if (user == null) {
				answer.put("rs", 2);
				return answer;
			}
			int rs = useCode(data, user.getString("loginName"), "0", req.text("validateNumber"));
			if (rs == 1) {
				user.put("loginPwd", req.text("loginPwd"));
			}
			answer.put("rs", rs);
			return answer;
		});

		// 上传身份证照片：存下照片，待审核
		backend.on("api_user_uploadIdcardUrl.ac", req -> {
			JSONObject user = data.user(req);
			JSONObject answer = new JSONObject();
			if (user == null || req.files("idcardFile").isEmpty()) {
				answer.put("rs", 0);
				answer.put("message", user == null ? "用户不存在" : "请选择身份证照片");
				return answer;
			}
			Request.Part photo = req.files("idcardFile").get(0);
			String url = backend.store("/upload/idcard/" + user.getString("userId") + "_" + data.nextId() + ".jpg",
					photo.content, "image/jpeg");
			user.put("idcardUrl", url);
			user.put("isRealNameCheck", "0");
			answer.put("rs", 1);
			answer.put("message", "上传成功");
			loggedIn(answer, user);
			return answer;
		});

		// 意见反馈
		backend.on("user_feedback.do", req -> {
			JSONObject answer = new JSONObject();
			String content = req.raw("feedback.content") == null ? "" : req.text("feedback.content");
			if (content.trim().isEmpty()) {
				answer.put("rs", 0);
				return answer;
			}
			JSONObject feedback = new JSONObject();
			feedback.put("content", content);
			feedback.put("email", req.text("feedback.email"));
			feedback.put("mobile", req.text("feedback.mobile"));
			data.list("feedbacks").add(feedback);
			answer.put("rs", 1);
			return answer;
		});

		// 资讯列表：按 newsType 过滤，分页
		backend.on("api_news_getNewsList.ac", req -> {
			String type = req.raw("newsType") == null ? null : req.text("newsType");
			int pageSize = req.num("pageSize", 20);
			JSONArray found = new JSONArray();
			for (Object o : data.list("news")) {
				JSONObject news = (JSONObject) o;
				if (type == null || type.equals(news.getString("newsType"))) {
					found.add(news);
				}
			}
			JSONArray rows = new JSONArray(Data.page(found, req, 20));
			JSONObject answer = new JSONObject();
			answer.put("rs", 1);
			answer.put("totalCnt", found.size());
			answer.put("totalPage", (found.size() + pageSize - 1) / pageSize);
			answer.put("newsList", rows);
			return answer;
		});

		// 资讯详情页（WebView 打开）：newsId 为 Base64
		backend.on("api_news_showNewsDetail.ac", req -> {
			JSONObject news = data.find("news", "newsId", req.text("newsId"));
			if (news == null) {
				return "<html><body><p>资讯不存在</p></body></html>";
			}
			return "<html><head><meta charset=\"GBK\"><title>" + news.getString("newsTitle") + "</title></head><body>"
					+ "<h2>" + news.getString("newsTitle") + "</h2><p>" + news.getString("createDate") + "</p>"
					+ "<img src=\"" + news.getString("imgUrl") + "\"/><p>" + news.getString("content") + "</p></body></html>";
		});

		// 医生建议：tjbgId 为 0 时取该用户最新的一份体检报告
		backend.on("health_doctorSuggestion.do", req -> {
			JSONObject user = data.user(req);
			int id = req.num("tjbgId", 0);
			JSONObject found = null;
			for (Object o : data.list("tjbgs")) {
				JSONObject tjbg = (JSONObject) o;
				if (user != null && user.getString("userId").equals(tjbg.getString("userId"))
						&& (id == 0 || id == tjbg.getIntValue("tjbgId"))) {
					found = tjbg;
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("rs", found == null ? 2 : 1);
			if (found != null) {
				answer.put("suggestion", found.getString("doctorSuggested"));
			}
			return answer;
		});

		// 医生在顾客的体检报告上写下建议（测试与演示用）：mobile、text 为明文
		backend.on("stub/tjbg", req -> {
			JSONObject tjbg = new JSONObject();
			tjbg.put("tjbgId", data.nextId());
			tjbg.put("userId", data.find("users", "loginName", req.raw("mobile")).getString("userId"));
			tjbg.put("doctorSuggested", req.raw("text"));
			data.list("tjbgs").add(tjbg);
			return tjbg;
		});

		// 店方为顾客开户（测试与演示用）：mobile、pwd 为明文
		backend.on("stub/user", req -> {
			JSONObject user = data.find("users", "loginName", req.raw("mobile"));
			if (user == null) {
				user = newUser(data, req.raw("mobile"), md5(req.raw("pwd")));
			}
			return user;
		});
	}

	/** The keys a successful login (or upload) answers with. */
	private static void loggedIn(JSONObject answer, JSONObject user) {
		answer.put("userId", user.getLong("userId"));
		answer.put("idcardUrl", user.getString("idcardUrl"));
		answer.put("isRealNameCheck", user.getString("isRealNameCheck"));
		answer.put("loginPwd", user.getString("loginPwd"));
	}

	/**
	 * Checks a code against the last one sent to this number for this use, and spends it when right:
	 * 1 right, 3 wrong, 4 none sent or older than ten minutes.
	 */
	private static int useCode(Data data, String mobile, String type, String code) {
		JSONArray all = data.list("sms");
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject sms = all.getJSONObject(i);
			if (sms.getString("mobile").equals(mobile) && sms.getString("type").equals(type)) {
				if (System.currentTimeMillis() - sms.getLongValue("time") > CODE_LIFE) {
					return 4;
				}
				if (!sms.getString("code").equals(code)) {
					return 3;
				}
				all.removeIf(o -> sms.get("mobile").equals(((JSONObject) o).get("mobile"))
						&& sms.get("type").equals(((JSONObject) o).get("type")));
				return 1;
			}
		}
		return 4;
	}

	private static String codeMessage(int rs) {
		return rs == 3 ? "短信验证码不正确" : "短信验证码不存在或已过10分钟有效期";
	}

	static JSONObject newUser(Data data, String mobile, String pwdHash) {
		JSONObject user = new JSONObject();
		user.put("userId", data.nextId());
		user.put("loginName", mobile);
		user.put("loginPwd", pwdHash);
		user.put("isRealNameCheck", "0");
		user.put("idcardUrl", "");
		data.list("users").add(user);
		return user;
	}

	/** The hex MD5 the app sends for a typed password. */
	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
