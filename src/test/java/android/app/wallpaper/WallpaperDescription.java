// Stand-in for the SDK 36 class android.app.wallpaper.WallpaperDescription, absent from SDK 35: Robolectric 4.18.1's
// ShadowWallpaperManager names it in some methods, and WallpaperManager cannot load under SDK 35 without it.
package android.app.wallpaper;

/**
 * Has no members, and nothing in these files creates one, so only the type itself is needed.
 */
public final class WallpaperDescription {
}
