package e.k.speeduhfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/** Taps the speedometer, then the settings button, then the setting button that opens the page. */
	static void openPage(Splash splash, int settingButtonId) {
		splash.findViewById(R.id.textView1).performClick();
		splash.findViewById(R.id.settingsButton).performClick();
		splash.findViewById(settingButtonId).performClick();
		ShadowLooper.idleMainLooper();
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void hudModeMirrorsTheSpeedometerUntilSwitchedOff() throws Exception {
		Splash splash = Drive.launch();
		Drive.fix(1000, 52.52, 13.405, 10f, 5, SplashTest.T);
		View speedometer = splash.findViewById(R.id.textView1);
		Bitmap hud = draw(speedometer);
		openPage(splash, R.id.settingbutton4);
		splash.findViewById(R.id.radio4_1).performClick();
		Bitmap plain = draw(speedometer);
		int w = hud.getWidth(), differ = 0, lit = 0;
		for(int y = 0; y < hud.getHeight(); y++)
			for(int x = 0; x < w; x++){
				boolean a = (hud.getPixel(x, y) & 0xff) > 128, b = (plain.getPixel(w - 1 - x, y) & 0xff) > 128;
				if(a != b) differ++;
				if(a) lit++;
			}
		// Equal but for a few edge pixels of the anti-aliasing
		assertTrue(lit > 1000 && differ < lit / 100);
		assertFalse(new SettingsHandler().getEnableHud());
	}
}
