/*
 * Base class for welcome step fragments: it places the subclass's content inside a shared step
 * layout that has an exit button. The exit button opens a confirmation dialog. Confirming signs
 * out an authorized session, clears the region and the license acceptance, finishes the whole
 * activity stack and ends the process. onCreateView is final, so subclasses supply only
 * createContentView.
 */
package app.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

import dialog.ButtonDialog;

import app.region.RegionManager;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import app.util.LicenseAcceptance;

/**
 * Base welcome steps fragment logic
 * each step's view hierarchy is inflated into the FrameLayout with id = IdRes.step_content
 */

public abstract class BaseExitFragment extends DrivetuneTemplateFragment {

    private void onExitClicked(View view) {
        showExitDialog();
    }

    private static void dismissDialog(ButtonDialog buttonDialog, View view) {
        buttonDialog.dismiss();
    }

    /**
     * Authentication is invalidated only when currently authorized, and this happens before the
     * app state is cleared and the process ends.
     */
    private void onExitConfirmed(ButtonDialog buttonDialog, View view) {
        if (AuthenticationService.getInstance().isAuthorized()) {
            AuthenticationService.getInstance().invalidate();
        }
        exitApp();
        buttonDialog.dismiss();
    }

    /**
     * Region and license acceptance are cleared before the activities finish and the process ends,
     * so the welcome flow is not treated as accepted on the next start.
     */
    private void exitApp() {
        RegionManager.getInstance().clearRegion();
        LicenseAcceptance.getInstance().clearAcceptanceSync(requireContext());
        requireActivity().finishAffinity();
        // Ends the process after all activities in the task have been finished.
        System.exit(0);
    }

    private void showExitDialog() {
        final String title = getString(StringIds.exit_title);
        final String msg = getString(StringIds.exit_message);

        final ButtonDialog dialog = ButtonDialog.create(requireContext(), title, msg);
        dialog.setNegativeButton(getString(StringIds.cancel), view -> dismissDialog(dialog, view));
        dialog.setPositiveButton(getString(StringIds.exit), view -> onExitConfirmed(dialog, view));
        dialog.show();
    }

    /**
     * The subclass inflates its step content without attaching it; onCreateView adds the returned
     * view to the step frame.
     */
    abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.welcome_step, container, false);
        final FrameLayout contentHolder = view.findViewById(IdRes.step_content);
        // The original container is passed for layout parameters, but the content is added to the
        // step frame, not to the container.
        contentHolder.addView(createContentView(inflater, container));
        view.findViewById(IdRes.step_exit)
            .setOnClickListener(this::onExitClicked);
        return view;
    }
}
