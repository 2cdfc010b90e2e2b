package com.calrerex.pocketmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.calrerex.pocketmoney.common.view.TimeButton;
import com.calrerex.pocketmoney.common.view.dialog.ProgressBarDialog;
import com.calrerex.pocketmoney.common.view.dialog.ProgressBarDialogEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The application's activity stack, the progress dialogs' cancel listener and the code button's restore. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

	private Activity newActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void theStackSkipsCollectedActivities() {
		MApplication app = (MApplication) RuntimeEnvironment.getApplication();
		Activity[] acts = new Activity[6];
		for (int i = 0; i < acts.length; i++) {
			acts[i] = newActivity();
			app.pushTask(new WeakReference<Activity>(acts[i]));
			app.pushTask(new WeakReference<Activity>(null)); // a collected activity
		}
		app.removeToIndex(9);
		assertTrue(acts[5].isFinishing());
		assertFalse(acts[4].isFinishing());
		app.removeToTop();
		assertTrue(acts[1].isFinishing());
		assertFalse(acts[0].isFinishing());
		app.removeAll();
		assertTrue(acts[0].isFinishing());
	}

	@Test
	public void aCancelListenerSetLaterRunsWhenTheDialogIsCancelled() {
		final List<String> cancelled = new ArrayList<String>();
		ProgressBarDialog plain = new ProgressBarDialog(newActivity());
		plain.initDialog();
		plain.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancelled.add("plain");
			}
		});
		plain.show();
		ShadowDialog.getLatestDialog().cancel();
		ProgressBarDialogEx ex = new ProgressBarDialogEx(newActivity(), 3);
		ex.initDialog();
		ex.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancelled.add("ex");
			}
		});
		ex.show();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList("plain", "ex"), cancelled);
	}

	@Test
	public void aRecreatedCodeButtonKeepsTheCodeAndLocksThePhone() {
		Activity activity = newActivity();
		TimeButton first = new TimeButton(activity);
		first.setDataSourcePhoneView(new EditText(activity));
		first.start();
		String code = first.getGenerateCode();
		first.onDestroy();

		TimeButton again = new TimeButton(activity);
		EditText phone = new EditText(activity);
		again.setDataSourcePhoneView(phone);
		again.onCreate(null);
		try {
			assertNotNull(code);
			assertEquals(code, again.getGenerateCode());
			assertFalse(again.isEnabled());
			assertFalse(phone.isEnabled());
		} finally {
			again.clearTimer();
		}
	}
}
