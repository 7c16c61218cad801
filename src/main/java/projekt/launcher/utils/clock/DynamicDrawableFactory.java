package projekt.launcher.utils.clock;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Process;

import com.android.launcher3.EwGSMRMa8Aek;
import com.android.launcher3.ExHCxQRd4QL6TobwVIXJjFa6jVgl;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.QyuarF2q6b6lJVT;
import com.android.launcher3.TQ73GbukNP;
import com.android.launcher3.Utilities;
import com.android.launcher3.XsE3SHjeDoejoohNP;
import com.android.launcher3.aqcQaSKHJmoqQPBWUKczJ;
import com.android.launcher3.chtH4H1sPT7EJIZbedV;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.eWYKL4emvae0pSr9eLc;
import com.android.launcher3.g0YOrCRqGn4mFYlf69gGk;
import com.android.launcher3.wXS1xSDGfeH5TrP;
import com.android.launcher3.xrE2TKzWl03WG9seixvreMt;
import com.android.launcher3.yV2Dpp02awFvsKrITXz;

import java.util.Calendar;
import java.util.Map;

/**
 * Factory for creating dynamic drawables out of the provided info. Allows to create a dynamic
 * drawable from the actual provided icon.
 */
public class DynamicDrawableFactory extends EwGSMRMa8Aek {

    public final Context appContext;
    public final ExHCxQRd4QL6TobwVIXJjFa6jVgl clockDrawableHelper;
    public final aqcQaSKHJmoqQPBWUKczJ clockIconCache;

    @Override
    public FastBitmapDrawable PJlHdOI54cmaaWwqsEI0(ItemInfoWithIcon info) {
        // Without an intent no activity can be resolved, so the default drawable is used.
        if (info == null || info.getIntent() == null) {
            return super.PJlHdOI54cmaaWwqsEI0(info);
        }

        final g0YOrCRqGn4mFYlf69gGk iconCache = eWYKL4emvae0pSr9eLc.bqbXiIODNXVvlf(appContext).GB3vDJe4vzCk();
        final Bitmap icon = info.iconBitmap;

        final yV2Dpp02awFvsKrITXz.HbE9aXSuFhSBsiOf8me clockInfo = eWYKL4emvae0pSr9eLc.bqbXiIODNXVvlf(appContext).TsRUuEgq1epVgFoFxgd
                .TpjaRN9SLdQtx81qXcy07tA3RbI(LauncherAppsCompat.getInstance(appContext).resolveActivity(info.getIntent(), info.user));
        // Counts as a clock only when the flag is set and both members are non-null; otherwise the
        // fallbacks below apply.
        final boolean isClock = clockInfo != null && clockInfo.DvRhV58wPEjuyIdzk89MQ0Ie9 && clockInfo.VC1YzHhwvkgw7uEmV != null && clockInfo.J1XeGnLxsKQUEqzU != null;

        if (info instanceof QyuarF2q6b6lJVT) {
            // Every drawable built here gets its own clone of the helper's state and is added to
            // the helper's collection.
            if (iconCache.jUL8Ysf6AnfWhd1bQDK4() && Utilities.bqbXiIODNXVvlf && info.itemType == 0 && ExHCxQRd4QL6TobwVIXJjFa6jVgl.bqbXiIODNXVvlf.equals(info.getTargetComponent()) && info.user.equals(Process.myUserHandle())) {
                TQ73GbukNP drawable = new TQ73GbukNP(icon, clockDrawableHelper.GB3vDJe4vzCk.clone());
                clockDrawableHelper.bKMAiPIDlCfZYBpEa8fXc.add(drawable);
                return drawable;
            } else {
                FastBitmapDrawable clDrawable = createClockDrawable(info, isClock, iconCache, null, icon);
                if (clDrawable != null) {
                    return clDrawable;
                }
                return super.PJlHdOI54cmaaWwqsEI0(info);
            }
        } else {
            FastBitmapDrawable clDrawable = createClockDrawable(info, isClock, iconCache, clockInfo, icon);
            if (clDrawable != null) {
                return clDrawable;
            }
            // Reached only when createClockDrawable returned null, and only for items that are not
            // clocks.
            if (!isClock && iconCache.jUL8Ysf6AnfWhd1bQDK4() && Utilities.bqbXiIODNXVvlf && info.itemType == 0 && ExHCxQRd4QL6TobwVIXJjFa6jVgl.bqbXiIODNXVvlf.equals(info.getTargetComponent()) && info.user.equals(Process.myUserHandle())) {
                final TQ73GbukNP drawable = new TQ73GbukNP(icon, clockDrawableHelper.GB3vDJe4vzCk.clone());
                clockDrawableHelper.bKMAiPIDlCfZYBpEa8fXc.add(drawable);
                if (info.showMaskIcon) {
                    wXS1xSDGfeH5TrP helper = wXS1xSDGfeH5TrP.x4VQjS5eJHBqw5(appContext);
                    FastBitmapDrawable masked;
                    // Mirrors try-with-resources: the helper is released on both paths, and a
                    // release failure is suppressed into the original exception, which is
                    // rethrown.
                    try {
                        // Container -100 is the desktop
                        masked = new FastBitmapDrawable(helper.DvRhV58wPEjuyIdzk89MQ0Ie9(helper.neylbsfOGj(drawable), info.container == -100L, true), 0);
                    } catch (Throwable th) {
                        try {
                            helper.bzWHU2er3f1yzlS9CY4t2();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    helper.bzWHU2er3f1yzlS9CY4t2();
                    return masked;
                } else {
                    return drawable;
                }
            } else {
                return super.PJlHdOI54cmaaWwqsEI0(info);
            }
        }
    }

    public final FastBitmapDrawable createClockDrawable(ItemInfo info, boolean isClock, final g0YOrCRqGn4mFYlf69gGk iconCache, yV2Dpp02awFvsKrITXz.HbE9aXSuFhSBsiOf8me clockInfo, final Bitmap icon) {
        // Only main-user items with itemType 0 qualify. Null means the caller falls back.
        if (Utilities.bqbXiIODNXVvlf && info.itemType == 0 && info.user.equals(Process.myUserHandle())) {
            if (isClock) {
                // Returning null here sends clock items to the caller's fallback.
                return null;
            }
            final Map<String, String> keyMap = iconCache.bqbXiIODNXVvlf;
            final Map<String, aqcQaSKHJmoqQPBWUKczJ.OfCicVdyyHanh5zc> clockMap = iconCache.DvRhV58wPEjuyIdzk89MQ0Ie9;
            final ComponentName component = info.getTargetComponent();
            if (component != null) {
                // The key map is indexed by ComponentName.toString(), such as
                // "ComponentInfo{com.example/com.example.Main}", not by the flattened form.
                final String clockKey = keyMap.get(component.toString());
                if (clockMap.containsKey(clockKey)) {
                    Drawable clockDrawable = iconCache.qDwPCeIu9dReQ7yMDf1sJ(null, clockKey);
                    aqcQaSKHJmoqQPBWUKczJ.OfCicVdyyHanh5zc clockEntry = clockMap.get(clockKey);
                    Context context = clockIconCache.bKMAiPIDlCfZYBpEa8fXc;
                    int profileValue = eWYKL4emvae0pSr9eLc.PJlHdOI54cmaaWwqsEI0(context).Y8Sywp5hLQ9aT;
                    Calendar.getInstance();
                    // Mutated so that changes made to this drawable's layers do not reach other
                    // drawables sharing its constant state.
                    Drawable mutated = clockDrawable.mutate();
                    int firstLayerIndex = clockEntry.bKMAiPIDlCfZYBpEa8fXc;
                    int secondLayerIndex = clockEntry.PJlHdOI54cmaaWwqsEI0;
                    int thirdLayerIndex = clockEntry.GB3vDJe4vzCk;
                    int firstParam = clockEntry.bqbXiIODNXVvlf;
                    int secondParam = clockEntry.TsRUuEgq1epVgFoFxgd;
                    int thirdParam = clockEntry.DvRhV58wPEjuyIdzk89MQ0Ie9;
                    float scale = chtH4H1sPT7EJIZbedV.PJlHdOI54cmaaWwqsEI0(context)
                            .bqbXiIODNXVvlf(mutated, null, null, null);

                    // Find the layers of the clock icon, also inside adaptive or wrapped icons
                    LayerDrawable layers = null;
                    if (mutated instanceof LayerDrawable) {
                        layers = (LayerDrawable) mutated;
                    } else if (Utilities.bqbXiIODNXVvlf) {
                        if (mutated instanceof AdaptiveIconDrawable) {
                            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) mutated;
                            if (adaptive.getForeground() instanceof LayerDrawable) {
                                layers = (LayerDrawable) adaptive.getForeground();
                            }
                        } else if (mutated instanceof XsE3SHjeDoejoohNP) {
                            XsE3SHjeDoejoohNP wrapper = (XsE3SHjeDoejoohNP) mutated;
                            if (wrapper.GB3vDJe4vzCk() instanceof LayerDrawable) {
                                layers = (LayerDrawable) wrapper.GB3vDJe4vzCk();
                            }
                        }
                    }
                    // Layer indices outside the drawable's layers are marked as missing (-1)
                    if (layers != null) {
                        // For example, with 3 layers, indices 0 to 2 are kept and 3 becomes -1.
                        // When no LayerDrawable was found, the indices are passed on unchecked.
                        int numberOfLayers = layers.getNumberOfLayers();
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

                    xrE2TKzWl03WG9seixvreMt clockState = new xrE2TKzWl03WG9seixvreMt();
                    clockState.J1XeGnLxsKQUEqzU = scale;
                    clockState.GB3vDJe4vzCk = firstLayerIndex;
                    clockState.bqbXiIODNXVvlf = secondLayerIndex;
                    clockState.TsRUuEgq1epVgFoFxgd = thirdLayerIndex;
                    clockState.DvRhV58wPEjuyIdzk89MQ0Ie9 = firstParam;
                    clockState.i5TPrUUh3movpPVxdhRK = secondParam;
                    clockState.VC1YzHhwvkgw7uEmV = thirdParam;
                    // Builds a separate drawable from the mutated icon's state, so the state does
                    // not hold the mutated instance itself.
                    clockState.PJlHdOI54cmaaWwqsEI0 = mutated.getConstantState().newDrawable();
                    clockState.MvpdSbuLJiJMaB = clockState.PJlHdOI54cmaaWwqsEI0();
                    TQ73GbukNP drawable = new TQ73GbukNP(icon, clockState);
                    // Each clock drawable is added to this cache's collection.
                    clockIconCache.PJlHdOI54cmaaWwqsEI0.add(drawable);
                    return drawable;
                }
            }
        }
        return null;
    }

    public DynamicDrawableFactory(Context context) {
        clockIconCache = new aqcQaSKHJmoqQPBWUKczJ(context);
        clockDrawableHelper = new ExHCxQRd4QL6TobwVIXJjFa6jVgl(context);
        appContext = context;
    }
}
