/*
 * Measures and positions a scrolling content view that sits under an AppBarLayout inside a
 * CoordinatorLayout. onMeasureChild and layoutChild both find the bar with findFirstAppBar among
 * the child's dependencies. The child is sized to fill the height the bar gives up once it is
 * fully scrolled away, then placed just under the bar's bottom edge. layoutChild then moves the
 * child up over the bar by getOverlapOffset, which scales overlayRange by how far the bar has
 * scrolled; getDownNestedPreScrollRange keeps quick-return rows out of that fraction. tempRect and
 * outRect are scratch space reused by each layout pass, and childOffset records the result of the
 * latest one.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public abstract class ScrollingHeaderBehavior extends AppBarLayout.ScrollingViewBehavior {
  /**
   * Scratch bounds for the child, rebuilt on every layoutChild call; shared state, so layout must
   * not re-enter.
   */
  public final Rect tempRect = new Rect();
  public final Rect outRect = new Rect();
  /**
   * Most pixels the child may be pulled up over the bar; the default of 0 turns the overlap off
   * entirely.
   */
  public int overlayRange;
  /**
   * Gap between the child's top and the bar's bottom after the last layout, or 0 when no bar was
   * found.
   */
  public int childOffset = 0;

  @Override
  public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
      int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
    // Only match_parent and wrap_content get custom sizing; a fixed height falls through to return
    // false, so CoordinatorLayout measures the child its usual way.
    final int childLpHeight = child.getLayoutParams().height;
    if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
        || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
      // If the child's height is set to match_parent/wrap_content then measure it
      // with the maximum visible height

      final List<View> dependencies = parent.getDependencies(child);
      final AppBarLayout header =
          findFirstAppBar(dependencies);
      if (header != null) {
        int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // A size of 0 means the spec gave no height, so the parent's current height is used
        // instead.
        if (availableHeight > 0) {
          final WindowInsetsCompat insets = parent.getLastWindowInsets();
          if (insets != null && ViewCompat.getFitsSystemWindows(header)) {
            // Take the parent's vertical insets into account
            availableHeight += insets.getSystemWindowInsetTop() + insets.getSystemWindowInsetBottom();
          }
        } else {
          // No height given by the measure spec, so use the parent's height
          availableHeight = parent.getHeight();
        }

        // The child may grow by the bar's scroll range, because that much of the bar can leave the
        // screen; e.g. 1000 available + 150 range - 200 bar height = 950.
        final int height = availableHeight + header.getTotalScrollRange() - header.getMeasuredHeight();
        final int heightMeasureSpec;
        // match_parent must take exactly this height, while wrap_content may use up to it.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
          heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
          heightMeasureSpec =
              View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        }

        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec,
            heightUsed);
        // Returning true tells CoordinatorLayout that this behavior has already measured the
        // child.
        return true;
      }
    }
    return false;
  }

  @Override
  public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    final List<View> dependencies = parent.getDependencies(child);
    final View header =
        findFirstAppBar(dependencies);
    if (header != null) {
      final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

      final Rect tempRect = this.tempRect;
      // The region starts at the bar's bottom and runs one parent height below it, inset by the
      // parent's padding and the child's margins.
      tempRect.set(parent.getPaddingLeft() + lp.leftMargin,
          header.getBottom() + lp.topMargin,
          parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
          header.getBottom() + parent.getHeight() - parent.getPaddingBottom() - lp.bottomMargin);

      // Horizontal insets are applied only when the parent fits system windows but the child does
      // not.
      if (parent.getLastWindowInsets() != null &&
          ViewCompat.getFitsSystemWindows(parent) &&
          !child.getFitsSystemWindows()) {
        // The child doesn't fit system windows, so keep it inside the parent's horizontal insets
        tempRect.left += parent.getLastWindowInsets().getSystemWindowInsetLeft();
        tempRect.right -= parent.getLastWindowInsets().getSystemWindowInsetRight();
      }

      final Rect out = this.outRect;
      // A gravity of 0 is read as start|top, so a child with no gravity set is placed at the
      // top-left (top-right in RTL).
      Gravity.apply(lp.gravity == 0 ? Gravity.START | Gravity.TOP : lp.gravity,
          child.getMeasuredWidth(), child.getMeasuredHeight(),
          tempRect, out, layoutDirection);

      final int overlap = getOverlapOffset(header);
      // The whole child is moved up by the overlap, so its height is kept.
      child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
      // With top gravity this equals lp.topMargin, because out.top is the bar's bottom plus that
      // margin.
      childOffset = out.top - header.getBottom();
    } else {
      // If we don't have a AppBarLayout then just lay out as normal
      parent.onLayoutChild(child, layoutDirection);
      childOffset = 0;
    }
  }

  public final int getOverlapOffset(final View v) {
    // With no overlay range the result is 0 and the bar is not examined at all.
    if (overlayRange != 0) {
      float percent = 0f;
      if (v instanceof AppBarLayout) {
        AppBarLayout header = (AppBarLayout) v;
        int range = header.getTotalScrollRange();
        int downRange = getDownNestedPreScrollRange(header);
        final CoordinatorLayout.Behavior behavior =
            ((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior();
        // AppBarLayout.Behavior's offset is 0 while the bar is fully expanded and goes negative as
        // it scrolls up; any other behavior counts as 0.
        final int offset = behavior instanceof AppBarLayout.Behavior
            ? ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() : 0;

        // Example: range 300, downRange 100, offset -100 gives 200 > 100, so range becomes 200 and
        // percent = 1 - 100/200 = 0.5. At offset -250, 50 > 100 fails and percent stays 0.
        if (downRange == 0 || range + offset > downRange) {
          range -= downRange;
          if (range != 0) {
            percent = 1f + (((float) offset) / range);
          }
        }
      }
      // The clamp keeps the result between 0 and overlayRange even if the offset pushes percent
      // outside 0..1.
      return MathUtils.clamp((int) (overlayRange * percent), 0, overlayRange);
    }
    return 0;
  }

  /**
   * Used when the behavior is created in code.
   */
  public ScrollingHeaderBehavior() {

  }

  /**
   * Used when the behavior is inflated from layout attributes.
   */
  public ScrollingHeaderBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // lib: the scrolling-view behaviour's own lookups are not public; these do the same work
  public AppBarLayout findFirstAppBar(List<View> views) {
    // Returns the first AppBarLayout in list order, or null if there is none; both callers treat
    // null as having no bar.
    for (View view : views) {
      if (view instanceof AppBarLayout) {
        return (AppBarLayout) view;
      }
    }
    return null;
  }

  /** How far the bar's quick-return children scroll back in before the content scrolls. */
  public static int getDownNestedPreScrollRange(AppBarLayout appBar) {
    // A child counts as quick-return only when both scroll and enterAlways are set.
    final int quickReturn = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
    int range = 0;
    // Walks up from the bottom child and adds up one unbroken run of quick-return children; the
    // first other child met after the run has started ends the loop.
    for (int i = appBar.getChildCount() - 1; i >= 0; i--) {
      final View child = appBar.getChildAt(i);
      final AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) child.getLayoutParams();
      final int childHeight = child.getMeasuredHeight();
      final int flags = lp.getScrollFlags();
      if ((flags & quickReturn) == quickReturn) {
        int childRange = lp.topMargin + lp.bottomMargin;
        // enterAlwaysCollapsed brings back only the minimum height, and exitUntilCollapsed only
        // the part above it; otherwise the full height counts.
        if ((flags & AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED) != 0) {
          childRange += ViewCompat.getMinimumHeight(child);
        } else if ((flags & AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
          childRange += childHeight - ViewCompat.getMinimumHeight(child);
        } else {
          childRange += childHeight;
        }
        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(appBar);
        // For the top child fitting system windows, the range is capped at its height minus the
        // top inset.
        if (i == 0 && ViewCompat.getFitsSystemWindows(child) && insets != null) {
          childRange = Math.min(childRange, childHeight - insets.getSystemWindowInsetTop());
        }
        range += childRange;
      } else if (range > 0) {
        break;
      }
    }
    // Never negative; a bar without quick-return children yields 0.
    return Math.max(0, range);
  }
}
