/*
 * Builds the overview panel in code: a vertical list of text lines, one per task from
 * RecentsModel, with a centered empty message above it and a sideways-scrolling bar of overview
 * item buttons at the bottom. loadVisibleTaskData fills the lines, and updateEmptyMessage then
 * shows the message when no line remains. The item bar is rebuilt each time the overview opens.
 * Animations move and fade the panel through TRANSLATION_Y_FACTOR and setContentAlpha.
 */
package com.android.quickstep.views;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PointF;
import android.util.FloatProperty;
import android.view.Gravity;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.OverviewItems;
import com.android.launcher3.OverviewPanel;
import com.android.quickstep.RecentsModel;

import java.util.List;

/**
 * The overview panel of the launcher: one line per recent task (RecentsModel), or a message when
 * there are none. Kept small: no task thumbnails, no swipe to dismiss.
 */
public class LauncherRecentsView extends OverviewPanel {
    /** Moves the panel down by this factor of its height. */
    public static final FloatProperty<LauncherRecentsView> TRANSLATION_Y_FACTOR =
            new FloatProperty<LauncherRecentsView>("translationYFactor") {
                @Override
                public void setValue(LauncherRecentsView view, float value) {
                    // Goes through setTranslationYFactor so the stored factor and the real
                    // translation stay in step.
                    view.setTranslationYFactor(value);
                }

                @Override
                public Float get(LauncherRecentsView view) {
                    return view.translationYFactor;
                }
            };

    public final LinearLayout taskList;
    public final TextView emptyMessage;
    /** One button per overview item, along the bottom. */
    public final LinearLayout itemBar;
    public float translationYFactor;
    public float contentAlpha = 1f;

    public LauncherRecentsView(Context context) {
        super(context);
        taskList = new LinearLayout(context);
        taskList.setOrientation(LinearLayout.VERTICAL);
        taskList.setGravity(Gravity.CENTER);
        // Added first, so the empty message and the item bar draw over it.
        addView(taskList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyMessage = new TextView(context);
        emptyMessage.setText(com.android.launcher3.R.string.recents_empty_message);
        addView(emptyMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        itemBar = new LinearLayout(context);
        itemBar.setGravity(Gravity.CENTER);
        HorizontalScrollView itemScroller = new HorizontalScrollView(context);
        itemScroller.addView(itemBar);
        // The scroller wraps its content and sits at the bottom center, so a bar wider than the
        // panel scrolls sideways.
        addView(itemScroller, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows the stored overview items each time the overview opens. */
    @Override
    public void updateAssistState() {
        super.updateAssistState();
        if (assistActive) bindOverviewItems();
    }

    public void bindOverviewItems() {
        // Rebuilt from scratch each time. Each button carries its key as tag and runs that item
        // with an origin point: the button's horizontal center, taken within the item bar, and the
        // bar's vertical middle, measured up from the panel's bottom.
        itemBar.removeAllViews();
        for (String key : OverviewItems.load()) {
            Button button = new Button(getContext());
            button.setText(OverviewItems.getTitle(key));
            button.setTag(key);
            button.setOnClickListener(v -> OverviewItems.run(launcher, key,
                    new PointF(v.getX() + v.getWidth() / 2f, getHeight() - itemBar.getHeight() / 2f)));
            itemBar.addView(button);
        }
    }

    public void setContentAlpha(float alpha) {
        contentAlpha = alpha;
        // The item bar keeps its own alpha.
        taskList.setAlpha(alpha);
        emptyMessage.setAlpha(alpha);
    }

    public void setTranslationYFactor(float factor) {
        translationYFactor = factor;
        // Uses the current height: a factor of 1 moves a 2000 px panel down by 2000 px. Before
        // layout the height is 0, so the panel stays in place while the factor is still stored.
        setTranslationY(factor * getHeight());
    }

    public void updateEmptyMessage() {
        // Reads the line count, so call it after loadVisibleTaskData.
        emptyMessage.setVisibility(taskList.getChildCount() == 0 ? VISIBLE : GONE);
    }

    /** Shows the task lines unmoved and fully opaque again. */
    public void resetTaskVisuals() {
        for (int i = 0; i < taskList.getChildCount(); i++) {
            taskList.getChildAt(i).setAlpha(1f);
            taskList.getChildAt(i).setTranslationX(0f);
        }
    }

    /** Fills the lines for the current tasks, reusing the lines already there. */
    public void loadVisibleTaskData() {
        List<ActivityManager.RecentTaskInfo> tasks = RecentsModel.getInstance(getContext()).getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            // taskList only ever holds the TextViews added below, so the cast holds.
            TextView line = (TextView) taskList.getChildAt(i);
            if (line == null) {
                line = new TextView(getContext());
                taskList.addView(line);
            }
            ActivityManager.RecentTaskInfo task = tasks.get(i);
            // A task with a base activity shows that component in short form, otherwise its task
            // id.
            line.setText(task.baseActivity != null ? task.baseActivity.flattenToShortString() : String.valueOf(task.taskId));
        }
        // Drops surplus lines from the end. Example: 5 lines and 2 tasks remove index 2 three
        // times.
        while (taskList.getChildCount() > tasks.size()) {
            taskList.removeViewAt(tasks.size());
        }
    }
}
