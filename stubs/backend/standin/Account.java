/*
 * Part of the backend stand-in (see Backend): the actions of account and info: validation codes, register,
 * login, password, real-name photo, feedback, news, doctor's suggestion.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class Account {

	static void register(Backend backend) {
		Data data = backend.data;

		// 登录：密码（客户端已做 MD5）与注册时的一致
		backend.on("api_user_login.ac", req -> {
			JSONObject user = data.find("users", "loginName", req.text("loginName"));
			JSONObject answer = new JSONObject();
			if (user == null) {
				answer.put("rs", 2);
				answer.put("message", "用户不存在");
			} else if (!user.getString("loginPwd").equals(req.text("loginPwd"))) {
				answer.put("rs", 2);
				answer.put("message", "密码错误");
			} else {
				answer.put("rs", 1);
				answer.put("userId", user.getLong("userId"));
				answer.put("idcardUrl", user.getString("idcardUrl"));
				answer.put("isRealNameCheck", user.getString("isRealNameCheck"));
				answer.put("loginPwd", user.getString("loginPwd"));
			}
			return answer;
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
