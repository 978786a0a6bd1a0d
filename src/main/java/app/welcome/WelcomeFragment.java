/*
 * Welcome screen with a continue button and an exit button, on which the back button does nothing.
 * Continue saves the license acceptance and, only if saving succeeds, initializes Drivetune and
 * finishes the activity. Exit asks for confirmation, then finishes all activities and ends the
 * process; unlike BaseExitFragment it clears no stored region, acceptance or authentication.
 */
package app.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

import dialog.ButtonDialog;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import app.module.BackButtonListener;

import app.util.LicenseAcceptance;

/**
 * Android fragment with following actions (button click operations):
 *  continue - saves acceptance and continues
 *  exit - asks for confirmation and exits the app
 */

public class WelcomeFragment extends DrivetuneTemplateFragment implements BackButtonListener {

    private void onContinueClicked(View view) {
        // When saveAcceptance returns false, nothing further happens and the screen stays open for
        // another try.
        if (LicenseAcceptance.getInstance().saveAcceptance(requireContext())) {
            // Drivetune is initialized only after acceptance has been saved.
            Drivetune.getInstance().initialize();
            requireActivity().finish();
        }

    }

    private void onExitButtonClicked(View view) {
        showExitDialog();
    }

    private static void dismissDialog(ButtonDialog buttonDialog, View view) {
        buttonDialog.dismiss();
    }

    /**
     * The dialog is dismissed first, then all activities in the task finish and the process ends.
     */
    private void onExitConfirmed(ButtonDialog buttonDialog, View view) {
        buttonDialog.dismiss();
        requireActivity().finishAffinity();
        System.exit(0);
    }

    private void showExitDialog() {
        final String title = getString(StringIds.welcome_exit_title);
        final String msg = getString(StringIds.welcome_exit_message);

        final ButtonDialog dialog = ButtonDialog.create(requireContext(), title, msg);
        dialog.setNegativeButton(getString(StringIds.cancel), view -> dismissDialog(dialog, view));
        dialog.setPositiveButton(getString(StringIds.welcome_exit), view -> onExitConfirmed(dialog, view));
        dialog.show();
    }


    @Override
    public void onBackButtonPressed() {
        //intentionally disabled
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both buttons are wired here; the continue and exit handlers hold all of the screen's
        // logic.
        final View view = inflater.inflate(LayoutIds.welcome, container, false);
        final Button btnContinue = view.findViewById(IdRes.welcome_continue);
        btnContinue.setOnClickListener(this::onContinueClicked);
        view.findViewById(IdRes.welcome_exit).setOnClickListener(this::onExitButtonClicked);
        return view;
    }
}
