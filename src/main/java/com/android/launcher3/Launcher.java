package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import projekt.launcher.views.EditBottomSheet;
import projekt.launcher.views.qsb.HotseatQsbWidget;

/**
 * The home screen activity: registers itself and its device profile in the app state, which the
 * settings and the other screens read.
 */
public class Launcher extends AppCompatActivity implements GestureUtils.LauncherActionHandler {
    public AppGlobals appGlobals;
    public GridInfo deviceProfile;
    public boolean started;
    /** Set while an app launched from here is opening, so the home screen is not shown. */
    public boolean forceInvisible;
    public LauncherRootView rootView;
    public DragLayer dragLayer;
    public Workspace workspace;
    public Hotseat hotseat;
    public final SearchController searchController = new SearchController(this);

    /** The launcher that hosts this context, else the running one (null if none). */
    public static Launcher getLauncher(Context context) {
        Activity activity = Utilities.getActivity(context);
        if (activity instanceof Launcher) {
            return (Launcher) activity;
        }
        return AppGlobals.instance == null ? null : AppGlobals.instance.launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appGlobals = AppGlobals.getInstance(this);
        deviceProfile = new GridInfo(this, appGlobals.invariantDeviceProfile);
        appGlobals.launcher = this;
        setContentView(R.layout.launcher);
        rootView = findViewById(R.id.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        workspace = findViewById(R.id.workspace);
        hotseat = findViewById(R.id.hotseat);
        hotseat.getLayoutParams().height = deviceProfile.hotseatHeight;
        LauncherPreferences prefs = App.getDataManager();
        findViewById(R.id.workspace_qsb).setVisibility(prefs.isWorkspaceSearchBarShown() ? View.VISIBLE : View.GONE);
        findViewById(R.id.hotseat_qsb).setVisibility(prefs.isDockSearchBarShown() ? View.VISIBLE : View.GONE);
        setupServices();
        workspace.bindApps(this);
        LauncherCallback.handleIntent(this, getIntent(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean alreadyOnHome = hasWindowFocus()
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0;
        LauncherCallback.handleIntent(this, intent, alreadyOnHome);
    }

    /**
     * The home screen actions: "default_page" shows the first page, "hide_content" hides or shows
     * the workspace and dock, "app_search" taps the dock search bar. The app drawer, overview and
     * icon pack actions have no view here yet: false.
     */
    @Override
    public boolean onLauncherAction(String action, PointF origin) {
        switch (action) {
            case "default_page":
                workspace.currentPage = 0;
                return true;
            case "hide_content":
                int visibility = workspace.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                workspace.setVisibility(visibility);
                hotseat.setVisibility(visibility);
                return true;
            case "show_overview":
                stateManager.goToState(LauncherState.OVERVIEW, true);
                return true;
            case "app_search":
                return findViewById(R.id.hotseat_qsb).performClick();
            default:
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
        applyHomeSettings();
        forceInvisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        launcherTab.launcherClient.disconnect();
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

    // backup: wallpaper offsets (0..1) the home screen is scrolled to; the backup preview uses them
    public float offsetX = 0.5f;
    public float offsetY = 0.5f;
    /** Set while the root view is drawn into a backup preview bitmap. */
    public boolean skipDraw;

    public void setSkipDraw(boolean skipDraw) {
        this.skipDraw = skipDraw;
    }

    // icons: writes edited items (folder titles) to the launcher's store
    public final CustomInfoStore itemWriter = new CustomInfoStore(App.getAppContext());

    // services: states and overview, home swipe, -1 screen overlay, app transitions
    public StateManager stateManager;
    public LauncherRecentsView overviewPanel;
    /** The view a swipe in NORMAL starts over unless the swipe up opens the drawer: the overview panel. */
    public View contentView;
    public final StateHelper stateHelper = new StateHelper();
    public final List<StateChangeTouchController> touchControllers = new ArrayList<>();
    public StateChangeTouchController activeTouchController;
    public LauncherOverlayManager launcherTab;
    public LauncherAppTransitionManagerImpl appTransitionManager;

    public void setupServices() {
        stateManager = new StateManager(this);
        overviewPanel = new LauncherRecentsView(this);
        overviewPanel.setVisibility(View.GONE);
        dragLayer.addView(overviewPanel, new FrameLayout.LayoutParams(-1, -1));
        contentView = overviewPanel;
        View dropTarget = new View(this);
        dropTarget.setId(R.id.drop_target);
        dropTarget.setAlpha(0f);
        dragLayer.addView(dropTarget, new FrameLayout.LayoutParams(-1, deviceProfile.hotseatHeight));
        stateManager.listeners.add(new OverviewAnimationController(this));
        touchControllers.add(new SwipeDownGestureController(this));
        launcherTab = new LauncherOverlayManager(this);
        launcherTab.launcherClient = new LauncherClient(this);
        if (App.getDataManager().isMinusOneEnabled()) {
            launcherTab.launcherClient.connect();
        }
        appTransitionManager = new CustomLauncherAppTransitionManagerImpl(this);
    }

    public View getOverviewPanel() {
        return overviewPanel;
    }

    public boolean isInState(LauncherState state) {
        return stateManager.currentState == state;
    }

    /** The touch controllers see each touch first; one that takes a swipe gets the rest of it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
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
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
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
            if (workspace != null) {
                workspace.onOverlayScrollChanged(progress);
            }
        }
    }

    // home: a tap on an app icon starts the app, a long-press opens its edit sheet over the home
    // screen; back closes an open sheet
    public void startAppFromIcon(View icon) {
        forceInvisible = true;
        appTransitionManager = new CustomLauncherAppTransitionManagerImpl(this);
        appTransitionManager.pcEOPxnG1bzFWentGfxUBlZbcnMsq = icon;
        startActivity(((ItemInfo) icon.getTag()).getIntent());
    }

    public boolean showEditSheet(View icon) {
        EditBottomSheet sheet = (EditBottomSheet) getLayoutInflater()
                .inflate(R.layout.projekt_edit_bottom_sheet, dragLayer, false);
        sheet.bind((ItemInfo) icon.getTag());
        dragLayer.addView(sheet);
        sheet.isOpen = true;
        return true;
    }

    @Override
    public void onBackPressed() {
        View open = FloatingView.getOpenView(this);
        if (open != null) {
            ((WidgetsBottomSheet) open).close(true);
        } else {
            super.onBackPressed();
        }
    }

    // settings: each time the home screen comes back (from Settings or an app) it follows the dock
    // height, the system bars, the wallpaper dimmer and the theme's dock search bar tint; an app
    // opened from here returns with the app transition (into its icon when the setting is on)
    public void applyHomeSettings() {
        LauncherPreferences prefs = App.getDataManager();
        hotseat.getLayoutParams().height = deviceProfile.hotseatHeight * prefs.getDockHeight() / 100;
        hotseat.requestLayout();
        dragLayer.setBackgroundColor(prefs.isWallpaperDimmerEnabled() ? getColor(R.color.wallpaper_dimmer) : 0);
        int hide = 0;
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
        getWindow().getDecorView().setSystemUiVisibility(hide == 0 ? 0 : hide | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ((HotseatQsbWidget) findViewById(R.id.hotseat_qsb)).applyTint();
        if (forceInvisible) {
            appTransitionManager.PJlHdOI54cmaaWwqsEI0(new RemoteAnimationTargetCompat[0]).start();
        }
    }

    /** The Typography font for the icon labels (loaded once per launcher), else null for the default. */
    public Typeface labelFont;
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
