/*
 * A two-sided switch view whose look is set entirely by setSwitchState. That method recolours both
 * labels and the container background for one of four states, then records the state.
 * isRightSelected and toggle work only from the recorded state, so the view's look and its
 * reported selection stay in step as long as the state is changed only through setSwitchState. No
 * state is set during construction.
 */
package com.zenrevo.spider.fullparam.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

/**
 * This custom switch can be used in 4 states: enabled left, disabled left, enabled right, disabled right.
 */
public class BitTableSwitch extends LinearLayout {
    public enum SwitchState { LEFT, RIGHT, LEFT_DISABLED, RIGHT_DISABLED }

    private LinearLayout container;
    private TextView leftLabel;
    private TextView rightLabel;
    /**
     * Null until setSwitchState is first called; until then isRightSelected returns false and
     * toggle does nothing.
     */
    private SwitchState state;

    public BitTableSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(final Context context) {
        final View layout = View.inflate(context, LayoutIds.view_bit_table_switch, this);

        container = layout.findViewById(IdRes.bit_table_switch_container);
        leftLabel = layout.findViewById(IdRes.bit_table_switch_left);
        rightLabel = layout.findViewById(IdRes.bit_table_switch_right);
    }

    private SwitchState getState() {
        return state;
    }

    public boolean isRightSelected() {
        final SwitchState state = getState();
        // A disabled right side still counts as selected, so the value can be read while the
        // switch is disabled.
        return state == SwitchState.RIGHT || state == SwitchState.RIGHT_DISABLED;
    }

    /**
     * Only the two enabled states flip; LEFT_DISABLED, RIGHT_DISABLED and a null state match
     * neither branch, so a disabled switch ignores toggles.
     */
    public void toggle() {
        if(getState() == SwitchState.LEFT) {
            setSwitchState(SwitchState.RIGHT);
        }
        else if(getState() == SwitchState.RIGHT) {
            setSwitchState(SwitchState.LEFT);
        }
    }

    /**
     * Set the state of the switch.
     *
     * @param state The new state.
     */
    public void setSwitchState(final SwitchState state) {
        // A null state throws NullPointerException here, because switching on an enum calls its
        // ordinal().
        switch (state) {
            case LEFT:
                leftLabel.setTextColor(ContextCompat.getColor(getContext(), ColorRes.switch_selected_text));
                leftLabel.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.switch_selected_background));

                rightLabel.setTextColor(ContextCompat.getColor(getContext(), ColorRes.text_default));
                // Clearing the background removes a highlight left on this side by an earlier
                // state.
                rightLabel.setBackground(null);

                container.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.switch_background));
                break;

            case RIGHT:
                leftLabel.setTextColor(ContextCompat.getColor(getContext(), ColorRes.text_default));
                leftLabel.setBackground(null);

                rightLabel.setTextColor(ContextCompat.getColor(getContext(), ColorRes.switch_selected_text));
                rightLabel.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.switch_selected_background));

                container.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.switch_background));
                break;

            // Disabled states keep the chosen side highlighted, with a disabled background, and
            // grey out the other label, so the user can still see which side is chosen.
            case LEFT_DISABLED:
                leftLabel.setTextColor(ContextCompat.getColor(getContext(), ColorRes.switch_selected_text));
                leftLabel.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.switch_selected_disabled_background));

                rightLabel.setTextColor(ContextCompat.getColor(getContext(), ColorRes.text_disabled));
                rightLabel.setBackground(null);

                container.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.switch_disabled_background));
                break;

            case RIGHT_DISABLED:
                leftLabel.setTextColor(ContextCompat.getColor(getContext(), ColorRes.text_disabled));
                leftLabel.setBackground(null);

                rightLabel.setTextColor(ContextCompat.getColor(getContext(), ColorRes.switch_selected_text));
                rightLabel.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.switch_selected_disabled_background));

                container.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.switch_disabled_background));
                break;

            default:
                break;
        }

        // Keep the state local value updated.
        this.state = state;
    }
}
