package com.android.quickstep.views;

import android.app.ActivityManager;
import android.content.Context;
import android.util.FloatProperty;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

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
                    view.setTranslationYFactor(value);
                }

                @Override
                public Float get(LauncherRecentsView view) {
                    return view.translationYFactor;
                }
            };

    public final LinearLayout taskList;
    public final TextView emptyMessage;
    public float translationYFactor;
    public float contentAlpha = 1f;

    public LauncherRecentsView(Context context) {
        super(context);
        taskList = new LinearLayout(context);
        taskList.setOrientation(LinearLayout.VERTICAL);
        taskList.setGravity(Gravity.CENTER);
        addView(taskList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyMessage = new TextView(context);
        emptyMessage.setText(com.android.launcher3.R.string.recents_empty_message);
        addView(emptyMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setContentAlpha(float alpha) {
        contentAlpha = alpha;
        taskList.setAlpha(alpha);
        emptyMessage.setAlpha(alpha);
    }

    public void setTranslationYFactor(float factor) {
        translationYFactor = factor;
        setTranslationY(factor * getHeight());
    }

    public void updateEmptyMessage() {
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
            TextView line = (TextView) taskList.getChildAt(i);
            if (line == null) {
                line = new TextView(getContext());
                taskList.addView(line);
            }
            ActivityManager.RecentTaskInfo task = tasks.get(i);
            line.setText(task.baseActivity != null ? task.baseActivity.flattenToShortString() : String.valueOf(task.taskId));
        }
        while (taskList.getChildCount() > tasks.size()) {
            taskList.removeViewAt(tasks.size());
        }
    }
}
