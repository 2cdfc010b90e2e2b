package com.calrerex.pocketmoney.server;

import com.calrerex.pocketmoney.server.StandInServer.Params;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.List;

import static com.calrerex.pocketmoney.server.StandInServer.now;

/**
 * Part of the stand-in server (see StandInServer): the operations of the account and withdraw screens
 * that xml/XMLGenerator builds at its end (WeChat log-in, login unlock, bind phone, bind Alipay,
 * withdrawal records, withdrawal by user id with a pay form).
 */
class AccountWithdrawOperations {

	private final StandInServer s;

	private AccountWithdrawOperations(StandInServer server) {
		s = server;
	}

	static void registerAll(StandInServer server) {
		final AccountWithdrawOperations o = new AccountWithdrawOperations(server);
		server.register("WxLogin", o::wxLogin);
		server.register("LoginUnlock", o::unlock);
		server.register("BindPhone", o::bindPhone);
		server.register("BindAlipay", o::bindAlipay);
		server.register("GetWithdrawList", o::withdrawals);
		server.register("WithdrawByUser", o::withdraw);
	}

	/** The fields XMLResolver.ResolveUserLogin reads (money = points / 100). */
	private Rec loginRow(Rec a) {
		Rec row = StandInServer.pick(a, "Id", "Account", "Name", "Status", "Phone", "Sex", "HeadPortrait", "WXAccount",
				"InvitationCode");
		return row.set("Integral", a.i("Integral")).set("AllMoney", Operations.yuan(a.i("Integral")));
	}

	private synchronized Rec accountById(String id) {
		return id.isEmpty() ? null : s.find("Account", "Id", id);
	}

	/** Finds the account of a WeChat unionId, or opens one (no phone yet, the openId as its WeChat account). */
	Reply wxLogin(Params p) {
		if (p.s("OpenId").isEmpty() || p.s("UnionId").isEmpty()) {
			return Reply.fail("微信授权信息不完整");
		}
		synchronized (s) {
			Rec a = s.find("Account", "WXUnionId", p.s("UnionId"));
			if (a == null) {
				int id = 10000;
				for (Rec r : s.table("Account")) {
					id = Math.max(id, r.i("Id"));
				}
				id++;
				a = new Rec().set("Id", id).set("Account", "wx" + id).set("Phone", "").set("Password", "")
						.set("Name", p.s("NickName")).set("Sex", p.s("Sex")).set("Status", "1")
						.set("HeadPortrait", p.s("HeadImgUrl")).set("Addr", p.s("Province") + p.s("City"))
						.set("WXAccount", p.s("OpenId")).set("WXUnionId", p.s("UnionId")).set("AliPayAccount", "")
						.set("Integral", 0).set("TodayIntegral", 0).set("IntegralEarning", 0).set("InvitationCode", "")
						.set("CreateTime", now());
				s.table("Account").add(a);
			}
			a.set("Device", p.s("Device")).set("LoginTime", now());
			return Reply.ok(loginRow(a));
		}
	}

	/** The account of the phone is unlocked for this device. */
	Reply unlock(Params p) {
		Rec a = s.findAccount(p.s("Phone"));
		if (a == null) {
			return Reply.fail("该手机号码尚未注册");
		}
		synchronized (s) {
			a.set("Device", p.s("Device")).set("LoginTime", now());
		}
		return Reply.ok();
	}

	/** Binds (or changes) the phone of an account and sets its password; the account name stays. */
	Reply bindPhone(Params p) {
		Rec a = s.findAccount(p.s("Account"));
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		Rec other = s.findAccount(p.s("Phone"));
		if (other != null && other != a) {
			return Reply.fail("该手机号已被其他账号绑定");
		}
		if (p.s("Password").length() < 6) {
			return Reply.fail("密码长度不能少于6位");
		}
		synchronized (s) {
			a.set("Phone", p.s("Phone")).set("Password", p.s("Password"));
		}
		return Reply.ok();
	}

	Reply bindAlipay(Params p) {
		Rec a = s.findAccount(p.s("Account"));
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		if (p.s("AliPayAccount").isEmpty() || p.s("RealName").isEmpty()) {
			return Reply.fail("请填写支付宝账号和真实姓名");
		}
		synchronized (s) {
			a.set("AliPayAccount", p.s("AliPayAccount")).set("RealName", p.s("RealName"));
		}
		return Reply.ok();
	}

	/** The withdrawals of a user, newest first; Status as the text shown, WithdrawMoney = points deducted. */
	Reply withdrawals(Params p) {
		Rec a = accountById(p.s("UserId"));
		if (a == null) {
			return Reply.fail("用户不存在");
		}
		List<Rec> rows = new ArrayList<Rec>();
		for (Rec w : s.rowsOf("Withdrawal", "Account", a.s("Account"))) {
			String status = "1".equals(w.s("Status")) ? "已到账" : "2".equals(w.s("Status")) ? "未通过" : "审核中";
			rows.add(new Rec().set("CreateTime", w.s("CreateTime")).set("Status", status)
					.set("Money", w.s("Money")).set("WithdrawMoney", w.s("Integral")));
		}
		return Reply.list(rows);
	}

	Reply withdraw(Params p) {
		synchronized (s) {
			return Operations.withdraw(s, accountById(p.s("UserId")), p);
		}
	}
}
