/*
 * Welcome step that inflates the second-step layout as its content; BaseExitFragment adds the
 * shared frame and exit button.
 */
package app.welcome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bluetooth.LayoutIds;

public class SecondStepFragment extends BaseExitFragment {

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutIds.welcome_step_second, container, false);
    }
}
