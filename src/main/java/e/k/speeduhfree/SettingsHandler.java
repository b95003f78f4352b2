/*
 * Reads and writes app settings in the SharedPreferences held statically in Splash, so
 * Splash.sharedPref must be set before any method here runs. Each setter opens a fresh editor,
 * writes one key and commits at once. Each getter returns a fixed default when its key has never
 * been stored.
 */
package e.k.speeduhfree;

import android.content.SharedPreferences;

public class SettingsHandler {
    /**
     * Replaced by every setter, so it only holds the editor from the latest write.
     */
    SharedPreferences.Editor editor;

    public void setBrightness(int inBright) {
        this.editor = Splash.sharedPref.edit();
        this.editor.putInt("brightness", inBright);
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here.
        this.editor.commit();
    }

    public int getBrightness() {
        return Splash.sharedPref.getInt("brightness", 70);
    }

    public void setEnableHud(boolean enableHud) {
        this.editor = Splash.sharedPref.edit();
        this.editor.putBoolean("hudenable", enableHud);
        this.editor.commit();
    }

    public boolean getEnableHud() {
        return Splash.sharedPref.getBoolean("hudenable", true);
    }

    public void setGpsUpdateRate(int gpsupdaterate) {
        this.editor = Splash.sharedPref.edit();
        this.editor.putInt("gpsrate", gpsupdaterate);
        this.editor.commit();
    }

    public int getGpsUpdateRate() {
        return Splash.sharedPref.getInt("gpsrate", 1000);
    }

    public void setTextSize(int textSize) {
        this.editor = Splash.sharedPref.edit();
        this.editor.putInt("textsize", textSize);
        this.editor.commit();
    }

    public int getTextSize() {
        return Splash.sharedPref.getInt("textsize", 220);
    }

    public void setTextColor(String textColor) {
        this.editor = Splash.sharedPref.edit();
        this.editor.putString("textcolor", textColor);
        this.editor.commit();
    }

    public String getTextColor() {
        return Splash.sharedPref.getString("textcolor", "white");
    }

    /**
     * The colour index lives under its own key, separate from the colour string, so setting one
     * never updates the other.
     */
    public void setTextColorIndex(int textColorIndex) {
        this.editor = Splash.sharedPref.edit();
        this.editor.putInt("textcolorindex", textColorIndex);
        this.editor.commit();
    }

    public int getTextColorIndex() {
        return Splash.sharedPref.getInt("textcolorindex", 1);
    }

    public void setSpeedUnit(int speedUnit) {
        this.editor = Splash.sharedPref.edit();
        this.editor.putInt("speedunit", speedUnit);
        this.editor.commit();
    }

    public int getSpeedUnit() {
        return Splash.sharedPref.getInt("speedunit", 3600);
    }
}
