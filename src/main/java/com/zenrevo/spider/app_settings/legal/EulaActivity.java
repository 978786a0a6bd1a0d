package com.zenrevo.spider.app_settings.legal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.l.i;
import com.zenrevo.spider.l.m;
import com.zenrevo.spider.main.SplashScreenActivity;
import com.zenrevo.spider.main.g.c_2;
import com.zenrevo.spider.templates.j;

/**
 * Shows the EULA and lets the user accept it.
 */
public class EulaActivity extends j
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// The flag is only set by a shortcut launch; a normal start defaults to false and shows
		// the EULA screen.
		boolean isOpenFromShortcut = getIntent().getBooleanExtra("arg_is_open_from_shortcut", false);


		// note: in correct case, user has read and accepted EULA,
		// so no need to open other activity
		if (isOpenFromShortcut
				&& m.b().d(this))
		{
			this.finish();
			return;
		}


		// note: opened from shortcut without accepted EULA
		// - restart the app from the splash screen instead
		if (isOpenFromShortcut)
		{
			// The application context is used because this activity finishes right after starting
			// the splash screen.
			Context context = this.getApplicationContext();
			Intent intent = new Intent(context, SplashScreenActivity.class);
			// NEW_TASK with CLEAR_TASK drops the existing back stack, so the shortcut cannot skip
			// the normal startup path.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			this.finish();

			return;
		}
		else
		{
			c_2.a().e(this);
		}


		// Both views come from the layout set by getLayoutId, so this runs only after
		// super.onCreate.
		final TextView eulaText = findViewById(R.id.eula_content_first_start);
		final Button button = findViewById(R.id.eula_first_start_approval_button_accept);

		eulaText.setText(m.b().a());
		eulaText.setMovementMethod(new ScrollingMovementMethod());
		setupAcceptButton(button);
	}

	private void setupAcceptButton(Button button)
	{
		View.OnClickListener listener;
		// Once accepted, the button is shown greyed with no listener, so the screen only views the
		// text.
		if (m.b().d(this))
		{
			button.setText(getString(R.string.about_this_app_eula_acceptedLabel));
			button.setBackgroundColor(androidx.core.content.a_2.d(this, R.color.abb_grey_5));
			listener = null;
		}
		else
		{
			// note: EULA not accepted yet, so no back button in toolbar
			// - because not allowed back navigation without accepted EULA
			if (getSupportActionBar() != null)
			{
				getSupportActionBar().t(false);
			}

			button.setText(getString(R.string.about_this_app_eula_accept_button));
			button.setBackground(androidx.core.content.a_2.f(this, R.drawable.default_btn_bg));
			listener = view ->
			{
				// The screen closes with RESULT_OK only when accepting returns true; otherwise it
				// stays open.
				if (m.b().e(this))
				{
					setResult(RESULT_OK);
					finish();
				}
			};
		}

		button.setOnClickListener(listener);
	}

	@Override
	protected Integer getLayoutId()
	{
		return R.layout.activity_eula;
	}

	@Override
	protected String getToolbarTitle()
	{
		return getString(R.string.about_this_app_eula_title);
	}

	@Override
	protected String getToolbarSubtitle()
	{
		return i.b();
	}

	@Override
	protected String getScreenName()
	{
		return "EULA";
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		// note: if EULA not accepted, the application handles leaving
		if (m.b().d(this)
		)
		{
			// This second call runs only after acceptance, on top of the first call above.
			super.onBackPressed();
		}
		else
		{
			// Without acceptance, leaving is passed to the application object instead of ordinary
			// back navigation.
			Drivetune.f().e();
		}
	}

	@Override protected boolean slideAnimationEnabled()
	{
		// note: use animation only at viewer mode
		// - when the EULA has already been accepted
		Boolean result;
		// Acceptance is checked on each call, so the animation setting follows the current state.
		if (m.b().d(this))
		{
			result = super.slideAnimationEnabled();
		}
		else
		{
			result = false;
		}

		return result;
	}
}
