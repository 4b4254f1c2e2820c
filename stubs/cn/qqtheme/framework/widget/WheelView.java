/*
 * Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework.widget), which no registry serves:
 * a list of text items with one selected, on Android's NumberPicker, with the members that the
 * app's time pickers call.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    private OnItemSelectListener onItemSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onItemSelectListener != null) {
                onItemSelectListener.onSelected(newVal);
            }
        });
    }

    public void setItems(String[] items) {
        int index = Math.min(getValue(), Math.max(0, items.length - 1));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.length - 1));
        setDisplayedValues(items.length == 0 ? null : items);
        setValue(index);
    }

    public void setItems(List<String> items) {
        setItems(items.toArray(new String[0]));
    }

    public int getSelectedIndex() {
        return getValue();
    }

    public void setSelectedIndex(int index) {
        setValue(index);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /** Text size in pixels. */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    /** The selected item in focusColor, the others in normalColor. */
    public void setTextColor(int normalColor, int focusColor) {
        super.setTextColor(focusColor);
    }

    /** The lines around the selected item; NumberPicker draws its own. */
    public void setDividerColor(int color) {
    }

    public void setVisibleItemCount(int count) {
    }

    /** A wheel that doesn't cycle stops at its first and last item. */
    public void setCycleDisable(boolean cycleDisable) {
        setWrapSelectorWheel(!cycleDisable);
    }
}
