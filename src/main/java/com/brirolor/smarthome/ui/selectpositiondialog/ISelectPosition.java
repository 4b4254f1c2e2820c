package com.brirolor.smarthome.ui.selectpositiondialog;

/**
 * Takes the value picked in a SelectPositionDialog.
 */
public interface ISelectPosition {

    void selectValue(int value);
}
