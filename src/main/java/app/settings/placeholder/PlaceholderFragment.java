/*
 * A dialog fragment whose only behaviour is inflating the LayoutIds.placeholder layout as its
 * view. It keeps no state and reads no arguments.
 */
package app.settings.placeholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.bluetooth.LayoutIds;

/**
 * Placeholder fragment that only inflates its layout.
 */
public class PlaceholderFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.placeholder, container, false);
    }
}
