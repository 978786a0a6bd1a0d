package com.zenrevo.spider.dashboard.log;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.log.Fault;
import com.zenrevo.spider.drive.log.Inhibit;
import com.zenrevo.spider.drive.log.LogEntry;
import com.zenrevo.spider.drive.log.Warning;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

/**
 * Shows one entry of the log view: an active fault, warning or inhibit, or an event log entry.
 * The extra "intent_log_view_extra" names the kind and "intent_log_view_data" holds the entry.
 */
public class LogDetailActivity extends DrivetuneTemplateActivity {

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final String logType = getIntent().getStringExtra("intent_log_view_extra");
        final Parcelable data = getIntent().getParcelableExtra("intent_log_view_data");
        String name = null, code = null, description = null, solution = null;
        int titleId = R.string.log_view_event_log_title;

        switch (logType == null ? "" : logType) {
            case "log_detail_fault":
                final Fault fault = (Fault) data;
                titleId = R.string.log_detail_fault;
                name = fault.getName();
                code = String.format("%s / %s", fault.getBaseCode(), fault.getAuxCode());
                description = fault.getDesc();
                solution = fault.getSolution();
                break;
            case "log_detail_warning":
                final Warning warning = (Warning) data;
                titleId = R.string.log_detail_warning;
                name = warning.getName();
                code = String.format("%s / %s", warning.getBaseCode(), warning.getAuxCode());
                description = warning.getDesc();
                solution = warning.getSolution();
                break;
            case "log_detail_inhibit":
                final Inhibit inhibit = (Inhibit) data;
                titleId = R.string.log_detail_inhibit;
                name = inhibit.getLocalisedName(this);
                description = inhibit.getLocalisedDesc(this);
                break;
            case "log_detail_log_entry":
                final LogEntry logEntry = (LogEntry) data;
                name = logEntry.getEventText();
                code = String.format("%s / %s  %s %s", logEntry.getBaseCode(), logEntry.getAuxCode(),
                        logEntry.getStartDate(), logEntry.getStartTime());
                description = logEntry.getEventInfo();
                solution = logEntry.getEventHelp();
                break;
            default:
                break;
        }
        mTitle = getString(titleId);
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.log_detail_name)).setText(name);
        ((TextView) findViewById(R.id.log_detail_code)).setText(code);
        ((TextView) findViewById(R.id.log_detail_description)).setText(description);
        ((TextView) findViewById(R.id.log_detail_solution)).setText(solution);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_log_detail;
    }

    @Override
    protected String getToolbarTitle() {
        return mTitle;
    }

    @Override
    protected String getToolbarSubtitle() {
        return null;
    }
}
