/*
 * A floating action button that reads a text label from its styled attributes and keeps a
 * companion TextView, stored as a tag on the button, in step with it. The constructor copies the
 * label into that view, and each visibility change is applied to the view before the button's own.
 */
package me.weltavik.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.launcher3.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class LabeledFloatingActionButton extends FloatingActionButton {

  public String label;

  public LabeledFloatingActionButton(Context context, AttributeSet attributeSet) {
    super(context, attributeSet, 0);

    TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
        R.styleable.LabeledFloatingActionButton, 0, 0);
    // Index 0 is the first attribute of the styleable; label is null when the layout does not set
    // it.
    label = typedArray.getString(0);

    // The label view is attached to this button as a tag
    TextView textView = null;
    Object tag = getTag(R.id.floatingActionButtonLabel);
    if (tag instanceof TextView) {
      textView = (TextView) tag;
    }
    if (textView != null) {
      textView.setText(label);
    }
    typedArray.recycle();
  }

  @Override
  public void setVisibility(int visibility) {
    TextView textView = null;
    Object tag = getTag(R.id.floatingActionButtonLabel);
    if (tag instanceof TextView) {
      textView = (TextView) tag;
    }
    if (textView != null) {
      textView.setVisibility(visibility);
    }
    // The label view changes first; when no TextView tag is present, only the button's visibility
    // changes.
    super.setVisibility(visibility);
  }
}
