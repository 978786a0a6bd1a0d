/*
 * Abstract button whose look follows a four-value state. setState stores the state and, for each
 * case, sets the container background, whether the image is shown, and the title text and colour.
 * The texts and the RESET background come from overridable hook methods, so subclasses customise
 * labels without touching the switch. Construction inflates the layout and enters RESET.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;

/**
 * Apply Button
 */
public abstract class ApplyButton extends LinearLayout{

	private static final String TAG = ApplyButton.class.getSimpleName();

	/**
	 * RESET is the idle look, APPLYING the in-progress look, and SUCCESS and FAILED the two
	 * outcomes.
	 */
	public enum ButtonState {RESET, APPLYING, SUCCESS, FAILED};

	private LinearLayout mContainer;
	private TextView mButtonTitle;
	private ImageView mButtonImage;

	private ButtonState mState;

	/**
	 * Delegates with defStyle 0, so no default style attribute is applied.
	 */
	public ApplyButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ApplyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.spider_apply_btn, this, true);

		mContainer = (LinearLayout) view.findViewById(R.id.commissioning_macro_apply_btn_container);
		mButtonTitle = (TextView) view.findViewById(R.id.apply_btn_title);
		// This title is replaced on the next call, because setState(RESET) writes
		// getDefaultStateText().
		mButtonTitle.setText(getResources().getString(R.string.commissioning_start_stop_ref_reset_default_btn));
		mButtonImage = (ImageView) view.findViewById(R.id.apply_btn_image);
		// setState runs from the constructor, so subclass overrides of the text and drawable hooks
		// execute before the subclass's own fields are initialised and must not rely on them.
		setState(ButtonState.RESET);
	}

	/**
	 * A null state throws NullPointerException at the log call before anything is stored. Only
	 * SUCCESS shows the image; every other state hides it with GONE.
	 */
	public void setState(ButtonState state) {
		Log.v(TAG, "setState(), button state is now " + state.toString());
		mState = state;
		switch (state) {
			case APPLYING: {
				mContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.spider_button));
				mButtonImage.setVisibility(View.GONE);
				mButtonTitle.setText(getApplyingStateText());
				mButtonTitle.setTextColor(getResources().getColor(R.color.abb_primary_white));
				break;
			}
			case SUCCESS:
				mContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.asset_apply_marco_done));
				mButtonImage.setVisibility(View.VISIBLE);
				mButtonTitle.setText(getSuccessStateText());
				mButtonTitle.setTextColor(getResources().getColor(R.color.abb_b_head_w));
				break;
			case FAILED:
				mContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.commissioning_btn_reset_macro_bg));
				mButtonImage.setVisibility(View.GONE);
				mButtonTitle.setText(getFailedStateText());
				mButtonTitle.setTextColor(getResources().getColor(R.color.abb_primary_white));
				break;
			// RESET and any unlisted value share this branch, which is the only one that uses the
			// getBackgroundDrawable hook.
			case RESET:
			default:
				mContainer.setBackgroundDrawable(getBackgroundDrawable());
				mButtonImage.setVisibility(View.GONE);
				mButtonTitle.setText(getDefaultStateText());
				mButtonTitle.setTextColor(getResources().getColor(R.color.abb_primary_white));
				break;
		}
	}

	public ButtonState getState() {
		return mState;
	}

	public String getApplyingStateText(){
		return getContext().getString(R.string.desc_progress_apply);
	}

	public String getSuccessStateText(){
		return getContext().getString(R.string.commissioning_start_stop_ref_reset_default_btn_done);
	}

	public String getFailedStateText() {
		return getContext().getString(R.string.commissioning_start_stop_ref_reset_default_btn_failed);
	}

	/**
	 * Empty by default; subclasses override it to give the RESET label.
	 */
	public String getDefaultStateText(){
		return "";
	}

	/**
	 * Hook for the RESET background only; the other states use fixed drawables.
	 */
	public Drawable getBackgroundDrawable(){
		return getResources().getDrawable(R.drawable.spider_button);
	}
}
