/*
 * Welcome step that inflates the last-step layout as its content; BaseExitFragment adds the frame
 * and exit button.
 */
package app.welcome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bluetooth.LayoutIds;

public class LastStepFragment extends BaseExitFragment {

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutIds.welcome_step_last, container, false);
    }
}
