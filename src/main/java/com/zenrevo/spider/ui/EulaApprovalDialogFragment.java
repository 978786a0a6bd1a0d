/*
 * Asks the user to accept the EULA. The read button opens the full text, and accept stores the
 * acceptance time in shared preferences and closes the fragment. Back closes it without storing
 * anything. When the fragment detaches with no stored acceptance time, the host activity is
 * finished, so any exit other than a successful accept ends that activity.
 */
package com.zenrevo.spider.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenrevo.spider.R;

public class EulaApprovalDialogFragment extends DialogFragmentBase {
    private static final String TAG = EulaApprovalDialogFragment.class.getSimpleName();

    private SharedPreferences mSharedPrefs;
    private Button mButtonRead;
    private Button mButtonAccept;
    private Button mButtonBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_eula_approval, container, false);
        // Fetched here and read again in onDetach, which therefore depends on onCreateView having
        // run.
        mSharedPrefs = getActivity().getSharedPreferences("Spider_Shared_Prefs", Context.MODE_MULTI_PROCESS);
        mButtonRead = (Button)view.findViewById(R.id.eula_approval_button_read);
        mButtonAccept = (Button)view.findViewById(R.id.eula_approval_button_accept);
        mButtonBack = (Button)view.findViewById(R.id.eula_approval_button_back);

        mButtonRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EulaDialogFragment.show(getActivity());
            }
        });

        mButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores whole seconds, so 5999 ms becomes 5 after integer division; the back
                // stack is popped only if commit reports success, so a failed write keeps the
                // dialog open.
                if (mSharedPrefs.edit().putLong("spider_pref_eula_approval_timestamp", (System.currentTimeMillis() / 1000L)).commit()) { // -> utc timestamp in seconds
                    getActivity().getFragmentManager().popBackStack();
                }
            }
        });

        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStack();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * If the EULA was not accepted, close the app.
     */
    @Override
    public void onDetach() {
        // A stored value of 0 is the default for an absent key and means no acceptance; finish()
        // runs before super.onDetach, while getActivity still returns the activity.
        if (mSharedPrefs.getLong("spider_pref_eula_approval_timestamp", 0 /* Default value */) == 0) {
            getActivity().finish();
        }
        super.onDetach();
    }

    public static void show(Activity activity) {
        // Hands a new instance to DialogFragmentBase.show.
        DialogFragmentBase.show(activity, new EulaApprovalDialogFragment());
    }

}
