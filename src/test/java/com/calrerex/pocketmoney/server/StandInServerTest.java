package com.calrerex.pocketmoney.server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the stand-in server through real HTTP requests shaped as xml/CAtXMLItem.GetXML makes them. */
public class StandInServerTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registeredAccountLogsInAndWrongPasswordIsRefused() throws Exception {
		assertEquals("0", code(call("UserRegister", "Phone", "13700000000", "Password", "pw1", "Device", "d1",
				"System", "android", "MachineType", "x")));
		assertTrue(call("UserRegister", "Phone", "13700000000", "Password", "pw2").contains("该手机号码已注册"));

		String ok = call("UserLogin", "UserName", "13700000000", "Password", "pw1");
		assertEquals("0", code(ok));
		assertTrue(ok.startsWith("<Body><Name>UserLogin</Name><Prop><ErrorCode>0</ErrorCode>"));
		assertEquals(1, rows(ok).getLength());
		assertEquals("13700000000", field(ok, "Account"));

		String refused = call("UserLogin", "UserName", "13700000000", "Password", "wrong");
		assertEquals("1", code(refused));
		assertEquals("账号或密码错误", field(refused, "ErrorInfo"));
		assertFalse(refused.contains("<Table>"));
	}

	@Test
	public void withdrawalDeductsAndIsRefusedPastTheBalance() throws Exception {
		assertEquals(1250, server.points("13800000000"));
		assertTrue(call("UserWithdraw", "Account", "13800000000", "Money", "13", "PayForm", "3", "Platform", "0")
				.contains("零花钱余额不足"));
		assertEquals(1250, server.points("13800000000"));

		assertEquals("0", code(call("UserWithdraw", "Account", "13800000000", "Money", "12", "PayForm", "3", "Platform", "0")));
		assertEquals(50, server.points("13800000000"));
		String log = call("GetPayLogList", "Account", "13800000000", "PageIndex", "1", "Pagesize", "1");
		assertEquals("提现", field(log, "Title"));
		assertEquals("1200", field(log, "Integral"));
		// 13900000000 has no WeChat bound
		assertTrue(call("UserWithdraw", "Account", "13900000000", "Money", "1", "PayForm", "3", "Platform", "0")
				.contains("请先绑定微信"));
	}

	@Test
	public void confirmedTaskTradeAddsItsPointsOnce() throws Exception {
		String task = "7c0e1a52-0003-4e8a-9a10-000000000003";
		String trade = field(call("AddAssignmentTrade", "AGUID", task, "Account", "13900000000", "Device", "d2"), "GUID");
		assertEquals("1", code(call("ConfirmAssignmentTrade", "GUID", trade, "Account", "13800000000", "Device", "d2")));
		assertEquals("0", code(call("ConfirmAssignmentTrade", "GUID", trade, "Account", "13900000000", "Device", "d2")));
		assertEquals(180 + 80, server.points("13900000000"));
		assertEquals("1", code(call("ConfirmAssignmentTrade", "GUID", trade, "Account", "13900000000", "Device", "d2")));
		assertEquals(task, field(call("GetAssignmentTradeList", "Account", "13900000000", "PageIndex", "1",
				"Pagesize", "10", "StartTime", StandInServer.today(), "LastTime", StandInServer.today()), "AGUID"));
		assertTrue(call("AddAssignmentTrade", "AGUID", task, "Account", "13900000000", "Device", "d2").contains("做过"));
	}

	@Test
	public void integralUpWithABadSignIsRefused() throws Exception {
		String signed = "Account=13900000000&Integral=50&Source=youmi&key=" + server.config("ApiKey");
		assertEquals("签名错误", field(call("IntegralUp", "Account", "13900000000", "Integral", "50", "Source", "youmi",
				"Sign", StandInServer.md5Upper(signed + "x")), "ErrorInfo"));
		assertEquals(180, server.points("13900000000"));
		assertEquals("0", code(call("IntegralUp", "Account", "13900000000", "Integral", "50", "Source", "youmi",
				"Sign", StandInServer.md5Upper(signed))));
		assertEquals(230, server.points("13900000000"));
	}

	@Test
	public void listsPageByPageIndexAndPagesize() throws Exception {
		String first = call("GetAssignmentList", "Device", "d", "Platform", "0", "PageIndex", "1", "Pagesize", "3");
		String second = call("GetAssignmentList", "Device", "d", "Platform", "0", "PageIndex", "2", "Pagesize", "3");
		String third = call("GetAssignmentList", "Device", "d", "Platform", "0", "PageIndex", "3", "Pagesize", "3");
		assertEquals(3, rows(first).getLength());
		assertEquals(1, rows(second).getLength()); // the expired task is not listed
		assertEquals("计步器", field(second, "Title"));
		assertEquals("0", code(third));
		assertEquals(0, rows(third).getLength());
	}

	// ---- helpers

	/** Posts <Body><Name>op</Name><Param>…</Param></Body> as CAtXMLItem.GetXML writes it. */
	private String call(String op, String... params) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Body><Name>" + op + "</Name><Param>");
		for (int i = 0; i < params.length; i += 2) {
			xml.append('<').append(params[i]).append('>').append(params[i + 1]).append("</").append(params[i]).append('>');
		}
		xml.append("</Param></Body>");
		HttpURLConnection conn = (HttpURLConnection) new URL(server.getUrl() + StandInServer.API_PATH).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		OutputStream out = conn.getOutputStream();
		out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			answer.write(buf, 0, n);
		}
		in.close();
		String reply = answer.toString("UTF-8");
		assertFalse(reply, reply.matches("(?s).*>\\s+<.*") || reply.startsWith("<?xml"));
		return reply;
	}

	private static Document doc(String reply) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
	}

	private static String code(String reply) throws Exception {
		return field(reply, "ErrorCode");
	}

	private static String field(String reply, String name) throws Exception {
		NodeList list = doc(reply).getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent();
	}

	private static NodeList rows(String reply) throws Exception {
		return doc(reply).getElementsByTagName("Row");
	}
}
