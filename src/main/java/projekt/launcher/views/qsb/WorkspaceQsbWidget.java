package projekt.launcher.views.qsb;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search bar on the workspace.<br>
 * Keeps its margins and its full width.
 */
public class WorkspaceQsbWidget extends HotseatQsbWidget {

    public WorkspaceQsbWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateMargins() {
        // no margins to set
    }

    /**
     * Returns the width unchanged, unlike the hotseat bar, which subtracts the dock padding.
     */
    @Override
    public int adjustWidth(int width) {
        // no width to adjust
        return width;
    }
}
