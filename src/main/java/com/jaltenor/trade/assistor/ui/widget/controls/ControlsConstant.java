/*
 * Holds the type tags that a model item's view must equal for ControlsViewManger to build a
 * control.
 */
package com.jaltenor.trade.assistor.ui.widget.controls;

public class ControlsConstant {
    public final static String TYPE_EDIT_TEXT = "EditText";
    public final static String TYPE_TEXT_VIEW = "TextView";
    public final static String TYPE_SPINNER = "Spinner";
}
