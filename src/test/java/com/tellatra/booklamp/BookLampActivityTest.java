/*
 * Drives BookLampActivity under Robolectric the way a user would: it starts the app from the
 * package's launch intent, sends synthetic touch sequences to the lamp body, and reads back the
 * body's background colour and the window's screenBrightness. The helper methods build three-event
 * swipes and two-event taps, and advance the main looper's clock so that delayed hiding runs.
 * Title-bar buttons are clicked through their BaseActivity ids, and the intents or broadcasts they
 * produce are read from Robolectric shadows. The last test checks the same screen hosted inside
 * ToolBoxActivity.
 */
package com.tellatra.booklamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import toolbox.ToolBoxActivity;

@RunWith(RobolectricTestRunner.class)
public class BookLampActivityTest {

	/** Starts the app as the launcher does. */
	private static BookLampActivity launch() {
		// The launch intent names whatever activity the manifest declares for MAIN/LAUNCHER, so
		// these tests start BookLampActivity only while the manifest points there.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tellatra.booklamp");
		// setup() runs the lifecycle through resume and makes the activity visible, so the window
		// attributes and delayed messages exist before any assertion.
		return Robolectric.buildActivity(BookLampActivity.class, intent).setup().get();
	}

	/**
	 * The container holds the title bar at child 0 and the lamp body at child 1; the ToolBox test
	 * relies on the same order.
	 */
	private static ViewGroup body(ViewGroup container) {
		return (ViewGroup) container.getChildAt(1);
	}

	private static int lampColor(View body) {
		// The cast assumes the body's background is a plain ColorDrawable; any other drawable
		// throws ClassCastException.
		return ((ColorDrawable) body.getBackground()).getColor();
	}

	private static float brightness(Activity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	/**
	 * The midpoint MOVE between DOWN and UP gives the body a real drag over 20 ms. For example,
	 * 300,200 to 20,210 moves 280 px left and only 10 px down, so the drag is mostly horizontal.
	 */
	private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * DOWN and UP at the same point with no movement in between, so the body sees a touch rather
	 * than a drag.
	 */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock and runs each delayed message that falls due, so
		// postDelayed work fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void launchShowsTitleBarLampAndHintAtEightTenthsBrightness() {
		BookLampActivity activity = launch();
		// Child 3 of the title bar is the title TextView.
		assertEquals("BookLamp", ((TextView) activity.titleBar.getChildAt(3)).getText().toString());
		ViewGroup body = body(activity.mContainer);
		assertEquals(0xFFFFFFFF, lampColor(body));
		ImageView hint = (ImageView) body.getChildAt(0);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertNotNull(hint.getDrawable());
		assertEquals(0.8f, brightness(activity), 0.001f);
	}

	@Test
	public void horizontalFlingsStepAndWrapTheColour() {
		BookLampActivity activity = launch();
		View body = body(activity.mContainer);
		// A leftward fling moves from white to 0xFFFFFCE6. Two rightward flings then go back
		// through white to 0xFFE1F4E1, which shows that stepping wraps past the first colour.
		swipe(body, 300, 200, 20, 210);
		assertEquals(0xFFFFFCE6, lampColor(body));
		swipe(body, 20, 200, 300, 210);
		swipe(body, 20, 200, 300, 210);
		assertEquals(0xFFE1F4E1, lampColor(body));
	}

	@Test
	public void verticalFlingsStepTheBrightnessWithinItsEnds() {
		BookLampActivity activity = launch();
		View body = body(activity.mContainer);
		// Upward flings raise brightness from 0.8 and stop at 1.0. Six downward flings stop at
		// 0.1, not at zero or below.
		swipe(body, 150, 400, 160, 50);
		assertEquals(1.0f, brightness(activity), 0.001f);
		swipe(body, 150, 400, 160, 50);
		assertEquals(1.0f, brightness(activity), 0.001f);
		for (int i = 0; i < 6; i++) {
			swipe(body, 150, 50, 160, 400);
		}
		assertEquals(0.1f, brightness(activity), 0.001f);
	}

	@Test
	public void shortFlingsChangeNothing() {
		BookLampActivity activity = launch();
		View body = body(activity.mContainer);
		// One drag is 50 px sideways and the other 50 px up; both fall short of what the activity
		// counts as a fling.
		swipe(body, 150, 300, 100, 295);
		swipe(body, 150, 300, 145, 250);
		assertEquals(0xFFFFFFFF, lampColor(body));
		assertEquals(0.8f, brightness(activity), 0.001f);
	}

	@Test
	public void hintAndTitleBarHideAfterFiveSecondsAndATouchBringsThemBack() {
		BookLampActivity activity = launch();
		ViewGroup body = body(activity.mContainer);
		// After 5000 ms the hint becomes INVISIBLE, so it keeps its space, while the title bar
		// becomes GONE.
		idle(5000);
		assertEquals(View.INVISIBLE, body.getChildAt(0).getVisibility());
		assertEquals(View.GONE, activity.titleBar.getVisibility());
		tap(body);
		assertEquals(View.VISIBLE, body.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, activity.titleBar.getVisibility());
	}

	@Test
	public void aTapRestartsTheHideTimer() {
		BookLampActivity activity = launch();
		// The tap at 3000 ms restarts the countdown. At 5500 ms the bar is still shown, although
		// the first timer was due at 5000; at 8500 ms it is hidden, past the new deadline of 8000.
		idle(3000);
		tap(body(activity.mContainer));
		idle(2500);
		assertEquals(View.VISIBLE, activity.titleBar.getVisibility());
		idle(3000);
		assertEquals(View.GONE, activity.titleBar.getVisibility());
	}

	@Test
	public void backButtonFinishes() {
		BookLampActivity activity = launch();
		activity.titleBar.findViewById(BaseActivity.ID_4_BTN_BACK).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareButtonSendsSubjectAndText() {
		BookLampActivity activity = launch();
		activity.titleBar.findViewById(BaseActivity.ID_4_BTN_SHARE).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/*", share.getType());
		assertEquals("APP Share", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Entry 4 of getStringArray is the share text; entry 5 is the feedback URL, and entries 1
		// and 2 are the help text and description.
		assertEquals(activity.getStringArray()[4], share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackButtonViewsTheFeedbackUrl() {
		BookLampActivity activity = launch();
		activity.titleBar.findViewById(BaseActivity.ID_4_BTN_FEEDBACK).performClick();
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, feedback.getAction());
		assertEquals(Uri.parse(activity.getStringArray()[5]), feedback.getData());
	}

	@Test
	public void helpButtonBroadcastsTheHelp() {
		BookLampActivity activity = launch();
		activity.titleBar.findViewById(BaseActivity.ID_5_BTN_HELP_BT).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The help click is expected to be the most recent broadcast, so only the last recorded
		// intent is checked.
		Intent help = sent.get(sent.size() - 1);
		assertEquals("tooxbox.action.JUMP_HELP", help.getAction());
		assertEquals("BookLamp", help.getStringExtra("appName"));
		assertEquals(activity.getStringArray()[1], help.getStringExtra("helpText"));
		assertEquals(activity.getStringArray()[2], help.getStringExtra("appDescribe"));
		// The broadcast carries the default display's size in pixels.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), help.getIntExtra("width", 0));
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), help.getIntExtra("height", 0));
	}

	/**
	 * The zh qualifier makes Robolectric load Chinese resources, so the title and share subject
	 * come from those values.
	 */
	@Test
	@Config(qualifiers = "zh")
	public void chineseLocaleUsesTheChineseStrings() {
		BookLampActivity activity = launch();
		assertEquals("读书灯", ((TextView) activity.titleBar.getChildAt(3)).getText().toString());
		activity.titleBar.findViewById(BaseActivity.ID_4_BTN_SHARE).performClick();
		assertEquals("安卓应用分享", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void runsAsAPlugInOfTheToolBox() {
		ToolBoxActivity host = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
		// The first child of the host's content frame is the container that the plug-in builds.
		ViewGroup container = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup titleBar = (ViewGroup) container.getChildAt(0);
		assertEquals("BookLamp", ((TextView) titleBar.getChildAt(3)).getText().toString());
		View body = body(container);
		assertEquals(0xFFFFFFFF, lampColor(body));
		assertEquals(0.8f, brightness(host), 0.001f);
		swipe(body, 300, 200, 20, 210);
		assertEquals(0xFFFFFCE6, lampColor(body));
		// The plug-in's back button finishes the host it was handed, not a separate activity.
		titleBar.findViewById(BaseActivity.ID_4_BTN_BACK).performClick();
		assertTrue(host.isFinishing());
	}
}
