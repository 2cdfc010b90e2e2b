/*
 * Exercises the chain every request takes: XMLGenerator builds the request, HttpUtil.request sends
 * it and returns the reply, and XMLResolver turns the reply into a DataExchange with a success
 * flag, an error code and text, and back data. setUp calls TestServer.start() before each test.
 * The unreachable-server test changes HttpUtil's URL, and its finally block relies on
 * TestServer.start() to point requests back at the test server. ToolXml's object-to-XML round trip
 * is checked on its own.
 */
package com.calrerex.pocketmoney.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.common.tool.ToolXml;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The XML layer every job rests on: XMLGenerator -> HttpUtil -> stand-in -> XMLResolver, and ToolXml. */
@RunWith(RobolectricTestRunner.class)
public class XmlLayerTest {

	private final XMLGenerator generator = XMLGenerator.getInstance();
	private final XMLResolver resolver = XMLResolver.getInstance();

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void registerThenLogInAndAWrongPasswordIsRefused() {
		// Registration is checked only through ResolveBase's success flag; the login below reuses
		// the same phone number and password.
		assertTrue(resolver.ResolveBase(HttpUtil.request(generator.UserRegister("13412340001", "pw1234", "dev"))).isSuccess());

		DataExchange ok = resolver.ResolveUserLogin(HttpUtil.request(generator.UserLogin("13412340001", "pw1234")));
		assertTrue(ok.isSuccess());
		assertEquals("13412340001", ((EntAccount) ok.getBackData()).getPhone());

		DataExchange refused = resolver.ResolveUserLogin(HttpUtil.request(generator.UserLogin("13412340001", "wrong")));
		assertFalse(refused.isSuccess());
		// A refusal must show in three places: the flag, an error code other than SUCCESS, and the
		// server's message text.
		assertNotEquals(DataExchange.SUCCESS, refused.getErrorCode());
		assertEquals("账号或密码错误", refused.getErrorInfo());
		assertNull("a failure carries no row", refused.getBackData());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aListIsPagedByPageIndexAndPageSize() {
		// GetApplication(pageIndex, pageSize). With page 1 and page 2 of size 2, the two pages
		// must start with different titles, so page 2 has to begin at the third task instead of
		// repeating the first.
		List<EntTask> first = (List<EntTask>) resolver.ResolveRecommendTaskList(
				HttpUtil.request(generator.GetApplication(1, 2))).getBackData();
		List<EntTask> second = (List<EntTask>) resolver.ResolveRecommendTaskList(
				HttpUtil.request(generator.GetApplication(2, 2))).getBackData();
		assertEquals(2, first.size());
		assertNotEquals(first.get(0).getTitle(), second.get(0).getTitle());
	}

	@Test
	public void aWithdrawalPastTheBalanceIsRefusedAndLeavesThePoints() {
		// The points are read before and after the request, so a refused withdrawal of 100000 must
		// leave the stored balance unchanged, not merely report failure.
		int points = TestServer.start().points("13800000000");
		DataExchange refused = resolver.ResolveBase(HttpUtil.request(generator.UserWithdraw("13800000000", "100000")));
		assertFalse(refused.isSuccess());
		assertEquals("零花钱余额不足", refused.getErrorInfo());
		assertEquals(points, TestServer.start().points("13800000000"));
	}

	@Test
	public void anUnreachableServerIsAFailure() {
		// Port 1 on localhost is expected to refuse the connection, so request returns null, and
		// the resolver must turn a null reply into a failure instead of throwing.
		HttpUtil.setServerUrl("http://127.0.0.1:1");
		try {
			assertNull(HttpUtil.request(generator.GetVersion()));
			assertFalse(resolver.ResolveGetVersion(null).isSuccess());
		} finally {
			TestServer.start();
		}
	}

	@Test
	public void theSavedAccountSurvivesTheXmlRoundTrip() {
		EntAccount account = new EntAccount();
		account.setAccount("13800000000");
		account.setPassword("123456");
		// The name mixes Chinese text with XML's special characters, so the round trip must escape
		// them and restore them exactly.
		account.setName("小明 <&>");
		account.setLoginFlag(true);
		EntAccount back = ToolXml.toBean(ToolXml.toXml(account), EntAccount.class);
		assertEquals("13800000000", back.getAccount());
		assertEquals("123456", back.getPassword());
		assertEquals("小明 <&>", back.getName());
		// The test expects the value set through setLoginFlag to come back through isWxLogin.
		assertTrue(back.isWxLogin());
	}
}
