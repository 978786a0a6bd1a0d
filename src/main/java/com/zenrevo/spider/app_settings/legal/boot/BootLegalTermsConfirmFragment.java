/*
 * Offers confirm and decline buttons for the legal terms. Confirming saves the acceptance,
 * initializes the application and starts HomeActivity, then finishes this activity. If the
 * launching intent carries both a module id and module parameters, they are passed on to
 * HomeActivity. Declining opens a dialog: its cancel button only dismisses it, and its exit button
 * clears the stored region and ends the process.
 */
package com.zenrevo.spider.app_settings.legal.boot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.region.RegionManager;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.bluetooth.IdRes;
import app.util.LicenseAcceptance;
import app.welcome.WelcomeFragment;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.main.HomeActivity;

import dialog.ButtonDialog;

import java.io.Serializable;

public class BootLegalTermsConfirmFragment extends Fragment {

    private static final String TAG = WelcomeFragment.class.getSimpleName();

    /**
     * Nothing happens if the save fails, so the user stays on this screen. The application is
     * initialized before HomeActivity is started.
     */
    private void onConfirmClicked(View v) {

        if (LicenseAcceptance.getInstance().saveAcceptance(requireContext())) {
            // initialize the application
            Drivetune.getInstance().initialize();

            Intent homeActivityIntent = new Intent(requireActivity(), HomeActivity.class);

            // Both extras must be present for either to be passed on. For example, an intent
            // carrying only arg_module_id passes nothing, and HomeActivity starts without module
            // extras.
            if ((getActivity() != null) && (getActivity().getIntent() != null) &&
                    (getActivity().getIntent().hasExtra("arg_module_id")) &&
                    (getActivity().getIntent().hasExtra("arg_module_params"))) {
                String moduleId = getActivity().getIntent().getStringExtra("arg_module_id");
                Serializable moduleParams = getActivity().getIntent().getSerializableExtra
                        ("arg_module_params");

                homeActivityIntent.putExtra("arg_module_id", moduleId);
                homeActivityIntent.putExtra("arg_module_params", moduleParams);
            }

            startActivity(homeActivityIntent);

            // finish this activity
            requireActivity().finish();
        }
    }

    private void onDeclineClicked(View v) {

        showDeclineDialog();
    }


    /**
     * Both buttons share the one dialog instance, so each handler can dismiss it.
     */
    private void showDeclineDialog() {
        String title = getString(StringIds.decline_dialog_title);
        String message = getString(StringIds.decline_dialog_message);

        ButtonDialog dialog = ButtonDialog.create(requireContext(), title, message);
        dialog.setNegativeButton(getString(StringIds.decline_dialog_cancel), view -> dismissDialog(dialog, view));
        dialog.setPositiveButton(getString(StringIds.decline_dialog_exit), view -> exitApp(dialog, view));
        dialog.show();
    }

    private static void dismissDialog(ButtonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The region is cleared and the dialog dismissed before System.exit, because no code after
     * that call runs. finishAffinity first closes this activity and the ones below it in the task
     * that share its affinity.
     */
    private void exitApp(ButtonDialog dialog, View view) {
        RegionManager.getInstance().clearRegion();
        dialog.dismiss();
        requireActivity().finishAffinity();
        System.exit(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The confirm and decline listeners are set on every view creation, so a recreated view is
        // wired again.
        View view = inflater.inflate(LayoutIds.fragment_boot_legal_terms_confirm, container, false);

        final Button confirmButton = view.findViewById(IdRes.confirm_button);
        final Button declineButton = view.findViewById(IdRes.decline_button);

        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        declineButton.setOnClickListener(v -> onDeclineClicked(v));


        return view;
    }
}
