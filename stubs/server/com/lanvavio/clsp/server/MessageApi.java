package com.lanvavio.clsp.server;

import com.lanvavio.clsp.server.Server.Fail;
import com.lanvavio.clsp.server.State.Account;
import com.lanvavio.clsp.server.State.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 替身后台：我的消息（列表、未读数、标为已读、清空）。消息由其它接口的事件产生（注册、改密码、换手机号……）。
 */
public class MessageApi {
	static final int PAGE_SIZE = 10;

	static void routes() {
		Server.on("user/msg/myMsg", MessageApi::myMsg);
		Server.on("user/msg/nonReadCount", MessageApi::nonReadCount);
		Server.on("user/msg/markRead", MessageApi::markRead);
		Server.on("user/msg/cleanAll", MessageApi::cleanAll);
	}

	/** 新的在前，每页 10 条 */
	static JSONObject myMsg(Call c) throws Exception {
		Account a = c.needUser();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = a.messages.size() - 1; i >= 0; i--) {
			Message m = a.messages.get(i);
			JSONObject o = new JSONObject();
			o.put("messageID", String.valueOf(m.id));
			o.put("messageTitle", m.title);
			o.put("messageContent", m.content);
			o.put("createTime", m.createTime);
			o.put("isReader", m.read);
			items.add(o);
		}
		return Server.ok("", Server.page(items, c.getInt("pageNo", 1), PAGE_SIZE));
	}

	static JSONObject nonReadCount(Call c) throws Exception {
		Account a = c.needUser();
		int count = 0;
		for (Message m : a.messages) {
			if (!m.read) {
				count++;
			}
		}
		return Server.ok("", new JSONObject().put("count", count));
	}

	static JSONObject markRead(Call c) throws Exception {
		Account a = c.needUser();
		String id = c.get("messageID", "");
		for (Message m : a.messages) {
			if (String.valueOf(m.id).equals(id)) {
				m.read = true;
				return Server.ok("");
			}
		}
		throw new Fail("消息不存在");
	}

	static JSONObject cleanAll(Call c) throws Exception {
		Account a = c.needUser();
		a.messages.clear();
		return Server.ok("消息已清空");
	}
}
