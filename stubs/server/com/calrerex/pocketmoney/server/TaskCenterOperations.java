package com.calrerex.pocketmoney.server;

import com.calrerex.pocketmoney.server.StandInServer.Params;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.calrerex.pocketmoney.server.StandInServer.now;
import static com.calrerex.pocketmoney.server.StandInServer.page;
import static com.calrerex.pocketmoney.server.StandInServer.pick;

/**
 * Part of the stand-in server (see StandInServer): the operations of the task center
 * (xml/XMLGenerator GetBannerList, GetTaskCenterList, GetTaskCenterRecordList, GetTaskStepDetail,
 * AddTaskStepTrade, SubmitTaskStep, GetNewbieTaskList), answered from the server's tables. Adds its own
 * seed rows: Banner, WebTask (web and invite tasks), TaskStep (the steps of the seeded tasks, Integral per
 * step, TimeLimit "200,N" = N minutes of use, "100,0" = none); a done step is a StepDone row, and a trade
 * whose steps are all done is done.
 */
class TaskCenterOperations {

	private final StandInServer s;

	private TaskCenterOperations(StandInServer server) {
		s = server;
	}

	static void registerAll(StandInServer server) {
		final TaskCenterOperations o = new TaskCenterOperations(server);
		synchronized (server) {
			o.seed(server.getUrl());
		}
		server.register("GetBannerList", o::banners);
		server.register("GetTaskCenterList", o::tasks);
		server.register("GetTaskCenterRecordList", o::records);
		server.register("GetTaskStepDetail", o::detail);
		server.register("AddTaskStepTrade", o::start);
		server.register("SubmitTaskStep", o::submit);
		server.register("GetNewbieTaskList", o::newbie);
	}

	private void seed(String base) {
		s.table("Banner").add(new Rec().set("Id", "1").set("Type", 600).set("Title", "邀请好友赚零花钱")
				.set("ImgUrl", base + "/files/banner1.png").set("LinkUrl", base + "/web/invite.html"));
		s.table("Banner").add(new Rec().set("Id", "2").set("Type", 600).set("Title", "新手必看")
				.set("ImgUrl", base + "/files/banner2.png").set("LinkUrl", base + "/web/guide.html"));
		s.table("File").add(new Rec().set("Name", "banner1.png").set("Color", "F4A340"));
		s.table("File").add(new Rec().set("Name", "banner2.png").set("Color", "4FA3E0"));
		s.table("WebTask").add(new Rec().set("GUID", "web-0001").set("Title", "填写问卷").set("Remark", "回答5个问题")
				.set("Integral", 30).set("Quantity", 1000).set("ImgUrl", base + "/files/notebook.png")
				.set("Url", base + "/web/survey.html"));
		s.table("WebTask").add(new Rec().set("GUID", "web-0002").set("Title", "邀请好友").set("Remark", "每邀请一位好友得1元")
				.set("Integral", 100).set("Quantity", 1000).set("ImgUrl", base + "/files/reader.png")
				.set("Url", "other://invite"));
		for (Rec t : s.table("Task")) {
			String guid = t.s("GUID");
			int reward = Operations.reward(t);
			s.table("TaskStep").add(new Rec().set("AGUID", guid).set("Code", guid.substring(guid.length() - 4) + "01")
					.set("Order", 1).set("Name", "下载安装并打开").set("Integral", reward / 2).set("TimeLimit", "100,0"));
			s.table("TaskStep").add(new Rec().set("AGUID", guid).set("Code", guid.substring(guid.length() - 4) + "02")
					.set("Order", 2).set("Name", "试玩3分钟").set("Integral", reward - reward / 2).set("TimeLimit", "200,3"));
			t.set("Screenshots", t.s("ImgUrl") + "," + t.s("ImgUrl"));
		}
	}

	Reply banners(Params p) {
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec b : s.rowsOf("Banner", "Type", p.s("Type"))) {
			rows.add(pick(b, "Id", "Type", "Title", "ImgUrl", "LinkUrl"));
		}
		return Reply.list(rows);
	}

	/** The account's trade of a task, or null. */
	private Rec trade(Rec account, String taskGuid) {
		if (account != null) {
			for (Rec trade : s.rowsOf("Trade", "AGUID", taskGuid)) {
				if (trade.s("Account").equals(account.s("Account"))) {
					return trade;
				}
			}
		}
		return null;
	}

	private Rec row(Rec t, Rec trade) {
		return pick(t, "GUID", "Title", "ImgUrl", "Remark", "Quantity", "Url", "Packet", "PacketName", "Size", "Screenshots")
				.set("Integral", t.s("Url").isEmpty() ? Operations.reward(t) : t.i("Integral"))
				.set("IsStarted", trade != null ? 1 : 0)
				.set("IsFinished", trade != null && Operations.TRADE_DONE.equals(trade.s("Status")) ? 1 : 0);
	}

	Reply tasks(Params p) {
		Rec account = s.findAccount(p.s("Phone"));
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec t : Operations.sorted(s.table("Task"), "Order", false)) {
			if (!Operations.over(t)) {
				rows.add(row(t, trade(account, t.s("GUID"))));
			}
		}
		for (Rec t : s.table("WebTask")) {
			rows.add(row(t, null));
		}
		return Reply.list(page(rows, p));
	}

	Reply records(Params p) {
		Rec account = s.findAccount(p.s("Phone"));
		if (account == null) {
			return Reply.fail("请先登录");
		}
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec trade : Operations.sorted(s.rowsOf("Trade", "Account", account.s("Account")), "CreateTime", true)) {
			Rec t = s.find("Task", "GUID", trade.s("AGUID"));
			if (t != null) {
				rows.add(row(t, trade));
			}
		}
		return Reply.list(page(rows, p));
	}

	private List<Rec> steps(String taskGuid) {
		return Operations.sorted(s.rowsOf("TaskStep", "AGUID", taskGuid), "Order", false);
	}

	private boolean stepDone(Rec account, Rec step) {
		if (account != null) {
			for (Rec done : s.rowsOf("StepDone", "Code", step.s("Code"))) {
				if (done.s("Account").equals(account.s("Account"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The first step not done yet, or null when all are done. */
	private Rec currentStep(Rec account, String taskGuid) {
		for (Rec step : steps(taskGuid)) {
			if (!stepDone(account, step)) {
				return step;
			}
		}
		return null;
	}

	Reply detail(Params p) {
		Rec t = s.find("Task", "GUID", p.s("GUID"));
		if (t == null) {
			return Reply.fail("任务不存在");
		}
		Rec account = s.find("Account", "Id", p.s("UserId"));
		Map<String, Object> row = new LinkedHashMap<String, Object>(row(t, trade(account, t.s("GUID"))));
		row.put("Subtitle", "剩余" + t.s("Quantity") + "份");
		Rec current = currentStep(account, t.s("GUID"));
		List<Rec> steps = new ArrayList<Rec>();
		for (Rec step : steps(t.s("GUID"))) {
			steps.add(pick(step, "Code", "Name", "Integral", "TimeLimit").set("IsDone", stepDone(account, step) ? 1 : 0)
					.set("IsCurrent", step == current ? 1 : 0));
			if (step.s("TimeLimit").startsWith("200,")) {
				row.put("IsOpenTask", 1);
			}
		}
		row.put("Steps", steps);
		return Reply.ok(row);
	}

	Reply start(Params p) {
		Rec t = s.find("Task", "GUID", p.s("AGUID"));
		Rec account = s.find("Account", "Id", p.s("UserId"));
		if (t == null) {
			return Reply.fail("任务不存在");
		}
		if (account == null) {
			return Reply.fail("用户不存在");
		}
		Rec trade = trade(account, t.s("GUID"));
		if (trade != null) {
			return Operations.TRADE_STARTED.equals(trade.s("Status")) ? Reply.ok(new Rec().set("GUID", trade.s("GUID")))
					: Reply.fail("您已经做过这个任务了");
		}
		if (Operations.over(t)) {
			return Reply.fail("任务已结束");
		}
		if (t.i("Quantity") <= 0) {
			return Reply.fail("任务已被领完");
		}
		t.set("Quantity", t.i("Quantity") - 1).set("UserCollection", t.i("UserCollection") + 1);
		trade = new Rec().set("GUID", UUID.randomUUID().toString()).set("AGUID", t.s("GUID"))
				.set("Account", account.s("Account")).set("Device", p.s("Device")).set("Status", Operations.TRADE_STARTED)
				.set("CreateTime", now()).set("Integral", Operations.reward(t)).set("Money", Operations.yuan(Operations.reward(t)));
		s.table("Trade").add(trade);
		return Reply.ok(new Rec().set("GUID", trade.s("GUID")));
	}

	Reply submit(Params p) {
		Rec account = s.find("Account", "Id", p.s("UserId"));
		Rec trade = trade(account, p.s("AGUID"));
		if (trade == null || !Operations.TRADE_STARTED.equals(trade.s("Status"))) {
			return Reply.fail("请先开始这个任务");
		}
		Rec current = currentStep(account, p.s("AGUID"));
		if (current == null || !current.s("Code").equals(p.s("Code"))) {
			return Reply.fail("请按顺序完成任务步骤");
		}
		s.table("StepDone").add(new Rec().set("Account", account.s("Account")).set("AGUID", p.s("AGUID"))
				.set("Code", current.s("Code")).set("CreateTime", now()));
		Rec t = s.find("Task", "GUID", p.s("AGUID"));
		s.addPoints(account, current.i("Integral"), t == null ? "任务奖励" : t.s("Title"), "", current.s("Name"));
		if (currentStep(account, p.s("AGUID")) == null) {
			trade.set("Status", Operations.TRADE_DONE).set("FinishTime", now());
		}
		return Reply.ok();
	}

	Reply newbie(Params p) {
		Rec a = s.findAccount(p.s("Account"));
		if (a == null) {
			return Reply.fail("请先登录");
		}
		boolean taskDone = false;
		for (Rec trade : s.rowsOf("Trade", "Account", a.s("Account"))) {
			taskDone |= Operations.TRADE_DONE.equals(trade.s("Status"));
		}
		boolean wallDone = false;
		for (Rec log : s.rowsOf("PayLog", "Account", a.s("Account"))) {
			wallDone |= "1".equals(log.s("PayType")) && !log.s("PayForm").isEmpty();
		}
		String base = s.getUrl() + "/files/";
		List<Rec> rows = new ArrayList<Rec>();
		rows.add(newbieRow(1001, "完善个人资料", base + "notebook.png", 20,
				!a.s("Name").isEmpty() && !a.s("HeadPortrait").isEmpty() && !a.s("Addr").isEmpty()));
		rows.add(newbieRow(1002, "邀请一位好友", base + "reader.png", 100, a.i("InviteCount") > 0));
		rows.add(newbieRow(1003, "完成一个高额任务", base + "weather.png", 50, taskDone));
		rows.add(newbieRow(1004, "完成一个联盟任务", base + "pedometer.png", 50, wallDone));
		return Reply.list(rows);
	}

	private static Rec newbieRow(int type, String name, String image, int reward, boolean done) {
		return new Rec().set("Type", type).set("Name", name).set("ImgUrl", image).set("Integral", reward)
				.set("IsDone", done ? 1 : 0);
	}
}
