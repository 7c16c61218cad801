package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public abstract class ScrollingHeaderBehavior extends xX8KwgrSRJzoft1iZqp<View> {
  public final Rect tempRect = new Rect();
  public final Rect outRect = new Rect();
  public int overlayRange;
  public int childOffset = 0;

  @Override
  public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
      int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
    final int childLpHeight = child.getLayoutParams().height;
    if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
        || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
      // If the child's height is set to match_parent/wrap_content then measure it
      // with the maximum visible height

      final List<View> dependencies = parent.DvRhV58wPEjuyIdzk89MQ0Ie9(child);
      final AppBarLayout header =
          ((AppBarLayout.ScrollingViewBehavior) this).GhG9MnJdtoPjOrLPVEystzKaLB(dependencies);
      if (header != null) {
        int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        if (availableHeight > 0) {
          final gfybF9SOSKTO8dg18N5t2jk8c insets = parent.hAGfcl4rDhzrLlnSp;
          if (insets != null && ueYL9TJEMUsWODR8VAmbCBzY.Napdlf1bNSbhaqzD4lRDxSA(header)) {
            // Take the parent's vertical insets into account
            availableHeight += insets.bqbXiIODNXVvlf() + insets.bKMAiPIDlCfZYBpEa8fXc();
          }
        } else {
          // No height given by the measure spec, so use the parent's height
          availableHeight = parent.getHeight();
        }

        final int height = availableHeight + header.TsRUuEgq1epVgFoFxgd() - header.getMeasuredHeight();
        final int heightMeasureSpec;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
          heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
          heightMeasureSpec =
              View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        }

        parent.hAGfcl4rDhzrLlnSp(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec,
            heightUsed);
        return true;
      }
    }
    return false;
  }

  @Override
  public void JB0zSVhUL3YzigvZYCAVKN7uuYAVx(CoordinatorLayout parent, View child, int layoutDirection) {
    final List<View> dependencies = parent.DvRhV58wPEjuyIdzk89MQ0Ie9(child);
    final View header =
        ((AppBarLayout.ScrollingViewBehavior) this).GhG9MnJdtoPjOrLPVEystzKaLB(dependencies);
    if (header != null) {
      final CoordinatorLayout.RPtS3pPadeK5tBh8I lp = (CoordinatorLayout.RPtS3pPadeK5tBh8I) child.getLayoutParams();

      final Rect tempRect = this.tempRect;
      tempRect.set(parent.getPaddingLeft() + lp.leftMargin,
          header.getBottom() + lp.topMargin,
          parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
          header.getBottom() + parent.getHeight() - parent.getPaddingBottom() - lp.bottomMargin);

      if (parent.hAGfcl4rDhzrLlnSp != null &&
          ueYL9TJEMUsWODR8VAmbCBzY.Napdlf1bNSbhaqzD4lRDxSA(parent) &&
          !child.getFitsSystemWindows()) {
        // The child doesn't fit system windows, so keep it inside the parent's horizontal insets
        tempRect.left += parent.hAGfcl4rDhzrLlnSp.PJlHdOI54cmaaWwqsEI0();
        tempRect.right -= parent.hAGfcl4rDhzrLlnSp.GB3vDJe4vzCk();
      }

      final Rect out = this.outRect;
      Gravity.apply(lp.GB3vDJe4vzCk == 0 ? Gravity.START | Gravity.TOP : lp.GB3vDJe4vzCk,
          child.getMeasuredWidth(), child.getMeasuredHeight(),
          tempRect, out, layoutDirection);

      final int overlap = getOverlapOffset(header);
      child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
      childOffset = out.top - header.getBottom();
    } else {
      // If we don't have a AppBarLayout then just lay out as normal
      parent.dmTLkVyRegU2(child, layoutDirection);
      childOffset = 0;
    }
  }

  public final int getOverlapOffset(final View v) {
    if (overlayRange != 0) {
      float percent = 0f;
      if (v instanceof AppBarLayout) {
        AppBarLayout header = (AppBarLayout) v;
        int range = header.TsRUuEgq1epVgFoFxgd();
        int downRange = header.PJlHdOI54cmaaWwqsEI0();
        final CoordinatorLayout.HbE9aXSuFhSBsiOf8me behavior =
            ((CoordinatorLayout.RPtS3pPadeK5tBh8I) header.getLayoutParams()).bKMAiPIDlCfZYBpEa8fXc;
        final int offset = behavior instanceof AppBarLayout.BaseBehavior
            ? ((AppBarLayout.BaseBehavior) behavior).GhG9MnJdtoPjOrLPVEystzKaLB() : 0;

        if (downRange == 0 || range + offset > downRange) {
          range -= downRange;
          if (range != 0) {
            percent = 1f + (((float) offset) / range);
          }
        }
      }
      return yc7XPNKt72Nba.J1XeGnLxsKQUEqzU((int) (overlayRange * percent), 0, overlayRange);
    }
    return 0;
  }

  public ScrollingHeaderBehavior() {

  }

  public ScrollingHeaderBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
