// Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the SDK 35 jar
// lacks; without it, setting the wallpaper under Robolectric stops with NoClassDefFoundError.
package android.app.wallpaper;

public final class WallpaperDescription
{
}
