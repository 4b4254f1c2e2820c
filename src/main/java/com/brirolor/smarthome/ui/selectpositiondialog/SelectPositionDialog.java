package com.brirolor.smarthome.ui.selectpositiondialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a value (a position, brightness or temperature) from min to max in steps of step. The
 * picked value goes to ISelectPosition when the dialog is confirmed.
 */
public class SelectPositionDialog extends Dialog {

    private final NumberPicker picker;
    private final int min;
    private final int step;

    public SelectPositionDialog(Context context, float min, float max, float step, ISelectPosition iSelectPosition) {
        this(context, min, max, step, 0, min, iSelectPosition);
    }

    /**
     * @param precision digits after the point that the device keeps; the values offered are whole
     *                  steps, so they are shown as they are
     * @param current   the value now set, selected when the dialog opens
     */
    public SelectPositionDialog(Context context, float min, float max, float step, int precision, float current,
                                final ISelectPosition iSelectPosition) {
        super(context);
        this.min = (int) min;
        this.step = Math.max(1, (int) step);
        int count = Math.max(1, ((int) max - this.min) / this.step + 1);
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.valueOf(this.min + i * this.step);
        }
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setValue(Math.max(0, Math.min(count - 1, ((int) current - this.min) / this.step)));

        Button btnOk = new Button(context);
        btnOk.setId(android.R.id.button1);
        btnOk.setText(android.R.string.ok);
        btnOk.setOnClickListener(v -> {
            dismiss();
            iSelectPosition.selectValue(getSelectedValue());
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(picker);
        root.addView(btnOk);
        setContentView(root);
    }

    public int getSelectedValue() {
        return min + picker.getValue() * step;
    }
}
