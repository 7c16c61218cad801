/*
 * Runs the home screen. onCreate inflates the views, registers the activity in AppGlobals so
 * getLauncher and LauncherModel can reach it, then setupServices builds the state manager,
 * overview panel, app drawer, touch controllers, -1 screen client and app transition manager.
 * Every onResume runs applyHomeSettings, which re-reads the stored home settings and, after an app
 * launch from an icon, plays the return animation. Touches go first to the state-change touch
 * controllers, then to the home gesture detector, then to the views. Back, Home and gestures end
 * in runGestureAction, which reads the stored action from preferences. Launches of locked apps
 * wait for biometric confirmation and can stay unlocked for a while afterwards.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.widget.WidgetsBottomSheet;
import com.android.quickstep.views.LauncherRecentsView;
import com.google.android.libraries.gsa.launcherclient.LauncherClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import projekt.launcher.utils.CustomLauncherAppTransitionManagerImpl;

import projekt.launcher.App;
import projekt.launcher.fragments.layout.InterfaceFragment;
import projekt.launcher.views.smartspace.SmartspaceView;
import projekt.launcher.views.qsb.HotseatQsbWidget;

/**
 * The home screen activity: registers itself and its device profile in the app state, which the
 * settings and the other screens read.
 */
public class Launcher extends AppCompatActivity implements GestureUtils.LauncherActionHandler {
    /**
     * Shared app state. onCreate stores this activity in it, and onDestroy clears it only while it
     * still points here.
     */
    public AppGlobals appGlobals;
    /**
     * Built in onCreate from the invariant profile. Its hotseatHeight is the base that
     * applyHomeSettings scales for the dock.
     */
    public GridInfo deviceProfile;
    /**
     * True from onStart until onStop.
     */
    public boolean started;
    /** Set while an app launched from here is opening, so the home screen is not shown. */
    public boolean forceInvisible;
    /**
     * Found in onCreate after setContentView and null before that. setupServices, placeSmartspace
     * and applyHomeSettings all dereference them.
     */
    public LauncherRootView rootView;
    public DragLayer dragLayer;
    public Workspace workspace;
    public Hotseat hotseat;
    /**
     * Created by the field initializer when the activity is constructed, before onCreate, so
     * appGlobals and the views are still unset at that point.
     */
    public final SearchController searchController = new SearchController(this);

    /** The launcher that hosts this context, else the running one (null if none). */
    public static Launcher getLauncher(Context context) {
        // A context that resolves to a Launcher activity returns it directly. Any other context
        // falls back to the instance onCreate registered in AppGlobals, which is null before the
        // first onCreate and after onDestroy clears it.
        Activity activity = Utilities.getActivity(context);
        if (activity instanceof Launcher) {
            return (Launcher) activity;
        }
        return AppGlobals.instance == null ? null : AppGlobals.instance.launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the GridInfo on the next line is built, because that reads
        // appGlobals.invariantDeviceProfile.
        appGlobals = AppGlobals.getInstance(this);
        deviceProfile = new GridInfo(this, appGlobals.invariantDeviceProfile);
        // Registered before the layout is inflated, so code that reaches the launcher through
        // AppGlobals during inflation already sees this instance.
        appGlobals.launcher = this;
        setContentView(R.layout.launcher);
        rootView = findViewById(R.id.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        workspace = findViewById(R.id.workspace);
        hotseat = findViewById(R.id.hotseat);
        // Only the initial height. applyHomeSettings recomputes it on every resume from the
        // dock-height percentage, the row count and the search bar.
        hotseat.getLayoutParams().height = deviceProfile.hotseatHeight;
        LauncherPreferences prefs = App.getDataManager();
        findViewById(R.id.workspace_qsb).setVisibility(prefs.isWorkspaceSearchBarShown() ? View.VISIBLE : View.GONE);
        // "Show dock" off hides the dock and its search bar
        findViewById(R.id.hotseat_qsb).setVisibility(prefs.isDockEnabled() && prefs.isDockSearchBarShown() ? View.VISIBLE : View.GONE);
        hotseat.setVisibility(prefs.isDockEnabled() ? View.VISIBLE : View.GONE);
        // Must come after the dock search bar's visibility is set above. When the smartspace goes
        // into the dock, placeSmartspace hides that bar, and the line above would otherwise show
        // it again.
        placeSmartspace();
        // Creates stateManager, launcherTab and appTransitionManager, which onNewIntent, onResume,
        // onBackPressed and onDestroy dereference without null checks.
        setupServices();
        workspace.bindApps(this);
        // A callback carried by the intent that started the activity runs here with alreadyOnHome
        // false, since the home screen was not showing before.
        LauncherCallback.handleIntent(this, getIntent(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home is counted as already showing only when the window has focus and the intent was not
        // just brought to front. Pressing Home inside another app therefore gives false, and no
        // home gesture runs.
        boolean alreadyOnHome = hasWindowFocus()
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0;
        // Closes open sheets one at a time until FloatingView.getOpenView reports none; each close
        // is animated only when home was already showing.
        for (View open; (open = FloatingView.getOpenView(this)) != null; ) {
            ((WidgetsBottomSheet) open).close(alreadyOnHome);
        }
        // Any state (overview, drawer) goes back to NORMAL, animated only when the user was
        // already on home.
        stateManager.goToState(LauncherState.NORMAL, alreadyOnHome);
        // The "home_down" gesture action runs only when no intent callback handled the intent and
        // home was already in front.
        if (!LauncherCallback.handleIntent(this, intent, alreadyOnHome) && alreadyOnHome) {
            runGestureAction("home_down", null);
        }
        // Also closes the overview windows, whatever happened above.
        com.android.quickstep.OverviewCallbacks.get(this).closeAllWindows();
    }

    /**
     * The home screen actions: "default_page" shows the first page, "hide_content" hides or shows
     * the workspace and dock, "app_search" taps the dock search bar, "all_apps" opens the app
     * drawer, "show_iconpack" the icon pack choice in the settings.
     */
    @Override
    public boolean onLauncherAction(String action, PointF origin) {
        switch (action) {
            case "default_page":
                workspace.setCurrentPage(0);
                return true;
            case "hide_content":
                // Toggles between VISIBLE and INVISIBLE rather than GONE, so the workspace keeps
                // its layout space while hidden.
                int visibility = workspace.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                workspace.setVisibility(visibility);
                // The dock follows the workspace only while it is enabled; otherwise it stays
                // GONE.
                hotseat.setVisibility(App.getDataManager().isDockEnabled() ? visibility : View.GONE);
                return true;
            case "show_overview":
                stateManager.goToState(LauncherState.OVERVIEW, true);
                return true;
            case "app_search":
                // Returns the result of performClick, which is false when the dock search bar has
                // no click listener.
                return findViewById(R.id.hotseat_qsb).performClick();
            case "all_apps":
                stateManager.goToState(LauncherState.ALL_APPS, true);
                return true;
            case "show_iconpack":
                startActivity(new Intent(this, projekt.launcher.activities.SettingsActivity.class).putExtra("launch_iconpack_fragment", true));
                return true;
            default:
                // Unknown actions return false, so the caller can treat them some other way.
                return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before forceInvisible is cleared on the next line; applyHomeSettings reads that
        // flag to decide whether to play the return animation.
        applyHomeSettings();
        forceInvisible = false;
        // Refreshes notification dots on every icon under the window's decor view.
        BubbleTextView.updateDots(getWindow().getDecorView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the connect in applyHomeSettings; the client is never disconnected anywhere
        // else.
        launcherTab.launcherClient.disconnect();
        // Clears the registration only if no other instance has registered itself in its place.
        if (appGlobals.launcher == this) {
            appGlobals.launcher = null;
        }
    }

    public GridInfo getDeviceProfile() {
        return deviceProfile;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isForceInvisible() {
        return forceInvisible;
    }

    // Wallpaper offsets (0..1) the home screen is scrolled to; the backup preview uses them
    public float offsetX = 0.5f;
    public float offsetY = 0.5f;
    /** Set while the root view is drawn into a backup preview bitmap. */
    public boolean skipDraw;

    public void setSkipDraw(boolean skipDraw) {
        this.skipDraw = skipDraw;
    }

    // Writes edited items (folder titles) to the launcher's store
    public final CustomInfoStore itemWriter = new CustomInfoStore(App.getAppContext());

    // States and overview, home swipe, -1 screen overlay, app transitions
    public StateManager stateManager;
    public LauncherRecentsView overviewPanel;
    /** The view a swipe in NORMAL starts over unless the swipe up opens the drawer: the overview panel. */
    public View contentView;
    /**
     * Created with the activity and never replaced.
     */
    public final StateHelper stateHelper = new StateHelper();
    /**
     * Order matters: dispatchTouchEvent asks the controllers in list order, and the first one to
     * intercept gets the rest of the gesture. setupServices adds the swipe-down controller before
     * the feed controller.
     */
    public final List<StateChangeTouchController> touchControllers = new ArrayList<>();
    /**
     * Set when a controller intercepts, and cleared when that gesture ends with UP or CANCEL.
     */
    public StateChangeTouchController activeTouchController;
    /**
     * Its launcherClient is created in setupServices, connected by applyHomeSettings when the -1
     * screen is enabled, and disconnected in onDestroy.
     */
    public LauncherOverlayManager launcherTab;
    /**
     * The first one is built here; startAppFromIcon replaces it on every launch from an icon so
     * that it carries that launch's icon.
     */
    public LauncherAppTransitionManagerImpl appTransitionManager;

    public void setupServices() {
        stateManager = new StateManager(this);
        overviewPanel = new LauncherRecentsView(this);
        // Starts hidden; only entering the OVERVIEW state through the state manager brings it up.
        overviewPanel.setVisibility(View.GONE);
        dragLayer.addView(overviewPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        contentView = overviewPanel;
        // An invisible drop target (alpha 0) with the drop_target id, as wide as the drag layer
        // and as tall as the base dock. With no gravity in its layout params it sits at the drag
        // layer's top-left.
        View dropTarget = new View(this);
        dropTarget.setId(R.id.drop_target);
        dropTarget.setAlpha(0f);
        dragLayer.addView(dropTarget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, deviceProfile.hotseatHeight));
        // Listens to state changes so the overview panel animates with them.
        stateManager.listeners.add(new OverviewAnimationController(this));
        appsView = com.android.launcher3.allapps.AllAppsContainerView.attach(this);
        touchControllers.add(new SwipeDownGestureController(this));
        launcherTab = new LauncherOverlayManager(this);
        // The client is only created here; nothing connects it until applyHomeSettings finds the
        // -1 screen enabled.
        launcherTab.launcherClient = new LauncherClient(this);
        touchControllers.add(new FeedSwipeController(this));
        appTransitionManager = new CustomLauncherAppTransitionManagerImpl(this);
    }

    public View getOverviewPanel() {
        return overviewPanel;
    }

    public boolean isInState(LauncherState state) {
        // Compares the current state by identity.
        return stateManager.currentState == state;
    }

    /** The touch controllers see each touch first; one that takes a swipe gets the rest of it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the masked action is compared, so pointer-index bits in the action do not hide UP
        // or CANCEL.
        int action = ev.getActionMasked();
        // Once a controller owns a gesture it receives every event until UP or CANCEL, and
        // returning true keeps the views and the gesture detector out of it.
        if (activeTouchController != null) {
            activeTouchController.onControllerTouchEvent(ev);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchController = null;
            }
            return true;
        }
        for (StateChangeTouchController controller : touchControllers) {
            if (controller.onControllerInterceptTouchEvent(ev)) {
                activeTouchController = controller;
                // When a controller takes over mid-gesture, a CANCEL copy of the event goes to the
                // home gesture detector and the views so they drop their partly tracked gesture.
                // The copy is recycled; the original event is left unchanged.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                homeGestures.onTouchEvent(cancel);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        // If the home gesture detector consumed the event, the event itself is turned into CANCEL
        // before it reaches the views, so they stop tracking it (a pending long-press, for
        // example).
        if (homeGestures.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The -1 screen overlay, set on the workspace while the feed is attached. */
    public interface LauncherOverlay {
    }

    /** Receives the -1 screen's scroll progress. */
    public interface OverlayCallbacks {
        void onScrollChanged(float progress);
    }

    public class OverlayCallbacksImpl implements OverlayCallbacks {
        @Override
        public void onScrollChanged(float progress) {
            // workspace is null until onCreate finds it, so scroll progress that arrives earlier
            // is dropped.
            if (workspace != null) {
                workspace.onOverlayScrollChanged(progress);
            }
        }
    }

    // A tap on an app icon starts the app, a long-press opens its edit sheet over the home
    // screen; back closes an open sheet
    public void startAppFromIcon(View icon) {
        // The icon's tag must be an ItemInfo. Its component, flattened to a string, is the key for
        // the locked-app set and for App.bootFlags.
        String component = ((ItemInfo) icon.getTag()).getTargetComponent().flattenToString();
        // Sets forceInvisible and records the icon in a fresh transition manager just before
        // starting the app, so the next onResume knows an app was opened from here.
        Runnable start = () -> {
            forceInvisible = true;
            appTransitionManager = new CustomLauncherAppTransitionManagerImpl(this);
            appTransitionManager.launchIcon = icon;
            startActivity(((ItemInfo) icon.getTag()).getIntent());
        };
        // A locked app starts only in the success callback of the biometric prompt. keepUnlocked
        // runs first, so the unlock window is already open when the app starts.
        if (isAppLocked(component)) {
            InterfaceFragment.requireBiometricAuth(this, () -> {
                keepUnlocked(component);
                start.run();
            });
        } else {
            start.run();
        }
    }

    public boolean showEditSheet(View icon) {
        return showSheet(R.layout.projekt_edit_bottom_sheet, icon);
    }

    /** Opens the sheet of the given layout over the home screen, bound to the icon's item. */
    public boolean showSheet(int layout, View icon) {
        // Inflated against dragLayer without attaching it, so it gets the drag layer's layout
        // params, then added by hand and bound to the icon's ItemInfo before it shows.
        WidgetsBottomSheet sheet = (WidgetsBottomSheet) getLayoutInflater().inflate(layout, dragLayer, false);
        sheet.bind((ItemInfo) icon.getTag());
        dragLayer.addView(sheet);
        // Marks the sheet as open; onBackPressed and onNewIntent close whatever
        // FloatingView.getOpenView reports.
        sheet.isOpen = true;
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the first case that applies: close an open sheet, run the
        // dispatcher's enabled callbacks, leave a non-NORMAL state, and only on the plain home
        // screen run the "back_down" gesture action.
        View open = FloatingView.getOpenView(this);
        if (open != null) {
            ((WidgetsBottomSheet) open).close(true);
        } else if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (!isInState(LauncherState.NORMAL)) {
            stateManager.goToState(LauncherState.NORMAL, true);
        } else {
            runGestureAction("back_down", null);
        }
    }

    // Back, Home and the home screen gestures run their stored actions
    public final HomeGestureDetector homeGestures = new HomeGestureDetector(this);

    /** Runs the action stored for a gesture ("pref_" + gesture + "_action", its app in "_package"; swipe up by default opens the drawer). */
    public boolean runGestureAction(String gesture, PointF origin) {
        // Example: "home_down" reads "pref_home_down_action" (default "none") and the app in
        // "pref_home_down_package". Only "swipe_up" takes its action from the data manager
        // instead.
        SharedPreferences prefs = App.getPreferences();
        String action = "swipe_up".equals(gesture) ? App.getDataManager().getSwipeUpAction()
                : prefs.getString("pref_" + gesture + "_action", "none");
        return GestureUtils.launchAction(this, action,
                prefs.getString("pref_" + gesture + "_package", null), true, origin, false);
    }

    // With the app lock on, a locked app starts only after the biometric confirmation,
    // and stays unlocked for fingerprint_lock_timeout ms after it
    public boolean isAppLocked(String component) {
        // Locked only while all three hold: the app lock preference is on, the component is in the
        // locked list, and it has no entry in App.bootFlags, which keepUnlocked adds for the
        // unlock window.
        return App.getPreferences().getBoolean("fingerprint_lock", false)
                && App.getDataManager().getLockedApps().contains(component)
                && !App.bootFlags.containsKey(component);
    }

    public void keepUnlocked(String component) {
        // The preference must hold a decimal count of milliseconds, since Long.parseLong throws
        // otherwise. The default "0" opens no window, so every start of a locked app asks again.
        long timeout = Long.parseLong(App.getPreferences().getString("fingerprint_lock_timeout", "0"));
        if (timeout > 0) {
            App.bootFlags.put(component, true);
            // The tick interval equals the timeout, so onTick has nothing to do. Example: "30000"
            // keeps the app unlocked for 30 s, after which onFinish removes the flag and the timer
            // from App.timers.
            App.timers.add(new CountDownTimer(timeout, timeout) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    App.bootFlags.remove(component);
                    App.timers.remove(this);
                }
            }.start());
        }
    }

    // The app drawer, shown in ALL_APPS
    public com.android.launcher3.allapps.AllAppsContainerView appsView;

    /** An icon's long-press menu: "Edit" opens the edit sheet, "App info" the app-info sheet. */
    public boolean showIconMenu(View icon) {
        // Edit gets order 0 and App info order 1. The click listener treats any item that is not
        // Edit as App info.
        android.widget.PopupMenu menu = new android.widget.PopupMenu(this, icon);
        menu.getMenu().add(0, R.id.icon_menu_edit, 0, R.string.icon_menu_edit);
        menu.getMenu().add(0, R.id.icon_menu_app_info, 1, R.string.icon_menu_app_info);
        menu.setOnMenuItemClickListener(item -> item.getItemId() == R.id.icon_menu_edit
                ? showEditSheet(icon) : showAppInfoSheet(icon));
        menu.show();
        // Returns true so the long-press counts as consumed.
        return true;
    }

    public boolean showAppInfoSheet(View icon) {
        return showSheet(R.layout.projekt_app_info_bottom_sheet, icon);
    }

    // Date or time, weather and the next calendar event, at the top of the workspace
    // or, when set, in the dock's bottom row in place of its search bar
    public SmartspaceView smartspace;

    public void placeSmartspace() {
        // By default the smartspace stays where the layout puts it in the drag layer.
        smartspace = findViewById(R.id.home_smartspace);
        if (App.getDataManager().isSmartspaceShownInDock()) {
            // Moved from the drag layer to the bottom of the dock, in place of the dock search
            // bar. Because that bar becomes GONE, applyHomeSettings then reserves no extra height
            // for it.
            dragLayer.removeView(smartspace);
            hotseat.addView(smartspace, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
            findViewById(R.id.hotseat_qsb).setVisibility(View.GONE);
        }
        smartspace.updateSmartspace();
        smartspace.setDateVisibility(true);
    }

    // Each time the home screen comes back (from Settings or an app) it follows the dock
    // height, the system bars, the wallpaper dimmer, the theme's dock search bar tint, the page
    // indicator and the -1 feed switch (connecting the feed once it is on); an app
    // opened from here returns with the app transition (into its icon when the setting is on)
    public void applyHomeSettings() {
        LauncherPreferences prefs = App.getDataManager();
        // Connects once the -1 screen is enabled and the client is not yet connected. Turning the
        // setting off does not disconnect here; only onDestroy does.
        if (prefs.isMinusOneEnabled() && !launcherTab.launcherClient.isConnected()) {
            launcherTab.launcherClient.connect();
        }
        workspace.pageIndicator.mode = prefs.getPageIndicatorMode();
        workspace.pageIndicator.style = prefs.getPageIndicatorStyle();
        // The mode "hidden" removes the indicator (GONE); invalidate redraws it with the new mode
        // and style.
        workspace.pageIndicator.setVisibility("hidden".equals(workspace.pageIndicator.mode) ? View.GONE : View.VISIBLE);
        workspace.pageIndicator.invalidate();
        // Always recomputed from the base profile height, so the += below never builds up across
        // resumes. Multiplying before dividing keeps the percentage exact: base 200 at 80% gives
        // 200*80/100 = 160, and two rows give 320.
        hotseat.getLayoutParams().height = deviceProfile.hotseatHeight * prefs.getDockHeight() / 100 * (prefs.isTwoRowDock() ? 2 : 1);
        View dockQsb = findViewById(R.id.hotseat_qsb);
        // the bar gets its bottom margin first (on the first start it has none yet), then the dock its size
        ((HotseatQsbWidget) dockQsb).updateMargins();
        // The bar's height plus its bottom margin when it is visible, else 0. Example: 48 + 16 =
        // 64, which turns a 320 dock into 384.
        int bar = dockQsb.getVisibility() == View.VISIBLE ? dockQsb.getLayoutParams().height
                + ((ViewGroup.MarginLayoutParams) dockQsb.getLayoutParams()).bottomMargin : 0;
        // the dock's icons sit above its search bar
        hotseat.getLayoutParams().height += bar;
        // The dock's inner layout gets that much bottom padding and no top padding, so its icons
        // end above the bar.
        hotseat.getLayout().setPadding(hotseat.getLayout().getPaddingLeft(), 0, hotseat.getLayout().getPaddingRight(), bar);
        hotseat.requestLayout();
        // A hidden dock takes up no height on the workspace.
        workspace.setDockHeight(hotseat.getVisibility() == View.GONE ? 0 : hotseat.getLayoutParams().height);
        // the home's and the dock's icons as their label screens set them
        workspace.getFirstMatch((item, view) -> {
            // Returns false for every item, so none is reported as a match.
            if (view instanceof BubbleTextView) Workspace.styleIcon((BubbleTextView) view, item.container == FavoritesDb.CONTAINER_HOTSEAT);
            return false;
        });
        // the drawer indicator rises into place (toward the drawer) each time the home shows, while its animation is on
        if (workspace.drawerIndicator != null && App.getPreferences().getBoolean("pages_indicator_animation", true)) {
            // Starts twice the indicator's height below its place; a 24 px indicator rises 48 px
            // over 400 ms.
            android.view.animation.Animation rise = new android.view.animation.TranslateAnimation(0, 0,
                    2 * workspace.drawerIndicator.getLayoutParams().height, 0);
            rise.setDuration(400);
            workspace.drawerIndicator.startAnimation(rise);
        }
        // Color 0 is fully transparent, so turning the dimmer off leaves the wallpaper undimmed.
        dragLayer.setBackgroundColor(prefs.isWallpaperDimmerEnabled() ? getColor(R.color.wallpaper_dimmer) : 0);
        int hide = 0;
        // Any other setting leaves hide at 0, which clears every flag and shows both bars.
        switch (prefs.getStatusNavigationBars()) {
            case ENABLED:
                hide = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                break;
            case HIDE_NAVIGATION_BAR:
                hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                break;
            case HIDE_STATUS_BAR:
                hide = View.SYSTEM_UI_FLAG_FULLSCREEN;
                break;
        }
        // Sticky immersive is added only when some bar is hidden, so a swipe shows the bars for a
        // moment and they hide again.
        getWindow().getDecorView().setSystemUiVisibility(hide == 0 ? 0 : hide | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ((HotseatQsbWidget) findViewById(R.id.hotseat_qsb)).applyTint();
        // forceInvisible is still set at this point, because onResume clears it only afterwards.
        // The animator gets no targets, so it only fades in the launcher's root view.
        if (forceInvisible) {
            appTransitionManager.getReturnToHomeAnimator(new RemoteAnimationTargetCompat[0]).start();
        }
    }

    /** The Typography font for the icon labels (loaded once per launcher), else null for the default. */
    public Typeface labelFont;
    /**
     * Set even when no font loaded, so a missing or unreadable font file is looked up only once
     * per launcher; a font chosen later is picked up only by a new instance.
     */
    public boolean labelFontLoaded;

    public Typeface getLabelFont() {
        if (!labelFontLoaded) {
            File file = App.getDataManager().getFontFile();
            labelFont = file != null && file.isFile() ? FontUtils.loadTypeface(file) : null;
            labelFontLoaded = true;
        }
        return labelFont;
    }
}
