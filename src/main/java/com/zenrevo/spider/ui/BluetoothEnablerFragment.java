package com.zenrevo.spider.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrevo.spider.R;

/**
 * Asks the user to turn Bluetooth on; the host hears when it is on, or when the user taps OK.
 */
public class BluetoothEnablerFragment extends Fragment {

    private BluetoothEnablerListener mListener;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                mListener.onBluetoothEnabled();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (BluetoothEnablerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_enabler, container, false);
        view.findViewById(R.id.bluetooth_enabler_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBluetoothEnablerOkButtonClick();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mStateReceiver);
        super.onPause();
    }
}
