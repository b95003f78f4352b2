/*
 * Launches Splash and checks the settings applied at start, how a GPS fix becomes the shown speed,
 * the searching watchdog and the disabled-GPS path, feeding fixes through Drive.fix. rate and
 * shown are shared with SettingsTest to read the registered GPS interval and the speedometer text.
 */
package e.k.speeduhfree;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	/**
	 * A fixed fix time; tests add whole seconds to it, so consecutive fixes are 1 s apart in fix
	 * time.
	 */
	static final long T = 1781582400000L;

	/** The interval of the one GPS request, or minus the number of requests when not one. */
	static long rate() {
		List<LocationRequest> requests = shadowOf(Drive.gps()).getLocationRequests(LocationManager.GPS_PROVIDER);
		// One request gives its interval, none gives 0 and two give -2, so any leftover request
		// shows up as a mismatch.
		return requests.size() == 1 ? requests.get(0).getIntervalMillis() : -requests.size();
	}

	static String shown(Splash splash) {
		return ((TextView) splash.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void startAppliesStoredSettingsAndRequestsGps() throws Exception {
		Splash splash = Drive.launch().get();
		TextView speedometer = splash.findViewById(R.id.textView1);
		// The expected defaults are 220 dp text, white, 70% brightness and a 1000 ms GPS interval.
		// The dp value is converted with the test display's metrics, so the check does not depend
		// on density.
		float dip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, splash.getResources().getDisplayMetrics());
		assertEquals(dip, speedometer.getTextSize(), 0.01);
		assertEquals(Color.WHITE, speedometer.getCurrentTextColor());
		assertEquals(0.7f, splash.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(1000, rate());
	}

	@Test
	public void fixSpeedIsScaledAndFilteredByAccuracy() throws Exception {
		Splash splash = Drive.launch().get();
		// 10 m/s with 5 m accuracy shows 36, so the default unit turns m/s into km/h.
		Drive.fix(1000, 52.52, 13.405, 10f, 5, T);
		assertEquals("36", shown(splash));
		// 36.54 km/h: filterSpeed rounds up only from .6
		Drive.fix(1000, 52.52, 13.405, 10.15f, 5, T + 1000);
		assertEquals("36", shown(splash));
		// 7.2 km/h is below half of a 20 m accuracy
		Drive.fix(1000, 52.52, 13.405, 2f, 20, T + 2000);
		assertEquals("0", shown(splash));
		// 18 km/h is shown above 15 whatever the accuracy
		Drive.fix(1000, 52.52, 13.405, 5f, 50, T + 3000);
		assertEquals("18", shown(splash));
	}

	@Test
	public void fixWithoutSpeedUsesDistanceAndTimeToPreviousFix() throws Exception {
		Splash splash = Drive.launch().get();
		Drive.fix(1000, 52.52, 13.405, 10f, 5, T);
		// 0.000225 degrees of latitude are 25 m, in 2 s: 12.5 m/s, 45 km/h
		Drive.fix(2000, 52.520225, 13.405, null, 5, T + 2000);
		assertEquals("45", shown(splash));
	}

	@Test
	public void watchdogShowsSearchingWithoutFixAndAFixHidesIt() throws Exception {
		Splash splash = Drive.launch().get();
		TextView searching = splash.findViewById(R.id.textViewSearching);
		// With no fix, 1 s of looper time is enough for the watchdog to show searching; a fix then
		// hides it and shows its speed.
		ShadowLooper.idleMainLooper(1000, MILLISECONDS);
		assertEquals(View.VISIBLE, searching.getVisibility());
		Drive.fix(0, 52.52, 13.405, 10f, 5, T);
		assertEquals(View.GONE, searching.getVisibility());
		assertEquals("36", shown(splash));
		// The watchdog keeps quiet while fixes are recent
		ShadowLooper.idleMainLooper(3000, MILLISECONDS);
		assertEquals(View.GONE, searching.getVisibility());
		// No fix for rate+5 s of wall-clock time
		Thread.sleep(6100);
		ShadowLooper.idleMainLooper(3000, MILLISECONDS);
		assertEquals(View.VISIBLE, searching.getVisibility());
		assertEquals("Searching for GPS-signal...", searching.getText().toString());
		assertEquals(splash.getResources().getColor(R.color.holo_blue_bright), searching.getCurrentTextColor());
		// While searching, the speedometer shows the loading string instead of a speed.
		assertEquals(splash.getString(R.string.loading), shown(splash));
		Drive.fix(1000, 52.52, 13.405, 10f, 5, T + 10000);
		assertEquals(View.GONE, searching.getVisibility());
	}

	@Test
	public void disabledGpsShowsRedMessageAndDialogThatOpensLocationSettings() throws Exception {
		Splash splash = Drive.launch().get();
		// Switching the provider off through the shadow reports the change to Splash, which then
		// shows a red message and a dialog.
		shadowOf(Drive.gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowLooper.idleMainLooper();
		TextView searching = splash.findViewById(R.id.textViewSearching);
		assertEquals("GPS disabled", searching.getText().toString());
		assertEquals(splash.getResources().getColor(R.color.holo_red_light), searching.getCurrentTextColor());
		// The watchdog leaves the message in place
		ShadowLooper.idleMainLooper(1000, MILLISECONDS);
		assertEquals("GPS disabled", searching.getText().toString());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's positive button must start the system location settings screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
