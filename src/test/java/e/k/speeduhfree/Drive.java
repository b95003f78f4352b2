/*
 * Replays a CSV of GPS fixes into the launched app and prints the speedometer and searching text
 * after each one. Before each fix the main looper is advanced by the gap in fix time, and after it
 * the looper is idled, so delayed work runs as it would between real fixes. launch, gps, fix and
 * draw also serve the other tests.
 */
package e.k.speeduhfree;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, run with `mvn -q test -Dtest=Drive`: launches the app in Robolectric as the phone's
 * launcher does, then replays recorded GPS fixes through Robolectric's LocationManager shadow in
 * place of the phone's GPS. The fixes come from stubs/drive.csv, or from the file that -Dfixes
 * names, with the columns latitude, longitude, speed in m/s (empty when the fix has none),
 * accuracy in m and fix time in ms. After each fix it prints what the speedometer and
 * textViewSearching show; at the end it saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Drive {

	/** Starts the activity that the manifest gives the launcher. */
	@SuppressWarnings("unchecked")
	static ActivityController<Splash> launch() throws Exception {
		// Resolving the launcher intent through the package manager, rather than naming Splash,
		// checks that the manifest sends the launcher to this activity. setup() then takes it
		// through create to resume and makes it visible.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("e.k.speeduhfree");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		return Robolectric.buildActivity((Class<Splash>) Class.forName(info.activityInfo.name), launcher).setup();
	}

	static LocationManager gps() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The GPS reports a fix gapMs after the last one; a null speed is a fix without one. */
	static void fix(long gapMs, double latitude, double longitude, Float speed, float accuracy, long time) {
		// Moves the looper clock on by the gap first, so delayed work such as the searching
		// watchdog runs as if that time had passed without a fix.
		ShadowLooper.idleMainLooper(gapMs, MILLISECONDS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		if(speed != null)
			location.setSpeed(speed);
		location.setAccuracy(accuracy);
		location.setTime(time);
		// The elapsed-realtime stamp comes from the shadowed clock that the idle just moved, not
		// from the fix's own time.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps()).simulateLocation(location);
		// Idling again runs what the simulated fix posted to the main thread, so the views already
		// show it when fix returns.
		ShadowLooper.idleMainLooper();
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void drive() throws Exception {
		Splash splash = launch().get();
		TextView speedometer = splash.findViewById(R.id.textView1);
		TextView searching = splash.findViewById(R.id.textViewSearching);
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("fixes", "stubs/drive.csv")));
		long lastTime = 0;
		// The first line is skipped as a header.
		for(String line : lines.subList(1, lines.size())){
			// The -1 limit keeps empty fields, so a fix without a speed still splits into five
			// columns.
			String[] f = line.split(",", -1);
			long time = Long.parseLong(f[4].trim());
			// The first fix gets a 1000 ms gap, and later gaps are time differences, so times 5000
			// then 7000 give 2000. A blank speed column becomes null.
			fix(lastTime == 0 ? 1000 : time - lastTime, Double.parseDouble(f[0]), Double.parseDouble(f[1]),
					f[2].trim().isEmpty() ? null : Float.valueOf(f[2]), Float.parseFloat(f[3]), time);
			lastTime = time;
			System.out.println(line + "  ->  speedometer: " + speedometer.getText() + ", textViewSearching: "
					+ (searching.getVisibility() == View.VISIBLE ? searching.getText() : "(hidden)"));
		}
		try(FileOutputStream out = new FileOutputStream("target/screen.png")){
			draw(splash.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}
}
