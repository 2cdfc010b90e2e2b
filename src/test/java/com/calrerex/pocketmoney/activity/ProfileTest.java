package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.entity.EntFunction;
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntCity;
import com.calrerex.pocketmoney.entity.EntProvince;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.XMLGenerator;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** com.tencent.mm.opensdk 的类缺少 StackMapTable, 经 Robolectric 改写后才能在 JVM 上加载 */
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = Waiter.server();
		AppManager.clear();
	}

	@Test
	public void aboutShowsVersion() {
		ActAboutUs act = Robolectric.setupActivity(ActAboutUs.class);
		String text = ((TextView) act.findViewById(R.id.tv_version)).getText().toString();
		assertEquals("零花钱 Android版 V" + SysEnv.APP_VERSION_NAME, text);
		assertTrue(text.endsWith("1.0"));
	}

	@Test
	public void bindWeChatCopiesAndTellsNotInstalled() {
		ActBindWeChat act = Robolectric.setupActivity(ActBindWeChat.class);
		act.findViewById(R.id.btn_wechat_number_copy).performClick();
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(((TextView) act.findViewById(R.id.tv_wechat_number)).getText().toString(),
				cm.getPrimaryClip().getItemAt(0).getText().toString());
		act.findViewById(R.id.btn_to_wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteShowsAccountAndShares() {
		EntAccount account = new EntAccount();
		account.setId("1001");
		account.setName("小明");
		account.setIntegral("1250");
		AppManager.setAccount(account);
		ActInvite act = Robolectric.setupActivity(ActInvite.class);
		assertEquals("小明", text(act, R.id.tv_name));
		assertEquals("12.5", text(act, R.id.tv_total_earning));
		assertEquals("1001", text(act, R.id.tv_invite_id));

		// 微信未安装: 提示, 不发送
		share(act, 0);
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

		// QQ 已安装: 链接交给 QQ, 回来后告知结果
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
		ShadowPackageManager spm = shadowOf(act.getPackageManager());
		spm.addActivityIfNotPresent(qq);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		spm.addIntentFilterForActivity(qq, filter);
		share(act, 2);
		Intent sent = shadowOf(act).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/wap/general?code=1001"));
		shadowOf(act).receiveResult(sent, Activity.RESULT_OK, null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** 点"邀请好友", 在分享面板里点第 position 项 */
	private static void share(Activity act, int position) {
		act.findViewById(R.id.btn_share).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editNicknameAndAddressThroughSetText() {
		ActUserInfo act = userInfo("13600000001");
		setText(act, 2, "昵称", "新昵称");
		Waiter.until(() -> "新昵称".equals(row(act, 2)));
		setText(act, 5, "详细地址", "人民路1号");
		Waiter.until(() -> "人民路1号".equals(row(act, 5)));
		assertEquals("新昵称", server.findAccount("13600000001").s("Name"));
		assertEquals("人民路1号", server.findAccount("13600000001").s("Addr"));
	}

	@Test
	public void pickProvinceThenCity() {
		ActUserInfo act = userInfo("13600000002");
		click(act, 4);
		ActProvince province = Robolectric.buildActivity(ActProvince.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		ListView provinces = (ListView) province.findViewById(android.R.id.list);
		Waiter.until(() -> provinces.getAdapter().getCount() > 0);
		assertEquals("广东省", ((EntProvince) provinces.getAdapter().getItem(0)).getName());
		provinces.performItemClick(null, 0, 0);
		ActCity city = Robolectric.buildActivity(ActCity.class,
				shadowOf(province).getNextStartedActivity()).setup().get();
		ListView cities = (ListView) city.findViewById(android.R.id.list);
		Waiter.until(() -> cities.getAdapter().getCount() > 0);
		assertEquals("深圳市", ((EntCity) cities.getAdapter().getItem(1)).getName());
		cities.performItemClick(null, 1, 1);
		Waiter.until(() -> "广东省深圳市".equals(row(act, 4)));
		assertEquals("44,4403", server.findAccount("13600000002").s("CityArr"));
		assertTrue(city.isFinishing());
		assertTrue(province.isFinishing());
	}

	@Test
	public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
		ActUserInfo act = userInfo("13600000003");
		click(act, 0);
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		items.getChildAt(0).performClick(); // 拍照
		Waiter.until(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(17, camera.requestCode);
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
		out.close();
		shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, null);

		Waiter.until(() -> !server.findAccount("13600000003").s("HeadPortrait").isEmpty());
		String url = server.findAccount("13600000003").s("HeadPortrait");
		assertTrue(url.startsWith(server.getUrl() + "/upload/"));
		Waiter.until(() -> url.equals(((EntFunction) list(act).getAdapter().getItem(0)).getContent()));
		assertEquals(url, AppManager.getAccount().getAvatar());
	}

	@Test
	public void feedbackIsSentAndEmptyOrEmojiRefused() {
		newAccount("13600000004");
		int before = server.feedback().size();
		ActFeedBack act = Robolectric.setupActivity(ActFeedBack.class);
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.et_content)).setText("很好用\uD83D\uDE00");
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.feedback().size());

		((EditText) act.findViewById(R.id.et_content)).setText("任务再多一些");
		act.findViewById(R.id.btn_ok).performClick();
		Waiter.until(act::isFinishing);
		assertEquals("感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		StandInServer.Rec sent = server.feedback().get(before);
		assertEquals("任务再多一些", sent.s("Content"));
		assertEquals("13600000004", sent.s("Account"));
	}

	/** 新注册一个账号并作为当前登录账号 */
	private static void newAccount(String phone) {
		assertNotNull(HttpUtil.request(XMLGenerator.getInstance().UserRegister(phone, "pw1234", "test")));
		EntAccount account = new EntAccount();
		account.setAccount(phone);
		account.setName("用户" + phone.substring(7));
		AppManager.setAccount(account);
	}

	private static ActUserInfo userInfo(String phone) {
		newAccount(phone);
		return Robolectric.setupActivity(ActUserInfo.class);
	}

	private static ListView list(Activity act) {
		return (ListView) act.findViewById(android.R.id.list);
	}

	private static void click(Activity act, int position) {
		list(act).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 第 position 行显示的内容 */
	private static String row(Activity act, int position) {
		ListView list = list(act);
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
	}

	/** 点第 position 行, 在 ActSetText 里输入 value 并保存, 结果交回 ActUserInfo */
	private static void setText(ActUserInfo act, int position, String prop, String value) {
		click(act, position);
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(position, started.requestCode);
		assertEquals(prop, started.intent.getStringExtra("prop"));
		ActSetText edit = Robolectric.buildActivity(ActSetText.class, started.intent).setup().get();
		assertEquals(row(act, position), text(edit, R.id.et_text));
		((EditText) edit.findViewById(R.id.et_text)).setText(value);
		edit.findViewById(R.id.btn_right).performClick();
		assertTrue(edit.isFinishing());
		shadowOf(act).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}
}
