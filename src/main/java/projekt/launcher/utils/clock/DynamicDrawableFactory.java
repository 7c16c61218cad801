/*
 * Creates launcher icon drawables that redraw over time for clock apps. newIcon chooses between
 * three paths: the stock desk clock gets a PeriodicBitmapDrawable with its own clone of
 * DynamicClock's state; an app whose component maps to a clock entry in the icon cache gets one
 * built from that entry's layer indices and default time; everything else goes to the base
 * factory. Each periodic drawable is added to the drawables list of the helper whose state it came
 * from, either clockDrawableHelper or clockIconCache.
 */
package projekt.launcher.utils.clock;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.os.Process;

import com.android.launcher3.AnimatedIconState;
import com.android.launcher3.AppInfoItem;
import com.android.launcher3.AppGlobals;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.FavoritesDb;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.IconCache;
import com.android.launcher3.IconCacheHelper;
import com.android.launcher3.IconNormalizer;
import com.android.launcher3.IconPackManager;
import com.android.launcher3.ItemDrawableFactory;
import com.android.launcher3.PeriodicBitmapDrawable;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;

import java.util.Map;

/**
 * Factory for creating dynamic drawables out of the provided info. Allows to create a dynamic
 * drawable from the actual provided icon.
 */
public class DynamicDrawableFactory extends ItemDrawableFactory {

    public final Context appContext;
    /**
     * Supplies the desk clock state, which is cloned for each drawable, and the list each desk
     * clock drawable is added to.
     */
    public final DynamicClock clockDrawableHelper;
    /**
     * Only its context and drawables list are used here: the context for icon normalisation and
     * the list that collects icon-pack clock drawables.
     */
    public final ClockIconPacks clockIconCache;

    @Override
    public FastBitmapDrawable newIcon(ItemInfoWithIcon info) {
        // Without an intent there is no activity to resolve, so the base factory builds the icon.
        if (info == null || info.getIntent() == null) {
            return super.newIcon(info);
        }

        final IconCache iconCache = AppGlobals.getInstance(appContext).getIconCache();
        final Bitmap icon = info.iconBitmap;

        // isClock is true only when the icon pack entry for the resolved activity names a custom
        // icon, a pack package and an icon name. When it is true, createClockDrawable returns
        // null, and for non-app items the desk clock path is also ruled out.
        final IconPackManager.Entry clockInfo = AppGlobals.getInstance(appContext).iconPackManager
                .getEntry(LauncherAppsCompat.getInstance(appContext).resolveActivity(info.getIntent(), info.user));
        final boolean isClock = clockInfo != null && clockInfo.hasCustomIcon && clockInfo.iconPackPackageName != null && clockInfo.iconName != null;

        // App items try the desk clock path first; all other items try createClockDrawable first.
        if (info instanceof AppInfoItem) {
            // The desk clock path needs the default icon pack, Android Oreo or later, item type 0,
            // the DESK_CLOCK component and the current user.
            if (iconCache.isDefaultIconPack() && Utilities.ATLEAST_OREO && info.itemType == 0 && DynamicClock.DESK_CLOCK.equals(info.getTargetComponent()) && info.user.equals(Process.myUserHandle())) {
                PeriodicBitmapDrawable drawable = new PeriodicBitmapDrawable(icon, clockDrawableHelper.clockState.clone());
                clockDrawableHelper.drawables.add(drawable);
                return drawable;
            } else {
                // A null result means no icon-pack clock matched, so the base factory builds the
                // icon.
                FastBitmapDrawable clDrawable = createClockDrawable(info, isClock, iconCache, null, icon);
                if (clDrawable != null) {
                    return clDrawable;
                }
                return super.newIcon(info);
            }
        } else {
            FastBitmapDrawable clDrawable = createClockDrawable(info, isClock, iconCache, clockInfo, icon);
            if (clDrawable != null) {
                return clDrawable;
            }
            if (!isClock && iconCache.isDefaultIconPack() && Utilities.ATLEAST_OREO && info.itemType == 0 && DynamicClock.DESK_CLOCK.equals(info.getTargetComponent()) && info.user.equals(Process.myUserHandle())) {
                final PeriodicBitmapDrawable drawable = new PeriodicBitmapDrawable(icon, clockDrawableHelper.clockState.clone());
                clockDrawableHelper.drawables.add(drawable);
                // The masked result is a plain FastBitmapDrawable made from a bitmap of the
                // periodic drawable. The periodic drawable itself stays in the helper's list
                // either way.
                if (info.showMaskIcon) {
                    IconCacheHelper helper = IconCacheHelper.obtain(appContext);
                    FastBitmapDrawable masked;
                    try {
                        // Container -100 is the desktop
                        masked = new FastBitmapDrawable(helper.createIconBitmap(helper.prepareIcon(drawable), info.container == FavoritesDb.CONTAINER_DESKTOP, true), 0);
                    } catch (Throwable th) {
                        // The helper is recycled on both success and failure. An error while
                        // recycling is attached to the original error rather than replacing it.
                        try {
                            helper.recycle();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    helper.recycle();
                    return masked;
                } else {
                    return drawable;
                }
            } else {
                return super.newIcon(info);
            }
        }
    }

    /**
     * Returns null on Android versions before Oreo, for other item types, for other users, when
     * isClock is true, when there is no target component, or when the component's key has no clock
     * entry. Otherwise it builds a periodic drawable from that entry.
     */
    public final FastBitmapDrawable createClockDrawable(ItemInfo info, boolean isClock, final IconCache iconCache, IconPackManager.Entry clockInfo, final Bitmap icon) {
        if (Utilities.ATLEAST_OREO && info.itemType == 0 && info.user.equals(Process.myUserHandle())) {
            if (isClock) {
                return null;
            }
            final Map<String, String> keyMap = iconCache.componentToDrawable;
            final Map<String, ClockIconPacks.ClockEntry> clockMap = iconCache.drawableEntries;
            final ComponentName component = info.getTargetComponent();
            if (component != null) {
                // The lookup key is component.toString(), so componentToDrawable must use that
                // same string format for a match.
                final String clockKey = keyMap.get(component.toString());
                if (clockMap.containsKey(clockKey)) {
                    Drawable clockDrawable = iconCache.getIcon(null, clockKey);
                    ClockIconPacks.ClockEntry clockEntry = clockMap.get(clockKey);
                    Context context = clockIconCache.context;
                    // mutate() lets this icon's layers be changed without affecting other
                    // drawables loaded from the same resource.
                    Drawable mutated = clockDrawable.mutate();
                    int firstLayerIndex = clockEntry.hourLayerIndex;
                    int secondLayerIndex = clockEntry.minuteLayerIndex;
                    int thirdLayerIndex = clockEntry.secondLayerIndex;
                    int firstParam = clockEntry.defaultHour;
                    int secondParam = clockEntry.defaultMinute;
                    int thirdParam = clockEntry.defaultSecond;
                    float scale = IconNormalizer.getInstance(context)
                            .getScale(mutated, null, null, null);

                    // Find the layers of the clock icon, also inside adaptive or wrapped icons
                    LayerDrawable layers = null;
                    if (mutated instanceof LayerDrawable) {
                        layers = (LayerDrawable) mutated;
                    } else if (Utilities.ATLEAST_OREO) {
                        if (mutated instanceof AdaptiveIconDrawable) {
                            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) mutated;
                            if (adaptive.getForeground() instanceof LayerDrawable) {
                                layers = (LayerDrawable) adaptive.getForeground();
                            }
                        } else if (mutated instanceof DrawableWrapper) {
                            DrawableWrapper wrapper = (DrawableWrapper) mutated;
                            if (wrapper.getDrawable() instanceof LayerDrawable) {
                                layers = (LayerDrawable) wrapper.getDrawable();
                            }
                        }
                    }
                    // Layer indices outside the drawable's layers are marked as missing (-1)
                    if (layers != null) {
                        int numberOfLayers = layers.getNumberOfLayers();
                        // For example, with 3 layers an index of 3 or -2 becomes -1, while 0 to 2
                        // are kept. When no LayerDrawable is found, the indices stay as the entry
                        // gave them.
                        if (firstLayerIndex < 0 || firstLayerIndex >= numberOfLayers) {
                            firstLayerIndex = -1;
                        }
                        if (secondLayerIndex < 0 || secondLayerIndex >= numberOfLayers) {
                            secondLayerIndex = -1;
                        }
                        if (thirdLayerIndex < 0 || thirdLayerIndex >= numberOfLayers) {
                            thirdLayerIndex = -1;
                        }
                    }

                    AnimatedIconState clockState = new AnimatedIconState();
                    clockState.scale = scale;
                    clockState.hourLayerIndex = firstLayerIndex;
                    clockState.minuteLayerIndex = secondLayerIndex;
                    clockState.secondLayerIndex = thirdLayerIndex;
                    clockState.defaultHour = firstParam;
                    clockState.defaultMinute = secondParam;
                    clockState.defaultSecond = thirdParam;
                    // The state gets its own drawable from the mutated icon's constant state, and
                    // getLayers then reads the layers from that copy, not from the mutated icon.
                    clockState.drawable = mutated.getConstantState().newDrawable();
                    clockState.layers = clockState.getLayers();
                    PeriodicBitmapDrawable drawable = new PeriodicBitmapDrawable(icon, clockState);
                    // This drawable goes to clockIconCache's list, while desk clock drawables go
                    // to clockDrawableHelper's list.
                    clockIconCache.drawables.add(drawable);
                    return drawable;
                }
            }
        }
        return null;
    }

    /**
     * Both helpers are built from the same context, which is also kept for the icon cache, icon
     * pack and icon helper lookups in newIcon.
     */
    public DynamicDrawableFactory(Context context) {
        clockIconCache = new ClockIconPacks(context);
        clockDrawableHelper = new DynamicClock(context);
        appContext = context;
    }
}
