package com.calrerex.pocketmoney.server;

import com.calrerex.pocketmoney.server.StandInServer.Params;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static com.calrerex.pocketmoney.server.StandInServer.now;
import static com.calrerex.pocketmoney.server.StandInServer.page;
import static com.calrerex.pocketmoney.server.StandInServer.pick;

/**
 * Part of the stand-in server (see StandInServer): the operations that xml/XMLGenerator builds, one
 * handler each, answered from the server's tables with the field names xml/XMLResolver reads.
 */
class Operations {

	static final String TRADE_STARTED = "1";
	static final String TRADE_DONE = "2";

	private final StandInServer s;

	private Operations(StandInServer server) {
		s = server;
	}

	static void registerAll(StandInServer server) {
		final Operations o = new Operations(server);
		server.register("UserLogin", o::userLogin);
		server.register("AutoLogin", o::autoLogin);
		server.register("GetUserDetails", o::userDetails);
		server.register("UserRegister", o::register);
		server.register("FindOrUpdatePassword", o::password);
		server.register("SendCaptcha", o::sendCaptcha);
		server.register("AddFeedBack", o::feedback);
		server.register("GetAppVersion", o::version);
		server.register("GetCityList", o::cities);
		server.register("UpdateUserInfo", o::updateUser);
		server.register("GetAssignmentList", o::tasks);
		server.register("GetAssignmentDetails", o::taskDetail);
		server.register("AddAssignmentTrade", o::startTask);
		server.register("ConfirmAssignmentTrade", o::confirmTask);
		server.register("GetAssignmentTradeList", o::trades);
		server.register("UserWithdraw", o::withdraw);
		server.register("IntegralUp", o::integralUp);
		server.register("GetApplication", o::apps);
		server.register("GetPayLogList", o::payLog);
		server.register("GetLotteryRecord", o::lottery);
		server.register("CheckScratchOffCode", o::scratchCode);
		server.register("AddInvitation", o::invite);
	}

	// ---------------------------------------------------------------- accounts

	/** The account row that login, details and register answer (money = points / 100). */
	Rec accountRow(Rec a) {
		s.rollDay(a);
		Rec row = pick(a, "Id", "Account", "Name", "Status", "Phone", "Sex", "HeadPortrait");
		row.set("CityArr", cityName(a.s("CityArr")));
		row.set("Addr", a.s("Addr")).set("CreateTime", a.s("CreateTime")).set("LoginTime", a.s("LoginTime"));
		row.set("WXAccount", a.s("WXAccount")).set("AliPayAccount", a.s("AliPayAccount")).set("Device", a.s("Device"));
		row.set("Integral", a.i("Integral")).set("TodayIntegral", a.i("TodayIntegral"));
		row.set("IntegralEarning", a.i("IntegralEarning"));
		row.set("AllMoney", yuan(a.i("Integral"))).set("TodayMoney", yuan(a.i("TodayIntegral")));
		row.set("TotalEarning", yuan(a.i("IntegralEarning")));
		row.set("InvitationCode", a.s("InvitationCode")).set("PwdType", a.s("PwdType"));
		return row;
	}

	static String yuan(int points) {
		return String.format("%d.%02d", points / 100, Math.abs(points % 100));
	}

	/** "provId,cityId" or "provId" -> 广东省广州市 / 北京市. */
	String cityName(String ids) {
		StringBuilder sb = new StringBuilder();
		String last = "";
		for (String id : ids.split(",")) {
			Rec r = s.find("Region", "Id", id.trim());
			if (r != null && !r.s("Name").equals(last)) {
				sb.append(r.s("Name"));
				last = r.s("Name");
			}
		}
		return sb.toString();
	}

	Reply userLogin(Params p) {
		Rec a = s.findAccount(p.s("UserName"));
		if (a == null || !a.s("Password").equals(p.s("Password"))) {
			return Reply.fail("账号或密码错误");
		}
		a.set("LoginTime", now());
		return Reply.ok(accountRow(a));
	}

	Reply autoLogin(Params p) {
		Rec found = null;
		for (Rec a : s.table("Account")) {
			if (!p.s("Device").isEmpty() && p.s("Device").equals(a.s("Device"))
					&& (found == null || a.s("LoginTime").compareTo(found.s("LoginTime")) > 0)) {
				found = a;
			}
		}
		if (found == null) {
			return Reply.fail("该设备没有登录过的账号");
		}
		found.set("LoginTime", now());
		return Reply.ok(accountRow(found));
	}

	Reply userDetails(Params p) {
		Rec a = s.findAccount(p.s("UserName"));
		return a == null ? Reply.fail("用户不存在") : Reply.ok(accountRow(a));
	}

	Reply register(Params p) {
		String phone = p.s("Phone");
		if (phone.isEmpty() || p.s("Password").isEmpty()) {
			return Reply.fail("手机号码和密码不能为空");
		}
		if (s.findAccount(phone) != null) {
			return Reply.fail("该手机号码已注册");
		}
		int id = 10000;
		for (Rec a : s.table("Account")) {
			id = Math.max(id, a.i("Id"));
		}
		Rec a = new Rec().set("Id", id + 1).set("Account", phone).set("Phone", phone).set("Password", p.s("Password"))
				.set("Name", phone).set("Status", "1").set("Sex", "0").set("Device", p.s("Device"))
				.set("System", p.s("System")).set("MachineType", p.s("MachineType")).set("CreateTime", now())
				.set("LoginTime", now()).set("Integral", 0).set("TodayIntegral", 0).set("IntegralEarning", 0)
				.set("PwdType", "1");
		s.table("Account").add(a);
		return Reply.ok(accountRow(a));
	}

	Reply password(Params p) {
		Rec a = s.findAccount(p.s("Phone"));
		if (a == null) {
			return Reply.fail("该手机号码尚未注册");
		}
		if ("1".equals(p.s("Type"))) {
			return Reply.ok();
		}
		if ("2".equals(p.s("Type"))) {
			if (p.s("Password").isEmpty()) {
				return Reply.fail("密码不能为空");
			}
			a.set("Password", p.s("Password"));
			return Reply.ok();
		}
		return Reply.fail("未知的类型: " + p.s("Type"));
	}

	Reply sendCaptcha(Params p) {
		if (p.s("Phone").isEmpty() || p.s("Code").isEmpty()) {
			return Reply.fail("手机号码或验证码为空");
		}
		s.table("Captcha").add(new Rec().set("Phone", p.s("Phone")).set("Code", p.s("Code")).set("CreateTime", now()));
		return Reply.ok();
	}

	Reply feedback(Params p) {
		if (p.s("Content").isEmpty()) {
			return Reply.fail("反馈内容不能为空");
		}
		s.table("Feedback").add(new Rec().set("AppName", p.s("AppName")).set("Score", p.s("Score"))
				.set("Content", p.s("Content")).set("Account", p.s("Account")).set("Phone", p.s("Phone"))
				.set("CreateTime", now()));
		return Reply.ok();
	}

	Reply version(Params p) {
		List<Rec> versions = s.table("Version");
		if (versions.isEmpty()) {
			return Reply.fail("暂无版本信息");
		}
		return Reply.ok(pick(versions.get(versions.size() - 1), "Num", "Version", "Url", "Remark"));
	}

	Reply cities(Params p) {
		String parent = p.s("Parent").isEmpty() ? "0" : p.s("Parent");
		if (!"0".equals(parent) && s.find("Region", "Id", parent) == null) {
			return Reply.fail("省份不存在");
		}
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec r : s.table("Region")) {
			if (r.s("Parent").equals(parent)) {
				rows.add(pick(r, "Id", "Name"));
			}
		}
		return Reply.list(rows);
	}

	Reply updateUser(Params p) {
		Rec a = s.findAccount(p.s("Account"));
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		if (p.has("Name")) {
			if (p.s("Name").isEmpty()) {
				return Reply.fail("昵称不能为空");
			}
			a.set("Name", p.s("Name"));
		}
		if (p.has("CityArr")) {
			a.set("CityArr", p.s("CityArr"));
		}
		if (p.has("Addr")) {
			a.set("Addr", p.s("Addr"));
		}
		return Reply.ok();
	}

	// ---------------------------------------------------------------- tasks

	static boolean over(Rec task) {
		return !"1".equals(task.s("Status")) || task.s("LastTime").compareTo(now()) < 0;
	}

	Reply tasks(Params p) {
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec t : sorted(s.table("Task"), "Order", false)) {
			if (!over(t)) {
				rows.add(pick(t, "GUID", "Title", "Packet", "UserCollection", "Quantity", "StartTime", "LastTime",
						"ImgUrl", "Remark", "Size", "PacketName", "Integral", "IsRecommend", "Type", "Status"));
			}
		}
		return Reply.list(page(rows, p));
	}

	Reply taskDetail(Params p) {
		Rec t = s.find("Task", "GUID", p.s("GUID"));
		if (t == null) {
			return Reply.fail("任务不存在");
		}
		return Reply.ok(pick(t, "GUID", "FormAccount", "Status", "Title", "Platform", "Packet", "Price", "SJCollection",
				"UserCollection", "Quantity", "StartTime", "LastTime", "Order", "ImgUrl", "CreateTime", "AddAdmin",
				"Remark", "Size", "PacketName", "UserIntegral", "Integral"));
	}

	Reply startTask(Params p) {
		Rec t = s.find("Task", "GUID", p.s("AGUID"));
		Rec a = s.findAccount(p.s("Account"));
		if (t == null) {
			return Reply.fail("任务不存在");
		}
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		for (Rec trade : s.table("Trade")) {
			if (!trade.s("AGUID").equals(t.s("GUID"))) {
				continue;
			}
			boolean mine = trade.s("Account").equals(a.s("Account"));
			if (mine && TRADE_STARTED.equals(trade.s("Status"))) {
				return Reply.ok(new Rec().set("GUID", trade.s("GUID")));
			}
			if (mine || (!p.s("Device").isEmpty() && p.s("Device").equals(trade.s("Device")))) {
				return Reply.fail("您已经做过这个任务了");
			}
		}
		if (over(t)) {
			return Reply.fail("任务已结束");
		}
		if (t.i("Quantity") <= 0) {
			return Reply.fail("任务已被领完");
		}
		t.set("Quantity", t.i("Quantity") - 1).set("UserCollection", t.i("UserCollection") + 1);
		Rec trade = new Rec().set("GUID", UUID.randomUUID().toString()).set("AGUID", t.s("GUID"))
				.set("Account", a.s("Account")).set("Device", p.s("Device")).set("Status", TRADE_STARTED)
				.set("CreateTime", now()).set("Integral", reward(t)).set("Money", yuan(reward(t)));
		s.table("Trade").add(trade);
		return Reply.ok(new Rec().set("GUID", trade.s("GUID")));
	}

	static int reward(Rec task) {
		return task.i("UserIntegral") > 0 ? task.i("UserIntegral") : task.i("Integral");
	}

	Reply confirmTask(Params p) {
		Rec trade = s.find("Trade", "GUID", p.s("GUID"));
		if (trade == null || !trade.s("Account").equals(p.s("Account"))) {
			return Reply.fail("任务记录不存在");
		}
		if (!TRADE_STARTED.equals(trade.s("Status"))) {
			return Reply.fail("任务已经确认过了");
		}
		Rec a = s.findAccount(trade.s("Account"));
		Rec t = s.find("Task", "GUID", trade.s("AGUID"));
		trade.set("Status", TRADE_DONE).set("FinishTime", now());
		s.addPoints(a, trade.i("Integral"), t == null ? "任务奖励" : t.s("Title"), "", "完成任务");
		return Reply.ok();
	}

	Reply trades(Params p) {
		String day = p.s("StartTime");
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec trade : sorted(s.rowsOf("Trade", "Account", p.s("Account")), "FinishTime", true)) {
			if (!TRADE_DONE.equals(trade.s("Status")) || (!day.isEmpty() && !trade.s("FinishTime").startsWith(day))) {
				continue;
			}
			Rec t = s.find("Task", "GUID", trade.s("AGUID"));
			Rec row = t == null ? new Rec() : pick(t, "Title", "Packet", "ImgUrl", "Remark");
			row.set("GUID", trade.s("GUID")).set("AGUID", trade.s("AGUID")).set("Money", trade.s("Money"))
					.set("Status", trade.s("Status")).set("CreateTime", trade.s("FinishTime"))
					.set("Integral", trade.s("Integral"));
			rows.add(row);
		}
		return Reply.list(page(rows, p));
	}

	// ---------------------------------------------------------------- points

	Reply withdraw(Params p) {
		return withdraw(s, s.findAccount(p.s("Account")), p);
	}

	/** Withdraws whole yuan (100 points each) to WeChat (PayForm 3) or Alipay (1), whichever is bound. */
	static Reply withdraw(StandInServer s, Rec a, Params p) {
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		int money = p.i("Money", 0);
		if (money < 1) {
			return Reply.fail("提现金额至少1元");
		}
		if ("3".equals(p.s("PayForm")) && a.s("WXAccount").isEmpty()) {
			return Reply.fail("请先绑定微信");
		}
		if ("1".equals(p.s("PayForm")) && a.s("AliPayAccount").isEmpty()) {
			return Reply.fail("请先绑定支付宝");
		}
		if ((long) money * 100 > a.i("Integral")) {
			return Reply.fail("零花钱余额不足");
		}
		s.addPoints(a, -money * 100, "提现", "", money + "元");
		s.table("Withdrawal").add(new Rec().set("GUID", UUID.randomUUID().toString()).set("Account", a.s("Account"))
				.set("Money", money).set("Integral", money * 100).set("PayForm", p.s("PayForm"))
				.set("Platform", p.s("Platform")).set("Status", "0").set("CreateTime", now()));
		return Reply.ok();
	}

	/** Sign = MD5 of the sorted non-empty Account/Integral/Source pairs + "key=" + API key (CAtXMLItem.GetSignedString). */
	Reply integralUp(Params p) {
		Map<String, String> signed = new TreeMap<String, String>();
		for (String k : new String[]{"Account", "Integral", "Source"}) {
			if (!p.s(k).isEmpty()) {
				signed.put(k, p.s(k));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(s.config("ApiKey"));
		if (!StandInServer.md5Upper(sb.toString()).equalsIgnoreCase(p.s("Sign"))) {
			return Reply.fail("签名错误");
		}
		Rec a = s.findAccount(p.s("Account"));
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		int points = p.i("Integral", 0);
		if (points <= 0) {
			return Reply.fail("积分必须大于0");
		}
		s.addPoints(a, points, "积分墙奖励", p.s("Source"), "");
		return Reply.ok();
	}

	Reply apps(Params p) {
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec app : sorted(s.table("App"), "RecommendGrade", true)) {
			if (app.i("RecommendGrade") >= 1) {
				rows.add(pick(app, "GUID", "Title", "Packet", "PacketName", "ImgUrl", "Remark", "Size", "DCount",
						"RecommendGrade", "StartTime", "LastTime"));
			}
		}
		return Reply.list(page(rows, p));
	}

	Reply payLog(Params p) {
		if (s.findAccount(p.s("Account")) == null) {
			return Reply.fail("用户不存在");
		}
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec log : sorted(s.rowsOf("PayLog", "Account", p.s("Account")), "CreateTime", true)) {
			rows.add(pick(log, "Title", "Remark", "PayType", "Integral", "CreateTime", "PayForm"));
		}
		return Reply.list(page(rows, p));
	}

	/** IsWinning "" = all records, "0" = lottery draws (Category 0 spent / 1 won), "1" = wins only. */
	Reply lottery(Params p) {
		if (s.findAccount(p.s("Account")) == null) {
			return Reply.fail("用户不存在");
		}
		String kind = p.s("IsWinning");
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec r : sorted(s.rowsOf("Lottery", "Account", p.s("Account")), "LotteryTime", true)) {
			String cat = r.s("Category");
			if (kind.isEmpty() || ("0".equals(kind) && !"2".equals(cat)) || ("1".equals(kind) && "1".equals(cat))) {
				rows.add(pick(r, "EventName", "PrizeName", "PrizeType", "UseIntegral", "PrizeIntegral", "LotteryTime",
						"IsGrant", "Category", "Remark"));
			}
		}
		return Reply.list(page(rows, p));
	}

	Reply scratchCode(Params p) {
		Rec code = s.find("ScratchCode", "Code", p.s("Code"));
		if (code == null) {
			return Reply.fail("刮刮卡码无效");
		}
		if ("1".equals(code.s("Used"))) {
			return Reply.fail("该刮刮卡码已使用");
		}
		return Reply.ok(pick(code, "Code", "Integral"));
	}

	/**
	 * Code = the inviter's Id; once per invitee, who gets the red packet (Config InviteReward points).
	 * Code "0" (没有邀请码) is the invitee declining: kept as the code, with no inviter and no reward.
	 */
	Reply invite(Params p) {
		Rec a = s.findAccount(p.s("Account"));
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		if (!a.s("InvitationCode").isEmpty()) {
			return Reply.fail("您已经填写过邀请码了");
		}
		if ("0".equals(p.s("Code"))) {
			a.set("InvitationCode", "0");
			return Reply.ok();
		}
		Rec inviter = s.find("Account", "Id", p.s("Code"));
		if (inviter == null) {
			return Reply.fail("邀请码不存在");
		}
		if (inviter == a) {
			return Reply.fail("不能填写自己的邀请码");
		}
		a.set("InvitationCode", inviter.s("Id"));
		inviter.set("InviteCount", inviter.i("InviteCount") + 1);
		s.table("Invitation").add(new Rec().set("Account", a.s("Account")).set("Code", inviter.s("Id"))
				.set("Inviter", inviter.s("Account")).set("CreateTime", now()));
		int reward = Integer.parseInt("0" + s.config("InviteReward"));
		if (reward > 0) {
			s.addPoints(a, reward, "邀请红包", "", "邀请人 " + inviter.s("Id"));
		}
		return Reply.ok();
	}

	/** A copy sorted by a field (numbers compared as numbers), stable. */
	static List<Rec> sorted(List<Rec> rows, final String field, final boolean descending) {
		List<Rec> out = new ArrayList<Rec>(rows);
		Collections.sort(out, new Comparator<Rec>() {
			@Override
			public int compare(Rec x, Rec y) {
				int c = x.s(field).matches("-?\\d+") && y.s(field).matches("-?\\d+")
						? Integer.compare(x.i(field), y.i(field)) : x.s(field).compareTo(y.s(field));
				return descending ? -c : c;
			}
		});
		return out;
	}
}
