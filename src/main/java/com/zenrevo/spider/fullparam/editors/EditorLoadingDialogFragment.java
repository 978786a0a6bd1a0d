/*
 * Dialog fragment that BaseEditorActivity shows while a parameter is being loaded. Its only
 * content is the dialog_loading layout.
 */
package com.zenrevo.spider.fullparam.editors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenrevo.spider.R;

public class EditorLoadingDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }
}
