package com.calrerex.pocketmoney.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.calrerex.pocketmoney.common.view.refresh.PullRefreshListView;
import com.calrerex.pocketmoney.common.view.refresh.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The pull-to-refresh list's rule: a pull-down at the top runs onUpdateStart, updateBackground
 * (off the main thread) and updateUI in order; stopping on the last row after an upward drag runs
 * the pull-up task; only one task runs at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshableListViewTest {
	private PullRefreshListView list;
	/**
	 * updateBackground appends from a worker thread while the test thread reads, so the list must
	 * be synchronized.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/** Records each step with the thread it ran on; updateBackground may wait on a gate. */
	private class Recorder implements RefreshableListView.OnPullUpUpdateTask {
		final String name;
		/**
		 * Volatile because the test thread sets the gate and updateBackground reads it on another
		 * thread.
		 */
		volatile CountDownLatch gate;

		Recorder(String name) {
			this.name = name;
		}

		private String where() {
			// Tags each step with the thread it ran on; the assertions compare these "main" and
			// "bg" tags.
			return Looper.myLooper() == Looper.getMainLooper() ? "main" : "bg";
		}

		@Override
		public void onUpdateStart() {
			events.add(name + ".start@" + where());
		}

		@Override
		public void updateBackground() {
			try {
				if (gate != null) {
					// Waits at most 5 seconds. If the gate is never opened, the step still records
					// after the timeout.
					gate.await(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				// The interface method declares no checked exception, so the interrupt is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
			events.add(name + ".background@" + where());
		}

		@Override
		public void updateUI() {
			events.add(name + ".ui@" + where());
		}
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullRefreshListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		// Runs the queued layout work so rows are on screen before any drag.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves. For a drag from 10 to 400, the moves are 39 pixels apart
			// (49, 88, … 400).
			float y = fromY + (toY - fromY) * i / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// A still finger before lifting: no fling, so the list settles at once.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 50, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Drains the main looper on each turn so steps posted back to the main thread can run.
	 */
	private void waitFor(String event) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!events.contains(event) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(event + " in " + events, events.contains(event));
	}

	@Test
	public void pullDownAtTopRunsTheUpdateTaskInOrder() throws Exception {
		Recorder refresh = new Recorder("down");
		Recorder more = new Recorder("up");
		list.setOnUpdateTask(refresh);
		list.setOnPullUpUpdateTask(more);

		// A short pull does not refresh.
		drag(10, 30);
		// Gives any background work time to appear before the list is checked as empty.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), events);

		drag(10, 400);
		waitFor("down.ui@main");
		assertEquals(java.util.Arrays.asList("down.start@main", "down.background@bg", "down.ui@main"), events);
	}

	@Test
	public void upwardDragToTheLastRowRunsThePullUpTaskOneTaskAtATime() throws Exception {
		Recorder refresh = new Recorder("down");
		Recorder more = new Recorder("up");
		list.setOnUpdateTask(refresh);
		list.setOnPullUpUpdateTask(more);

		// The refresh started at once is held in the background.
		refresh.gate = new CountDownLatch(1);
		list.startUpdateImmediate();
		// Scrolls to the last row while the refresh is held, so the upward drag would otherwise
		// start the pull-up task.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(400, 100);
		// A second refresh asked for meanwhile waits for the first one.
		list.startUpdateImmediate();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the start appears. The background step is held by the gate, and neither the drag
		// nor the second request ran anything.
		assertEquals(java.util.Arrays.asList("down.start@main"), events);

		refresh.gate.countDown();
		waitFor("down.ui@main");
		long end = System.currentTimeMillis() + 5000;
		// Waits for the queued second refresh as well. Its await returns at once because the latch
		// is already at zero.
		while (Collections.frequency(events, "down.ui@main") < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, Collections.frequency(events, "down.ui@main"));
		// The pull-up drag made while the refresh was running is never replayed.
		assertEquals(0, Collections.frequency(events, "up.start@main"));

		// Now idle at the bottom: an upward drag loads the next page.
		events.clear();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(400, 100);
		waitFor("up.ui@main");
		assertEquals(java.util.Arrays.asList("up.start@main", "up.background@bg", "up.ui@main"), events);
	}
}
