package e.k.speeduhfree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
