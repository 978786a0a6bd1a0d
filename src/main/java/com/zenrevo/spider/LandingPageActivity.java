/*
 * Entry screen shown before any drive connection. It displays the app version and opens the
 * start-up screen from a connect link. It also turns each link in an HTML demo-mode string into an
 * in-app action that sets the demo flag, prepares a template and starts SpiderActivity in a fresh
 * task. On every resume the EULA dialog appears while no approval timestamp is stored, and
 * connection loss is ignored here.
 */
package com.zenrevo.spider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenrevo.spider.metrics.AnalyticsTracker;
import com.zenrevo.spider.ui.EulaApprovalDialogFragment;
import com.zenrevo.spider.ui.commissioning.CommissioningViewTemplate;

public class LandingPageActivity extends BaseActivity {

    //***********************************************************
    // Members
    //***********************************************************

    private static final String TAG = LandingPageActivity.class.getSimpleName();

    //***********************************************************
    // Override Methods
    //***********************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landing_page);

        // getVersionString yields an empty string when package info cannot be read, leaving the
        // label blank.
        TextView version = (TextView) findViewById(R.id.landing_page_version_number);
        version.setText(getVersionString());

        TextView drive = (TextView) findViewById(R.id.landing_page_connect_to_drive);
        drive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "onClick(), launching next activity");
                Intent intent = new Intent(LandingPageActivity.this, StartUpActivity.class);
                // A plain start, so the landing page stays on the back stack beneath the start-up
                // screen.
                startActivity(intent);
            }
        });

        TextView demo = (TextView) findViewById(R.id.landing_page_demo_mode);
        //required to ensure that url/clickable span is clickable
        demo.setMovementMethod(LinkMovementMethod.getInstance());
        setTextViewHTML(demo, getString(R.string.landing_page_demo_mode));

        HockeyAppWrapper.onCreate(this);
    }

    @Override
    protected void handleConnectionLoss() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A stored 0 and a missing value both read as 0, so the dialog reappears on each resume
        // until an approval timestamp is saved.
        if (mSharedPrefs.getLong("spider_pref_eula_approval_timestamp", 0) == 0) {
            EulaApprovalDialogFragment.show(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        HockeyAppWrapper.onPause(this);
    }

    //***********************************************************
    // Implementation Methods
    //***********************************************************

    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are copied so the replacement span covers exactly the link text
        // with the same span behaviour.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.v(TAG, "onClick(), clicked [" + span.getURL() + "]");
                AnalyticsTracker.sendEvent("UI", "Button Click", getString(R.string.analytics_event_launch_demo_mode));
                launchDemoMode();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // URLSpan is itself clickable, so leaving it in place would also open its URL when
        // LinkMovementMethod handles the tap.
        strBuilder.removeSpan(span);
    }

    private void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Html.fromHtml turns each anchor into a URLSpan; a string with no links gives an empty
        // array, and the text is set without any click handling.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        text.setText(strBuilder);
    }

    private String getVersionString() {
        StringBuilder builder = new StringBuilder();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            builder.append(getString(R.string.landing_page_version));
            builder.append(" ");
            builder.append(pInfo.versionName);
        } catch (Exception e) {
            Log.w(TAG, "getVersionString(), package not found");
            return "";
        }

        return builder.toString();
    }

    private void launchDemoMode() {
        // enable demo mode and load the default 580 template
        SharedPreferences settings = getSharedPreferences("Spider_Shared_Prefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("spider_pref_demo_mode", true);
        // commit writes synchronously, so the demo flag is stored before SpiderActivity is
        // started.
        editor.commit();

        CommissioningViewTemplate.getInstance().init580Template(LandingPageActivity.this);

        Intent intent = new Intent(LandingPageActivity.this, SpiderActivity.class);
        // Clearing the task removes the landing page, so back from the demo screen does not return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
