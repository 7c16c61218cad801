// Stand-in for the outside FAB menu library's FloatingActionsMenu (not served by any registry):
// a vertical column of LabeledFloatingActionButtons under a main button that expands/collapses
// them; only the members the app calls.
package me.weltavik.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private boolean expanded;
    private OnFloatingActionsMenuUpdateListener listener;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A label beside each labelled button, tagged on it so the button shows/hides it too.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof LabeledFloatingActionButton) {
                LabeledFloatingActionButton button = (LabeledFloatingActionButton) child;
                if (button.label != null) {
                    TextView label = new TextView(getContext());
                    label.setText(button.label);
                    addView(label, i);
                    button.setTag(R.id.floatingActionButtonLabel, label);
                }
                button.setVisibility(GONE);
            }
        }
        FloatingActionButton main = new FloatingActionButton(getContext());
        main.setId(R.id.floatingActionsMenuButton);
        main.setImageResource(android.R.drawable.ic_input_add);
        main.setOnClickListener(v -> toggle());
        addView(main);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) collapse();
        else expand();
    }

    public void expand() {
        if (expanded) return;
        expanded = true;
        setButtonsVisibility(VISIBLE);
        if (listener != null) listener.onMenuExpanded();
    }

    public void collapse() {
        if (!expanded) return;
        expanded = false;
        setButtonsVisibility(GONE);
        if (listener != null) listener.onMenuCollapsed();
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    private void setButtonsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LabeledFloatingActionButton) child.setVisibility(visibility);
        }
    }
}
