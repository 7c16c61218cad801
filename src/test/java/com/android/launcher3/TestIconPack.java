/*
 * Fakes an installed icon pack. install registers the package, makes it answer the themes intent,
 * and puts a Resources subclass under PACK in the shadow package manager's resource map. That
 * subclass maps names to fixed ids, serves the two XML files from the string constants through
 * parser, and builds drawables from ids. install must run before code looks for icon packs.
 */
package com.android.launcher3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.Xml;

import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;

/** Installs an icon pack (an app with res/xml/appfilter + drawable and its drawables) as test input. */
public class TestIconPack {
    public static final String PACK = "com.example.iconpack";
    /**
     * Maps two components to the drawables maps and clock, and marks clock as a dynamic clock
     * whose layer 0 is the hour hand and layer 1 the minute hand. These match the two layers
     * getDrawable builds for the clock.
     */
    public static final String APPFILTER = "<resources>"
            + "<item component=\"ComponentInfo{com.example.maps/com.example.maps.Main}\" drawable=\"maps\"/>"
            + "<item component=\"ComponentInfo{com.example.clock/com.example.clock.Main}\" drawable=\"clock\"/>"
            + "<dynamic-clock drawable=\"clock\" hourLayerIndex=\"0\" minuteLayerIndex=\"1\" defaultHour=\"0\" defaultMinute=\"0\"/>"
            + "</resources>";
    public static final String DRAWABLES = "<resources><item drawable=\"maps\"/><item drawable=\"clock\"/><item drawable=\"camera\"/></resources>";
    public static final String[] NAMES = {"maps", "clock", "camera"};

    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        info.applicationInfo.name = "Test Pack";
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PACK;
        ri.activityInfo.name = PACK + ".Main";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        ri.nonLocalizedLabel = "Test Pack";
        // Registers the pack as an answer to this intent action, so queries for it find the pack.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), ri);
        Resources base = context.getResources();
        ShadowPackageManager.resources.put(PACK, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                if (!PACK.equals(pkg)) return 0;
                // appfilter is id 1 and drawable is id 2; other xml names get 0, the not-found
                // value.
                if ("xml".equals(type)) return "appfilter".equals(name) ? 1 : "drawable".equals(name) ? 2 : 0;
                // Drawable names get 10 plus their index whatever the type: maps 10, clock 11,
                // camera 12; unknown names get 0.
                for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(name)) return 10 + i;
                return 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // Only id 1 gives the appfilter; every other id, 2 included, gives the drawables
                // list.
                return parser(id == 1 ? APPFILTER : DRAWABLES);
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                // Every id except the clock's gets its own colour, so icons can be told apart;
                // maps (10) gives 0xff000109.
                if (id != 11) return new ColorDrawable(0xff0000ff + id);
                RotateDrawable hour = new RotateDrawable();
                hour.setDrawable(new ColorDrawable(0xff000000));
                RotateDrawable minute = new RotateDrawable();
                minute.setDrawable(new ColorDrawable(0xff000000));
                return new LayerDrawable(new Drawable[]{hour, minute});
            }
        });
    }

    public static XmlResourceParser parser(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // The proxy forwards calls to methods declared by XmlPullParser to a real pull parser
            // over the string. Methods declared elsewhere return null.
            return (XmlResourceParser) Proxy.newProxyInstance(TestIconPack.class.getClassLoader(),
                    new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) ->
                            method.getDeclaringClass() == XmlPullParser.class ? method.invoke(parser, args) : null);
        } catch (Exception e) {
            // setInput's checked exception is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
