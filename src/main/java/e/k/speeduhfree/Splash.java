/*
 * A full-screen speedometer that registers itself for GPS updates and turns each fix into a whole
 * number on screen. It uses the fix's own speed when present, or else the great-circle distance
 * from the previous fix divided by the elapsed time, scaled by speedUnit/1000 and passed through
 * filterSpeed. A tap inflates an overlay holding a brightness slider and a settings panel with
 * five toggled pages. Every touch there calls overlayTimer, which restarts an 8-second countdown
 * that fades the overlay out. A second handler polls every 3 seconds and shows a searching notice
 * when fixes stop. All this state sits in static fields shared by the listeners and runnables.
 */
package e.k.speeduhfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Acts as its own LocationListener: it is registered with the LocationManager in onResume and
 * changeGpsUpdateRate, and removed in onPause.
 */
public class Splash extends Activity implements LocationListener{
	private static RelativeLayout relativeLayout1;
	private static TextView speedometer;
	private static LocationManager lm;
	/**
	 * The last* values hold the previous fix for the distance-based speed. They start at 0, so the
	 * first fix without a speed is measured from latitude 0, longitude 0.
	 */
	private static double newLat, newLon, lastLat, lastLon, calculatedSpeed;
	/**
	 * lastTime is the fix's own time in ms and feeds the speed division. lastSystemTime is the
	 * wall clock at the last fix and is what the GPS status runnable compares against.
	 */
	private static long lastTime, lastSystemTime;
	/**
	 * Multiplier in thousandths applied to metres per second. 3600 turns 10 m/s into 36 (km/h).
	 * 2237 turns it into 22.37, which is miles per hour.
	 */
	private static int speedUnit;
	private static final int buildVersion = Build.VERSION.SDK_INT;
	private static RelativeLayout overlay, settingsOverlay, settingsSpeedUnit, settingsTextSize, 
									settingsTextColor, settingsHudMode, settingsGpsRate;
	private static TextView gpsSearching;
	/**
	 * overlayFadingOut and settingsOverlayFadingOut are set only for the length of their fade-out
	 * animations, so repeated taps don't restart a fade. gpsProbablyDisabled keeps the status
	 * runnable from overwriting the "GPS disabled" message.
	 */
	private static boolean overlayFadingOut = false, settingsOverlayFadingOut = false,
										gpsProbablyDisabled = false, gpsSearchingVisible = true;
	/**
	 * Package-visible and static, so other classes in the package can read it. It is kept equal to
	 * the stored HUD setting here.
	 */
	static boolean hudModeEnabled;
	private static Button settingsButton1, settingsButton2, settingsButton3, settingsButton4, settingsButton5;
	private static ImageButton settingsButton;
	private static SeekBar brightnessBar;
	private static TextView brightPercent, brightText;
	/**
	 * 0 means no settings page is open. 1 to 5 name the open page and are used as index+1 into the
	 * two lists below.
	 */
	private static int visibleSettingId;
	/**
	 * Parallel lists: entry i of settingsButtonsList is the button that toggles page i of
	 * settingsButtonsListList.
	 */
	private static ArrayList<Button> settingsButtonsList;
	private static ArrayList<RelativeLayout> settingsButtonsListList;
	private static RadioGroup radioSpeedUnit, radioTextColor, radioHudMode, radioGpsRate;
	private static VerticalSeekBar seekBarTextSize;
	private static LinearLayout splash;
	
	private static Animation fadeIn900Animation, fadeOutSettingsOverlay; 
	private static Animation fadeOutOverlay, fadeInOverlay, fadeInSettingsListList,
							fadeOutSettingsListList;
	static SharedPreferences sharedPref;
	private static SettingsHandler settingsHandler;
	private static int gpsUpdateRate;
	private static final int overlayTimeout = 8000;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that initialises this
	 * class. These two post the overlay-hide runnable and the GPS status runnable.
	 */
	private static Handler overlayHandler = new Handler(), 
											gpsStatusHandler = new Handler();

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		speedometer = (TextView) findViewById(R.id.textView1);
		gpsSearching = (TextView) findViewById(R.id.textViewSearching);
		// Reset on each creation, because the fields are static and would otherwise keep the
		// previous instance's last fix.
		lastLat = 0;
		lastLon = 0;
		lastTime = 0;
		lastSystemTime = 0;

		// Built once and reused. The two fade-outs get their listeners at the end of onCreate, and
		// the code relies on those listeners to clear the fading flags.
		fadeIn900Animation = createAlphaAnimation(0.0f, 1.0f, 900); 
		fadeOutSettingsOverlay = createAlphaAnimation(1.0f, 0.0f, 500);
		fadeInSettingsListList = createAlphaAnimation(0.0f, 1.0f, 500);
		fadeOutSettingsListList = createAlphaAnimation(1.0f, 0.0f, 500);
		fadeInOverlay = createAlphaAnimation(0.0f, 1.0f, 300);
		fadeOutOverlay = createAlphaAnimation(1.0f, 0.0f, 500);

		settingsButtonsList = new ArrayList<Button>();
		settingsButtonsListList = new ArrayList<RelativeLayout>();
		visibleSettingId = 0;

		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		settingsHandler = new SettingsHandler();

		// Brightness is stored as a percent; setBrightness divides it by 100 for the window.
		setBrightness(settingsHandler.getBrightness());
		hudModeEnabled = settingsHandler.getEnableHud();
		speedometer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, settingsHandler.getTextSize());
		// Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
		// understands.
		speedometer.setTextColor(Color.parseColor(settingsHandler.getTextColor()));

		speedUnit = settingsHandler.getSpeedUnit();
		gpsUpdateRate = settingsHandler.getGpsUpdateRate();

		// Click on the speedometer
		speedometer.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { 
			// If overlay is not already visible
			overlay = (RelativeLayout) findViewById(R.id.overlay);

			// The overlay is removed from the layout when its fade-out ends, so null means hidden.
			// A tap inflates a new one; otherwise the tap fades the existing one out.
			if(overlay == null){
				//Inflate and start the fadeInAnimation
				splash = (LinearLayout) findViewById(R.id.linearLayout2);
				// Inflated with attachToRoot false so the returned view is the overlay itself,
				// which is then added and animated.
				View child = getLayoutInflater().inflate(R.layout.overlay, splash, false);
				splash.addView(child);
				child.startAnimation(fadeInOverlay);
				
				overlayTimer();

				settingsButton = (ImageButton) findViewById(R.id.settingsButton);
				brightnessBar = (SeekBar) findViewById(R.id.seekBar1);
				brightPercent = (TextView) findViewById(R.id.textViewBrightPercent);
				brightText = (TextView) findViewById(R.id.textViewBrightness);

				brightPercent.startAnimation(fadeIn900Animation);
				brightText.startAnimation(fadeIn900Animation);

				settingsOverlay = (RelativeLayout) findViewById(R.id.settingsoverlay);
				// The slider is offset by one, so stored value = progress + 1. Brightness 50 puts
				// the thumb at 49, and progress 0 still stores 1%.
				brightnessBar.setProgress(settingsHandler.getBrightness()-1);
				brightPercent.setText(settingsHandler.getBrightness()+"%");

				// Brightness bar slider
				brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {			
						// Brightness is saved only when the finger lifts. onProgressChanged
						// applies it to the window live without saving.
						settingsHandler.setBrightness(seekBar.getProgress()+1);
						overlayTimer();
					}		
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						overlayTimer();
					}			
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						brightPercent.setText(String.valueOf(progress+1)+"%");
						setBrightness(progress+1);
					}
				});

				// Click on the setting button
				settingsButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
					// GONE means the panel is closed: the views are looked up again, the lists
					// rebuilt and all listeners reattached before it is shown.
					if(settingsOverlay.getVisibility() == View.GONE){
						// Clear the lists
						overlayTimer();
						// Clearing first keeps exactly five entries in each list, matching the ids
						// 1 to 5 used by settingButtonsBgHandler.
						settingsButtonsList.clear();
						settingsButtonsListList.clear();

						// Make the new settings overlay visible
						settingsOverlay.setVisibility(View.VISIBLE);

						// Find the settings buttons and fade them in one after another
						settingsButton1 = (Button) findViewById(R.id.settingbutton1);
						settingsButton2 = (Button) findViewById(R.id.settingbutton2);
						settingsButton3 = (Button) findViewById(R.id.settingbutton3);
						settingsButton4 = (Button) findViewById(R.id.settingbutton4);
						settingsButton5 = (Button) findViewById(R.id.settingbutton5);

						// Staggered fade-in at 50 ms steps: button 5 starts at once and button 1
						// starts last, at 200 ms.
						settingsButton5.startAnimation(createAlphaAnimation(0.0f, 1.0f, 500, 0));
						settingsButton4.startAnimation(createAlphaAnimation(0.0f, 1.0f, 500, 50));
						settingsButton3.startAnimation(createAlphaAnimation(0.0f, 1.0f, 500, 100));
						settingsButton2.startAnimation(createAlphaAnimation(0.0f, 1.0f, 500, 150));
						settingsButton1.startAnimation(createAlphaAnimation(0.0f, 1.0f, 500, 200));

						// Order matters: button n must sit at index n-1 so that
						// settingButtonsBgHandler(n) finds it.
						settingsButtonsList.add(settingsButton1);
						settingsButtonsList.add(settingsButton2);
						settingsButtonsList.add(settingsButton3);
						settingsButtonsList.add(settingsButton4);
						settingsButtonsList.add(settingsButton5);

						// No setting page is open yet
						visibleSettingId = 0;

						// Get the different settingsRelativLayout
						settingsSpeedUnit = (RelativeLayout) findViewById(R.id.settingSpeedUnit);
						settingsTextSize = (RelativeLayout) findViewById(R.id.settingTextSize);
						settingsTextColor = (RelativeLayout) findViewById(R.id.settingTextColor);
						settingsHudMode = (RelativeLayout) findViewById(R.id.settingHudMode);
						settingsGpsRate = (RelativeLayout) findViewById(R.id.settingGpsUpdateRate);

						settingsButtonsListList.add(settingsSpeedUnit);
						settingsButtonsListList.add(settingsTextSize);
						settingsButtonsListList.add(settingsTextColor);
						settingsButtonsListList.add(settingsHudMode);
						settingsButtonsListList.add(settingsGpsRate);

						radioSpeedUnit = (RadioGroup) findViewById(R.id.radioGroup1);
						seekBarTextSize = (VerticalSeekBar) findViewById(R.id.seekBarTextSize);
						radioTextColor = (RadioGroup) findViewById(R.id.radioGroup3);
						radioHudMode = (RadioGroup) findViewById(R.id.radioGroup4);
						radioGpsRate = (RadioGroup) findViewById(R.id.radioGroup5);

						// Initialize values based on SharedPreference values
						switch(settingsHandler.getSpeedUnit()){
						case 3600:
							radioSpeedUnit.check(R.id.radio1_0);
							break;
						case 2237:
							radioSpeedUnit.check(R.id.radio1_1);
							break;
						default:break;
						}

						switch(settingsHandler.getTextColorIndex()){
						case 1:
							radioTextColor.check(R.id.radio3_0);
							break;
						case 2:
							radioTextColor.check(R.id.radio3_1);
							break;
						case 3:
							radioTextColor.check(R.id.radio3_2);
							break;
						case 4:
							radioTextColor.check(R.id.radio3_3);
							break;
						case 5:
							radioTextColor.check(R.id.radio3_4);
							break;
						case 6:
							radioTextColor.check(R.id.radio3_5);
							break;
						case 7:
							radioTextColor.check(R.id.radio3_6);
							break;
						default:break;
						}

						if(settingsHandler.getEnableHud())
							radioHudMode.check(R.id.radio4_0);
						else
							radioHudMode.check(R.id.radio4_1);

						// Only the four rates 500, 1000, 2000 and 3000 ms map to radios; other
						// values check nothing.
						switch(settingsHandler.getGpsUpdateRate()){
						case 500:
							radioGpsRate.check(R.id.radio5_0);
							break;
						case 1000:
							radioGpsRate.check(R.id.radio5_1);
							break;
						case 2000:
							radioGpsRate.check(R.id.radio5_2);
							break;
						case 3000:
							radioGpsRate.check(R.id.radio5_3);
							break;
						default:break;
						}

						// Add the onClickListeners for the settings buttons
						// 1
						settingsButton1.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
							overlayTimer();
							settingButtonsBgHandler(1);
						}});

						// 2
						settingsButton2.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
							overlayTimer();
							settingButtonsBgHandler(2);
						}});

						// 3
						settingsButton3.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
							overlayTimer();
							settingButtonsBgHandler(3);
						}});

						// 4
						settingsButton4.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
							overlayTimer();
							settingButtonsBgHandler(4);

						}});

						// 5
						settingsButton5.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
							overlayTimer();
							settingButtonsBgHandler(5);
						}});

						// Add onClickListeners for the different radio groups
						// Radiogroup speed unit
						radioSpeedUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								overlayTimer();
								switch(checkedId){
								case R.id.radio1_0: settingsHandler.setSpeedUnit(3600); speedUnit=3600; break;
								case R.id.radio1_1: settingsHandler.setSpeedUnit(2237); speedUnit=2237; break;
								default:break;
								}
							}
						});

						// Seekbar for the text size of the speedometer
						seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {		
								overlayTimer();
								seekBarTextSize.setProgressAndThumb(settingsHandler.getTextSize()-50);
							}		
							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
								overlayTimer();
							}			
							@Override
							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							}
						});
						// The slider's progress is text size minus 50; a stored size of 120 puts
						// the thumb at 70.
						seekBarTextSize.setProgressAndThumb(settingsHandler.getTextSize()-50);

						// Radio group text color
						radioTextColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								overlayTimer();
								radioTextColor.check(R.id.radio3_0);
							}
						});

						// Radio group hud mode
						radioHudMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								overlayTimer();
								switch(checkedId){
								// Enable hud
								case R.id.radio4_0: settingsHandler.setEnableHud(true); hudModeEnabled=true; 
								// Sets the current text again so the speedometer is redrawn after
								// the mode flag changes.
								speedometer.setText(speedometer.getText().toString());
								break;
								// Disable hud
								case R.id.radio4_1: settingsHandler.setEnableHud(false); hudModeEnabled=false; 
								speedometer.setText(speedometer.getText().toString());
								break;
								default:break;
								}
							}
						});

						// Radio group gps update rate
						radioGpsRate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								overlayTimer();
								switch(checkedId){
								case R.id.radio5_0: settingsHandler.setGpsUpdateRate(500); gpsUpdateRate=500; break;
								case R.id.radio5_1: settingsHandler.setGpsUpdateRate(1000); gpsUpdateRate=1000; break;
								case R.id.radio5_2: settingsHandler.setGpsUpdateRate(2000); gpsUpdateRate=2000; break;
								case R.id.radio5_3: settingsHandler.setGpsUpdateRate(3000); gpsUpdateRate=3000; break;
								default:break;
								}
								// Runs for every check change and re-registers the location
								// listener, even when the rate did not change.
								changeGpsUpdateRate(gpsUpdateRate);
							}
						});
					}
					else{
						overlayTimer();
						if(!settingsOverlayFadingOut){
							settingsOverlay.startAnimation(fadeOutSettingsOverlay);
							if(visibleSettingId > 0){
								settingsButtonsList.get(visibleSettingId-1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_ics));
								settingsButtonsListList.get(visibleSettingId-1).startAnimation(createAlphaAnimation(1.0f, 0.0f, 500));
								settingsButtonsListList.get(visibleSettingId-1).setVisibility(View.GONE);
								visibleSettingId=0;
							}
						}
					}
				}});
			}else{
				// immersiveMode is called again because the system shows the bars again after
				// interaction while the overlay is up.
				if(!overlayFadingOut){
					overlay.startAnimation(fadeOutOverlay);
					immersiveMode();
				}
			}
		}});

		// Overlay fadeout animation, removes the overlay when finished
		fadeOutOverlay.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				overlayFadingOut = true;
			}
			public void onAnimationEnd(Animation animation) {
				overlay.setVisibility(View.GONE);
				splash.removeView(overlay);
				overlayFadingOut = false;
			}
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// Settings overlay fadeout animation, hides the settings overlay when finished
		fadeOutSettingsOverlay.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				settingsOverlayFadingOut = true;
			}
			public void onAnimationRepeat(Animation arg0) {
			}
			public void onAnimationEnd(Animation arg0) {
				settingsOverlay.setVisibility(View.GONE);
				settingsOverlayFadingOut = false;
			}
		});
	}

	/**
	 * Clears the disabled flag and starts status polling after 1 s, with removeCallbacks first so
	 * only one poll is ever pending. It then registers for GPS at the saved rate, with minimum
	 * distance 0 so updates depend on time only. lm is assigned here and used by onPause and
	 * changeGpsUpdateRate.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Start the GPS status Runnable
		gpsProbablyDisabled = false;
		gpsStatusHandler.removeCallbacks(mUpdateGpsStatusTimeTask);
		gpsStatusHandler.postDelayed(mUpdateGpsStatusTimeTask, 1000);

		immersiveMode();

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, gpsUpdateRate, 0, this);

		if(buildVersion >= Build.VERSION_CODES.HONEYCOMB){
			speedometer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops location updates and both pending runnables, so nothing updates the views while
		// the activity is paused.
		lm.removeUpdates(this);
		overlayHandler.removeCallbacks(mUpdateOverlayTimeTask);
		gpsStatusHandler.removeCallbacks(mUpdateGpsStatusTimeTask);
		super.onPause();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Any fix means GPS works, so the disabled flag and the searching notice are cleared.
		gpsProbablyDisabled = false;
		if(gpsSearchingVisible){
			gpsSearching.setVisibility(View.GONE);
			gpsSearchingVisible = false;
		}

		newLat = location.getLatitude();
		newLon = location.getLongitude();

		if(location.hasSpeed()){
			// Fix speed is in m/s. With speedUnit 3600 and speed 10, the value is 36.0; with
			// accuracy 8, filterSpeed shows 36.
			speedometer.setText(String.valueOf(filterSpeed(location.getSpeed()*((double)speedUnit/1000), location.getAccuracy())));
		}
		else{
			// Elapsed time is in seconds. On the first fix lastTime is 0, so the divisor is the
			// fix's whole epoch time and the result is tiny, usually filtering to 0. If both
			// points and times are equal, 0/0.0 gives NaN, which filterSpeed turns into 0.
			calculatedSpeed = calculateDistance(newLat, newLon, lastLat, lastLon) / ((location.getTime()-lastTime)/1000.0);
			speedometer.setText(String.valueOf(filterSpeed(calculatedSpeed*((double)speedUnit/1000), location.getAccuracy())));
		}

		// Stored only after display, so the next fix measures from this one. lastSystemTime also
		// tells the status runnable that fixes are arriving.
		lastLat = newLat;
		lastLon = newLon;
		lastTime = location.getTime();
		lastSystemTime = System.currentTimeMillis();
	}

	@Override
	public void onProviderDisabled(String provider) {
		gpsProbablyDisabled = true;
		gpsSearching.setVisibility(View.VISIBLE);
		gpsSearching.setTextColor(getResources().getColor(R.color.holo_red_light));
		gpsSearching.setText("GPS disabled");

		new AlertDialog.Builder(this)
		.setTitle("GPS is disabled")
		.setMessage("GPS must be enabled.\nPlease open settings and enable GPS.")
		.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intentSettings = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// FLAG_ACTIVITY_NEW_TASK is set because the settings screen is started from the
				// base context rather than from this Activity.
				getBaseContext().startActivity(intentSettings);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
			}
		})
		.show(); 
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * Removes the listener, then registers again, because the interval is fixed when updates are
	 * requested.
	 */
	private void changeGpsUpdateRate(int rate){
		lm.removeUpdates(this);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, rate, 0, this);
	}

	/**
	 * Haversine distance in metres on a sphere of radius 6371000 m. A 0.001 degree change in
	 * latitude alone gives about 6371000 × 0.00001745 ≈ 111 m.
	 */
	private double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
		final int R = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1); 
		double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
				Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)); 
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a)); 
		return R * c;
	}

	// Hides the navigationbar. Older versions only dim the system bars.
	@SuppressLint("NewApi")
	private void immersiveMode(){
		// Versions below Ice Cream Sandwich get no flags at all.
		if(buildVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && buildVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2){
			relativeLayout1.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		else if(buildVersion >= Build.VERSION_CODES.KITKAT){
			relativeLayout1.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	// Removes the current callbacks and sets a new delayed one
	private void overlayTimer(){
		// Removing first leaves at most one pending hide, so the overlay fades 8 s after the
		// latest interaction, not the first.
		overlayHandler.removeCallbacks(mUpdateOverlayTimeTask);
		overlayHandler.postDelayed(mUpdateOverlayTimeTask, overlayTimeout);
	}

	private void setBrightness(int value)
	{
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Converts percent to the window's 0..1 range: 50 becomes 0.5.
		layout.screenBrightness = value / 100.0f;
		getWindow().setAttributes(layout);
	}

	private Runnable mUpdateOverlayTimeTask = new Runnable() {
		public void run() {
			// Looked up again because the overlay may already have been removed by the tap or the
			// back key.
			overlay = (RelativeLayout) findViewById(R.id.overlay);
			if(overlay != null){
				overlay.startAnimation(fadeOutOverlay);
				immersiveMode();
			}
		}
	};

	private Animation createAlphaAnimation(float from, float to, int duration){
		Animation anim = new AlphaAnimation(from, to);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * The start offset delays the animation's start by delay ms, which gives the staggered button
	 * fade-in.
	 */
	private Animation createAlphaAnimation(float from, float to, int duration, int delay){
		Animation anim = new AlphaAnimation(from, to);
		anim.setDuration(duration);
		anim.setStartOffset(delay);
		return anim;
	}

	/**
	 * Toggles page value (1 to 5) and expects the lists to be filled. With page 2 open, calling it
	 * with 4 resets button 2 and hides page 2, then highlights button 4 and shows page 4. Calling
	 * it with 4 again takes the else branch, hides page 4 and sets the id back to 0.
	 */
	private void settingButtonsBgHandler(int value){
		if(visibleSettingId != value){
			if(visibleSettingId > 0){
				settingsButtonsList.get(visibleSettingId-1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_ics));
				settingsButtonsListList.get(visibleSettingId-1).startAnimation(fadeOutSettingsListList);
				settingsButtonsListList.get(visibleSettingId-1).setVisibility(View.GONE);
			}
			settingsButtonsList.get(value-1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border_grey));
			settingsButtonsListList.get(value-1).setVisibility(View.VISIBLE);
			settingsButtonsListList.get(value-1).startAnimation(fadeInSettingsListList);
			visibleSettingId = value;
		}else{
			settingsButtonsList.get(visibleSettingId-1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_ics));
			settingsButtonsListList.get(visibleSettingId-1).startAnimation(fadeOutSettingsListList);
			settingsButtonsListList.get(visibleSettingId-1).setVisibility(View.GONE);
			visibleSettingId=0;
		}
	}

	/**
	 * Shows 0 unless the speed is more than half the reported accuracy or more than 15. With
	 * accuracy 20, a speed of 8 gives 0, while 16 gives 16. Adding 0.4 before truncating rounds up
	 * from .6: 3.6 becomes 4, but 3.5 stays 3.
	 */
	private int filterSpeed(double speed, float accuracy){
		if(speed > (accuracy/2) || speed > 15)
			// round 0.4
			return (int)(0.4+speed);
		else
			return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes a visible overlay that is not already fading and consumes the key. In
		// every other case it falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// If overlay is not already visible
			overlay = (RelativeLayout) findViewById(R.id.overlay);

			if(overlay != null){
				if(overlay.getVisibility() == View.VISIBLE){
					if(!overlayFadingOut){
						overlay.startAnimation(fadeOutOverlay);
						immersiveMode();
					}
					else{
						return super.onKeyUp(keyCode, event);	
					}
				}
				else{
					return super.onKeyUp(keyCode, event);	
				}
			}
			else{
				return super.onKeyUp(keyCode, event);		
			}
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU){
			overlay = (RelativeLayout) findViewById(R.id.overlay);

			// Menu opens the overlay and its settings panel in one press, but only when no overlay
			// exists. The key is consumed either way.
			if(overlay == null){
				speedometer.performClick();
				// Works because the speedometer click runs synchronously and has just inflated the
				// overlay and assigned settingsButton.
				settingsButton.performClick();
			}
			return true;
		}
		else{
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Runs every 3 s. A fix counts as stale after gpsUpdateRate + 5000 ms, so 6000 ms at a rate of
	 * 1000. Because lastSystemTime starts at 0, the first run shows the searching notice until a
	 * fix arrives, unless GPS was reported disabled.
	 */
	private Runnable mUpdateGpsStatusTimeTask = new Runnable() {
		public void run() {
			if(System.currentTimeMillis() - lastSystemTime > (gpsUpdateRate+5000)){
				if(!gpsProbablyDisabled){
					gpsSearching.setVisibility(View.VISIBLE);
					gpsSearchingVisible = true;
					gpsSearching.setTextColor(getResources().getColor(R.color.holo_blue_bright));
					gpsSearching.setText("Searching for GPS-signal...");
					// Replaces the last speed so a stale number is not left on screen.
					speedometer.setText(R.string.loading);
				}
			}else{
				if(gpsSearchingVisible){
					gpsSearching.setVisibility(View.GONE);
					gpsSearchingVisible = false;
				}
			}

			// Reschedules itself, removing any pending copy first so only one poll is queued.
			gpsStatusHandler.removeCallbacks(mUpdateGpsStatusTimeTask);
			gpsStatusHandler.postDelayed(mUpdateGpsStatusTimeTask, 3000);
		}
	};


}
