/*
 * Colour picker built as a DialogFragment whose settings travel in a serialisable
 * ColorDialogBuilder stored in the fragment arguments. onCreateDialog rebuilds a four-column grid
 * of round swatches from those settings. Taps only update selectedColor, which is saved across
 * recreation, and the positive button pushes it to the listener before the dialog closes.
 * getListener is asked again at each delivery, so a recreated dialog still reaches the host
 * activity when the builder's transient listener is gone.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * The colour chooser: a dialog of preset colours. A tap on a swatch selects it, the positive
 * button delivers the selection to {@link OnColorChangedListener#onColorChanged}, and every
 * dismissal (chosen or cancelled) ends with {@link OnColorChangedListener#onPreferenceDismissed}.
 * The result goes to the builder's listener, else to the host activity.
 */
public class ColorDialogs extends DialogFragment {

    /**
     * Receives the chosen colour and then the dismissal of every chooser, so one implementation
     * can serve several dialogs by checking the dialog passed in.
     */
    public interface OnColorChangedListener {
        void onColorChanged(ColorDialogs dialog, int color);

        void onPreferenceDismissed(ColorDialogs dialog);
    }

    /** Offered when the caller gives neither colors nor presets. */
    public static final int[] DEFAULT_COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E,
            0xFF607D8B, 0xFF000000, 0xFFFFFFFF};

    /** Fragment tag the dialog is shown under; the result key when the builder has none. */
    public String defaultKey = "[COLOR_CHOOSER]";
    public ColorDialogBuilder builder;
    public int selectedColor;

    public ColorDialogBuilder getPreference() {
        return builder;
    }

    /**
     * Order of preference: the builder's colors, then its presets, then DEFAULT_COLORS.
     */
    public int[] getSwatches() {
        if (builder.colors != null) return builder.colors;
        return builder.presets != null ? builder.presets : DEFAULT_COLORS;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is always read back from the arguments; once they have been parcelled, its
        // transient context and listener come back null.
        builder = (ColorDialogBuilder) requireArguments().getSerializable("builder");
        // A recreated dialog keeps the swatch picked before recreation instead of the builder's
        // starting colour.
        selectedColor = savedInstanceState != null
                ? savedInstanceState.getInt("selected", builder.color) : builder.color;
        Context context = requireContext();
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        // 48 dp in pixels: at density 2.0 each swatch is 96 px with 16 px margins.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int color : getSwatches()) {
            // Without the alpha slider the colours are offered opaque.
            int swatchColor = builder.showAlphaSlider ? color : color | 0xFF000000;
            View swatch = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(swatchColor);
            swatch.setBackground(circle);
            // The tag holds the colour actually shown, so a tap selects exactly that value.
            swatch.setTag(swatchColor);
            swatch.setOnClickListener(v -> onSwatchClicked((int) v.getTag()));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(size / 6, size / 6, size / 6, size / 6);
            grid.addView(swatch, lp);
        }
        // Cancel has no listener and only dismisses, which still ends in onPreferenceDismissed; OK
        // calls deliverColor before the dialog closes.
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setView(grid)
                .setPositiveButton(builder.positiveButtonText != 0
                        ? builder.positiveButtonText : android.R.string.ok,
                        (d, which) -> deliverColor())
                .setNegativeButton(android.R.string.cancel, null);
        // Zero means no title; titleSub follows the same rule.
        if (builder.title != 0) alert.setTitle(builder.title);
        if (builder.titleSub != 0) alert.setMessage(builder.titleSub);
        return alert.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected", selectedColor);
    }

    /**
     * Selecting does not close the dialog; the choice only takes effect through the positive
     * button.
     */
    public void onSwatchClicked(int color) {
        selectedColor = color;
        AlertDialog dialog = (AlertDialog) getDialog();
        if (builder.showColorPreview && dialog != null) {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) button.setTextColor(color);
        }
    }

    /**
     * Looked up on each call rather than stored, since the builder's listener may be lost when the
     * dialog is recreated.
     */
    public final OnColorChangedListener getListener() {
        if (builder.onColorSelectedListener != null) return builder.onColorSelectedListener;
        return getActivity() instanceof OnColorChangedListener
                ? (OnColorChangedListener) getActivity() : null;
    }

    public void deliverColor() {
        OnColorChangedListener listener = getListener();
        if (listener != null) listener.onColorChanged(this, selectedColor);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        OnColorChangedListener listener = getListener();
        if (listener != null) listener.onPreferenceDismissed(this);
    }

    /**
     * Settings of one chooser. Serializable so a recreated dialog gets them back from its
     * arguments.
     */
    public static class ColorDialogBuilder implements Serializable {
        /**
         * Transient, so it is not serialised with the builder and is null in a builder read back
         * from serialised arguments.
         */
        public final transient Context context;
        /** Dialog title (string resource). */
        public final int title;
        /** Line under the title (string resource), 0 for none. */
        public int titleSub;
        public boolean showAlphaSlider = true;
        public int color = Color.BLACK;
        public boolean showColorShades = true;
        public boolean allowCustom = true;
        /** Swatches to offer; when null the presets, else the default colours. */
        public int[] colors;
        public int[] presets;
        /** Tints the positive button with the selected colour. */
        public boolean showColorPreview = true;
        /** Positive button text (string resource), 0 for OK. */
        public int positiveButtonText;
        /** Result key, "Screen|name". */
        public String key;
        public transient OnColorChangedListener onColorSelectedListener;

        public ColorDialogBuilder(Context context, int title) {
            this.context = context;
            this.title = title;
        }

        public ColorDialogBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Shows a new chooser under the builder's key, or under defaultKey when no key is set;
         * defaultKey is overwritten with the tag used so the dialog carries its own key.
         */
        public ColorDialogs show(FragmentActivity activity) {
            ColorDialogs dialog = new ColorDialogs();
            Bundle args = new Bundle();
            args.putSerializable("builder", this);
            dialog.setArguments(args);
            // Assigned directly as well, though onCreateDialog replaces it from the arguments.
            dialog.builder = this;
            String tag = key != null ? key : dialog.defaultKey;
            dialog.defaultKey = tag;
            dialog.show(activity.getSupportFragmentManager(), tag);
            return dialog;
        }
    }
}
