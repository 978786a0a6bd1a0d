/*
 * A dialog fragment that shows whichever layout's resource id was passed to newInstance and stored
 * in its arguments. onCreateDialog strips the window title, then onCreateView inflates the layout,
 * swaps an '@' marker in two optional text views for icon images, wires the dismiss button and
 * makes the window background transparent so only the layout's own shapes show.
 */
package com.zenrevo.spider.ui.widgets;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevo.spider.R;

public class ConnectInfoDialog extends DialogFragment {

    public static final String CONNECT_INFO_DIALOG_RES_ID = "connect_info_dialog_res_id";
    private static final String TAG = ConnectInfoDialog.class.getSimpleName();
    private static final float PADDING = 5;

    /**
     * Use this factory rather than the constructor, because onCreateView reads the layout id from
     * the arguments it stores.
     */
    public static ConnectInfoDialog newInstance(int layoutResId) {
        ConnectInfoDialog frag = new ConnectInfoDialog();
        Bundle args = new Bundle();
        args.putInt(CONNECT_INFO_DIALOG_RES_ID, layoutResId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getArguments().getInt(CONNECT_INFO_DIALOG_RES_ID), container);

        TextView desc1 = (TextView) view.findViewById(R.id.connect_ui_dialog_1_text);
        // These text views are optional, so a layout without them is still accepted; the dismiss
        // button below has no such check and must exist in the layout.
        if (desc1 != null) {
            desc1.setText(setImageSpan(desc1, getResources().getDrawable(R.drawable.asset_left_softkey)), TextView.BufferType.SPANNABLE);
        }

        TextView title2 = (TextView) view.findViewById(R.id.connect_ui_dialog_1_title_2);
        if (title2 != null) {
            title2.setText(setImageSpan(title2, getResources().getDrawable(R.drawable.asset_connection_button)), TextView.BufferType.SPANNABLE);
        }

        ImageView dismissBtn = (ImageView) view.findViewById(R.id.dialog_connect_info_dismiss_btn);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested here, before the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The view's text must be a plain String for the cast. The drawable is given bounds of its
     * intrinsic size because an ImageSpan draws it at those bounds.
     */
    private SpannableString setImageSpan(TextView view, Drawable drawable) {
        String text = (String) view.getText();

        // Replace the corresponding character with the symbol provided by the drawable.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString str = new SpannableString(text);
        int index = text.indexOf("@");
        // Only the first '@' is replaced, and only if it is not the first character: for "Press @
        // now" the index is 6, so the span covers character 6 up to 7.
        if (index > 0) {
            str.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                    index, index + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return str;
    }
}
