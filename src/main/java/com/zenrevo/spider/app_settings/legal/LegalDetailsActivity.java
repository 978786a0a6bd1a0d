/*
 * Shows a legal text, read from a bundled asset file, in a scrollable TextView. onCreate starts a
 * LegalTextLoader task that reads the asset line by line in the background and then puts the whole
 * text on the view, if the view still exists. The task holds the view only through a
 * WeakReference, so the pending task does not keep the view alive after the screen goes away.
 */
package com.zenrevo.spider.app_settings.legal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.l.i;
import com.zenrevo.spider.templates.j;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class LegalDetailsActivity extends j
{
	private static final String TAG = LegalDetailsActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final TextView legalDetailText = findViewById(R.id.legal_detail_content);

		// The asset name is the only execute argument; doInBackground reads just filename[0].
		new LegalTextLoader(legalDetailText).execute("cyber_20200507.txt");
		legalDetailText.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	protected Integer getLayoutId()
	{
		return R.layout.activity_legal_detail;
	}

	@Override
	protected String getToolbarTitle()
	{
		return getString(R.string.about_this_app_legaldetails_title);
	}

	@Override
	protected String getToolbarSubtitle()
	{
		return i.b();
	}

	@Override
	protected String getScreenName()
	{
		return "Legal details";
	}

	private static class LegalTextLoader extends AsyncTask<String, Integer, StringBuilder>
	{
		/**
		 * Weak, so a loader still running after the activity is destroyed does not keep the
		 * TextView and its activity in memory.
		 */
		final WeakReference<TextView> viewRef;

		LegalTextLoader(TextView v)
		{
			viewRef = new WeakReference<>(v);
		}

		@Override
		protected StringBuilder doInBackground(String... filename)
		{
			StringBuilder fullTxt = new StringBuilder();

			try
			{
				InputStream inputStream = Drivetune.f().getAssets().open(filename[0]);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

				String buffer;
				// readLine strips line terminators, so each line gets "\n" added back; lines "a"
				// and "b" give "a\nb\n".
				while ((buffer = bufferedReader.readLine()) != null)
				{
					fullTxt.append(buffer);
					fullTxt.append("\n");
				}
			}
			catch (IOException e)
			{
				// On failure, whatever was read so far (possibly nothing) is still returned and
				// shown.
				Log.e(TAG, "Can't load " + filename[0] + " from assets.", e);
			}

			return fullTxt;
		}

		@Override
		protected void onPostExecute(StringBuilder stringBuilder)
		{
			//Setting result to defined view
			TextView view = viewRef.get();
			// Null once the view has been collected; the text is then dropped and only logged.
			if (view != null)
			{
				view.setText(stringBuilder.toString());
			}
			else
			{
				Log.e(TAG, "Error on loading the legal details to the view!");
			}
		}
	}
}
