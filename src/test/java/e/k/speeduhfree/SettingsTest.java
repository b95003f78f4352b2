/*
 * Drives Splash's settings overlay as a user would, with clicks, key presses, raw touches and
 * looper time, and checks what each action leaves on screen, in the window, in the values
 * SettingsHandler reads back and in the GPS request. Every test starts a fresh activity through
 * Drive.launch, and a new SettingsHandler reads what was saved, so values outlive the activity.
 * SplashTest supplies the fix time, the shown speed and the registered rate.
 */
package e.k.speeduhfree;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/** Taps the speedometer, then the settings button, then the setting button that opens the page. */
	static void openPage(Splash splash, int settingButtonId) {
		// The first tap shows the overlay that holds the settings button, so the three clicks only
		// work in this order; the idle runs whatever they posted.
		splash.findViewById(R.id.textView1).performClick();
		splash.findViewById(R.id.settingsButton).performClick();
		splash.findViewById(settingButtonId).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void key(Splash splash, int keyCode) {
		// A full press needs both events, and the idle runs what their handling posted.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		ShadowLooper.idleMainLooper();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the last 0 is the meta state; x and y are in
		// the view's own frame.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static int openedBy(View button) {
		// Gives the drawable resource a button's background came from, which marks that button as
		// open or plain.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void overlayFadesOutOnTapBackKeyOrTimeout() throws Exception {
		Splash splash = Drive.launch().get();
		View speedometer = splash.findViewById(R.id.textView1);
		// A second tap starts the fade, and 600 ms of looper time lets it end with the overlay
		// taken out of the view tree.
		speedometer.performClick();
		assertNotNull(splash.findViewById(R.id.overlay));
		speedometer.performClick();
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		assertNull(splash.findViewById(R.id.overlay));

		speedometer.performClick();
		// Back while the overlay is up only closes the overlay.
		key(splash, KeyEvent.KEYCODE_BACK);
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		assertNull(splash.findViewById(R.id.overlay));
		assertFalse(splash.isFinishing());

		speedometer.performClick();
		// Left alone, the overlay is still there at 7.9 s and gone by 8.6 s, so timeout plus fade
		// end between the two.
		ShadowLooper.idleMainLooper(7900, MILLISECONDS);
		assertNotNull(splash.findViewById(R.id.overlay));
		ShadowLooper.idleMainLooper(700, MILLISECONDS);
		assertNull(splash.findViewById(R.id.overlay));

		// Back with no overlay is the activity's own back
		key(splash, KeyEvent.KEYCODE_BACK);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void brightnessBarSetsWindowAndLabelAndSavesOnRelease() throws Exception {
		Splash splash = Drive.launch().get();
		splash.findViewById(R.id.textView1).performClick();
		ShadowLooper.idleMainLooper();
		SeekBar bar = splash.findViewById(R.id.seekBar1);
		TextView percent = splash.findViewById(R.id.textViewBrightPercent);
		// Progress is one below the shown percent, so the default 70% sits at 69.
		assertEquals(69, bar.getProgress());
		assertEquals("70%", percent.getText().toString());
		// A touch a quarter of the way along gives a progress under 50, which the label and the
		// window take at once, for example 24 shows 25% and 0.25. The saved value waits for
		// release.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, bar.getHeight() / 2f);
		int progress = bar.getProgress();
		assertTrue(progress < 50);
		assertEquals((progress + 1) + "%", percent.getText().toString());
		assertEquals((progress + 1) / 100f, splash.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(70, new SettingsHandler().getBrightness());
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f, bar.getHeight() / 2f);
		assertEquals(progress + 1, new SettingsHandler().getBrightness());

		// A relaunch starts at the saved brightness, and once the overlay is up the bar sits at
		// one below it.
		splash = Drive.launch().get();
		assertEquals((progress + 1) / 100f, splash.getWindow().getAttributes().screenBrightness, 0.001);
		splash.findViewById(R.id.textView1).performClick();
		assertEquals(progress, ((SeekBar) splash.findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void settingButtonsOpenOnePageAtATime() throws Exception {
		Splash splash = Drive.launch().get();
		int[] buttons = {R.id.settingbutton1, R.id.settingbutton2, R.id.settingbutton3, R.id.settingbutton4, R.id.settingbutton5};
		int[] pages = {R.id.settingSpeedUnit, R.id.settingTextSize, R.id.settingTextColor, R.id.settingHudMode, R.id.settingGpsUpdateRate};
		// The menu key opens the overlay and the panel in one press
		key(splash, KeyEvent.KEYCODE_MENU);
		View panel = splash.findViewById(R.id.settingsoverlay);
		assertEquals(View.VISIBLE, panel.getVisibility());
		for(int i = 0; i < 5; i++){
			splash.findViewById(buttons[i]).performClick();
			for(int j = 0; j < 5; j++){
				// Only the clicked button's page is visible, and only that button has the grey
				// border.
				assertEquals(i == j ? View.VISIBLE : View.GONE, splash.findViewById(pages[j]).getVisibility());
				assertEquals(i == j ? R.drawable.button_border_grey : R.drawable.button_background_ics, openedBy(splash.findViewById(buttons[j])));
			}
		}
		// Clicking the open button again closes its page and restores its plain background.
		splash.findViewById(R.id.settingbutton5).performClick();
		assertEquals(View.GONE, splash.findViewById(R.id.settingGpsUpdateRate).getVisibility());
		assertEquals(R.drawable.button_background_ics, openedBy(splash.findViewById(R.id.settingbutton5)));
		splash.findViewById(R.id.settingbutton2).performClick();
		// Closing the panel also closes the open page and resets its button, and the next press
		// shows the panel again.
		splash.findViewById(R.id.settingsButton).performClick();
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.settingTextSize).getVisibility());
		assertEquals(R.drawable.button_background_ics, openedBy(splash.findViewById(R.id.settingbutton2)));
		splash.findViewById(R.id.settingsButton).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void speedUnitAppliesToTheNextFixes() throws Exception {
		Splash splash = Drive.launch().get();
		openPage(splash, R.id.settingbutton1);
		splash.findViewById(R.id.radio1_1).performClick();
		// At 10 m/s, unit 2237 shows 22 and unit 3600 shows 36, which matches speed times the
		// stored unit over 1000.
		assertEquals(2237, new SettingsHandler().getSpeedUnit());
		Drive.fix(1000, 52.52, 13.405, 10f, 5, SplashTest.T);
		assertEquals("22", SplashTest.shown(splash));
		splash.findViewById(R.id.radio1_0).performClick();
		assertEquals(3600, new SettingsHandler().getSpeedUnit());
		Drive.fix(1000, 52.52, 13.405, 10f, 5, SplashTest.T + 1000);
		assertEquals("36", SplashTest.shown(splash));
	}

	@Test
	public void textSizeAndColorStayLockedInTheFreeEdition() throws Exception {
		Splash splash = Drive.launch().get();
		openPage(splash, R.id.settingbutton2);
		SeekBar size = splash.findViewById(R.id.seekBarTextSize);
		// 170 is also the value the bar must return to after the drag below.
		assertEquals(170, size.getProgress());
		// Dragged to the top, the upright bar is at its most, and goes back when released
		touch(size, MotionEvent.ACTION_DOWN, size.getWidth() / 2f, 0);
		assertEquals(size.getMax(), size.getProgress());
		touch(size, MotionEvent.ACTION_UP, size.getWidth() / 2f, 0);
		assertEquals(170, size.getProgress());

		splash.findViewById(R.id.settingbutton3).performClick();
		RadioGroup colors = splash.findViewById(R.id.radioGroup3);
		assertEquals(R.id.radio3_0, colors.getCheckedRadioButtonId());
		// Another color is not taken: the first radio stays checked and the speedometer stays
		// white.
		splash.findViewById(R.id.radio3_4).performClick();
		assertEquals(R.id.radio3_0, colors.getCheckedRadioButtonId());
		assertEquals(Color.WHITE, ((TextView) splash.findViewById(R.id.textView1)).getCurrentTextColor());
	}

	@Test
	public void gpsRateIsSavedAndRegisteredAtOnce() throws Exception {
		Splash splash = Drive.launch().get();
		openPage(splash, R.id.settingbutton5);
		int[] radios = {R.id.radio5_0, R.id.radio5_1, R.id.radio5_2, R.id.radio5_3};
		int[] rates = {500, 1000, 2000, 3000};
		for(int i = 0; i < 4; i++){
			splash.findViewById(radios[i]).performClick();
			// Each choice is saved and the GPS request replaced at once. rate() gives minus the
			// count when there is not exactly one request, so a leftover old request fails.
			assertEquals(rates[i], new SettingsHandler().getGpsUpdateRate());
			assertEquals(rates[i], SplashTest.rate());
		}
	}

	@Test
	public void pauseStopsUpdatesAndTimersAndResumeStartsThem() throws Exception {
		ActivityController<Splash> controller = Drive.launch();
		Splash splash = controller.get();
		splash.findViewById(R.id.textView1).performClick();
		controller.pause();
		// rate() is 0 once no request is left, and 9 s of looper time neither remove the overlay
		// nor show searching, so pause stops both timers.
		assertEquals(0, SplashTest.rate());
		ShadowLooper.idleMainLooper(9000, MILLISECONDS);
		assertNotNull(splash.findViewById(R.id.overlay));
		assertEquals(View.GONE, splash.findViewById(R.id.textViewSearching).getVisibility());
		controller.resume();
		// Resume registers the 1000 ms request again, and with no fix the watchdog shows searching
		// within 1 s.
		assertEquals(1000, SplashTest.rate());
		ShadowLooper.idleMainLooper(1000, MILLISECONDS);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.textViewSearching).getVisibility());
	}

	@Test
	public void hudModeMirrorsTheSpeedometerUntilSwitchedOff() throws Exception {
		Splash splash = Drive.launch().get();
		Drive.fix(1000, 52.52, 13.405, 10f, 5, SplashTest.T);
		View speedometer = splash.findViewById(R.id.textView1);
		// The speedometer is drawn first with HUD on, as it is at launch, then again after radio
		// 4_1 switches HUD off.
		Bitmap hud = Drive.draw(speedometer);
		openPage(splash, R.id.settingbutton4);
		splash.findViewById(R.id.radio4_1).performClick();
		Bitmap plain = Drive.draw(speedometer);
		int w = hud.getWidth(), differ = 0, lit = 0;
		for(int y = 0; y < hud.getHeight(); y++)
			for(int x = 0; x < w; x++){
				// Each pixel's blue channel, thresholded at 128, is compared with the plain
				// picture's pixel at w - 1 - x, so for w 300 pixel 0 meets pixel 299. Requiring
				// over 1000 lit pixels keeps two blank pictures from passing.
				boolean a = (hud.getPixel(x, y) & 0xff) > 128, b = (plain.getPixel(w - 1 - x, y) & 0xff) > 128;
				if(a != b) differ++;
				if(a) lit++;
			}
		// Equal but for a few edge pixels of the anti-aliasing
		assertTrue(lit > 1000 && differ < lit / 100);
		// Switching HUD off is saved as well.
		assertFalse(new SettingsHandler().getEnableHud());
	}
}
