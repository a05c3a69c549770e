package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its method
 * signatures, which the SDK 35 jar lacks; its presence lets the shadow load. Never used.
 */
public final class WallpaperDescription {
}
