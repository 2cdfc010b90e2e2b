package com.calrerex.pocketmoney.server;

import com.calrerex.pocketmoney.server.StandInServer.Params;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.calrerex.pocketmoney.server.StandInServer.page;

/**
 * Part of the stand-in server (see StandInServer): the operations of the notice and points-record
 * screens (XMLGenerator.GetNoticeList, GetScoreFilterList, GetScoreRecordList).
 * User notices are the account's stored notices plus one per withdrawal; system notices are the
 * rows of table Notice with an empty Account; points records are the account's pay log.
 */
class NoticeScoreOperations {

	private final StandInServer s;

	private NoticeScoreOperations(StandInServer server) {
		s = server;
	}

	/** Registers the three operations; seeds the system notices and the filter pages once. */
	static void registerAll(StandInServer server) {
		final NoticeScoreOperations o = new NoticeScoreOperations(server);
		synchronized (server) {
			if (server.table("ScoreFilter").isEmpty()) {
				server.table("ScoreFilter").add(new Rec().set("Type", "1").set("Name", "全部").set("Condition", ""));
				server.table("ScoreFilter").add(new Rec().set("Type", "1").set("Name", "收入").set("Condition", "1"));
				server.table("ScoreFilter").add(new Rec().set("Type", "1").set("Name", "支出").set("Condition", "2"));
			}
			if (server.rowsOf("Notice", "Account", "").isEmpty()) {
				server.table("Notice").add(new Rec().set("Account", "").set("Title", "欢迎使用零花钱")
						.set("Content", "完成任务赚取积分，100积分可兑换1元。").set("CreateTime", "2024-05-01 09:00:00"));
				server.table("Notice").add(new Rec().set("Account", "").set("Title", "提现说明")
						.set("Content", "绑定微信或支付宝后即可提现，1个工作日内到账。").set("CreateTime", "2024-05-15 09:00:00"));
			}
		}
		server.register("GetNoticeList", o::notices);
		server.register("GetScoreFilterList", o::filters);
		server.register("GetScoreRecordList", o::records);
	}

	/** Type 1 = the notices of the account with Id UserId, otherwise the system notices; newest first. */
	Reply notices(Params p) {
		List<Rec> rows = new ArrayList<Rec>();
		if ("1".equals(p.s("Type"))) {
			Rec a = s.find("Account", "Id", p.s("UserId"));
			if (a == null) {
				return Reply.fail("用户不存在");
			}
			rows.addAll(s.rowsOf("Notice", "Account", a.s("Account")));
			for (Rec w : s.rowsOf("Withdrawal", "Account", a.s("Account"))) {
				boolean done = "1".equals(w.s("Status"));
				rows.add(new Rec().set("Title", done ? "提现已到账" : "提现申请已提交")
						.set("Content", "您申请提现" + w.s("Money") + "元（" + w.s("Integral") + "积分），"
								+ (done ? "已到账，请查收。" : "正在处理中。"))
						.set("CreateTime", w.s("CreateTime")));
			}
		} else {
			rows.addAll(s.rowsOf("Notice", "Account", ""));
		}
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : newestFirst(rows)) {
			out.add(StandInServer.pick(r, "Title", "Content", "CreateTime"));
		}
		return Reply.list(out);
	}

	/** The filter pages of the points records (Name = tab title, Condition = PayType or "" for all). */
	Reply filters(Params p) {
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec f : s.table("ScoreFilter")) {
			if (f.s("Type").equals(p.s("Type"))) {
				rows.add(StandInServer.pick(f, "Name", "Condition"));
			}
		}
		return rows.isEmpty() ? Reply.fail("没有该类记录") : Reply.list(rows);
	}

	/** The pay log of the account with Id UserId, of PayType Condition (all if empty), newest first, paged. */
	Reply records(Params p) {
		Rec a = s.find("Account", "Id", p.s("UserId"));
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		String condition = p.s("Condition");
		List<Rec> rows = new ArrayList<Rec>();
		List<Rec> logs = s.rowsOf("PayLog", "Account", a.s("Account"));
		for (Rec log : newestFirst(logs)) {
			if (condition.isEmpty() || condition.equals(log.s("PayType"))) {
				String remark = log.s("Remark").isEmpty() ? log.s("Title") : log.s("Title") + " " + log.s("Remark");
				rows.add(new Rec().set("UserName", a.s("Account")).set("OrderNo", "P" + (logs.size() - logs.indexOf(log)))
						.set("Remark", remark).set("CreateTime", log.s("CreateTime"))
						.set("ScoreValue", ("2".equals(log.s("PayType")) ? "-" : "") + log.s("Integral"))
						.set("Status", "0"));
			}
		}
		return Reply.list(page(rows, p));
	}

	private static List<Rec> newestFirst(List<Rec> rows) {
		List<Rec> out = new ArrayList<Rec>(rows);
		Collections.sort(out, new Comparator<Rec>() {
			@Override
			public int compare(Rec x, Rec y) {
				return y.s("CreateTime").compareTo(x.s("CreateTime"));
			}
		});
		return out;
	}
}
