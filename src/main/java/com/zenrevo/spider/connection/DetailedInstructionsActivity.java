package com.zenrevo.spider.connection;

import android.os.Bundle;
import android.widget.TextView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

/**
 * Step by step instructions: how to switch on the drive panel's Bluetooth, or, with
 * "feature_walk_through" = "DriveStatusInstructions", how to read the drive status code.
 */
public class DetailedInstructionsActivity extends DrivetuneTemplateActivity {

    private boolean isDriveStatus() {
        return "DriveStatusInstructions".equals(getIntent().getStringExtra("feature_walk_through"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = findViewById(IdRes.detailed_instructions_text);
        text.setText(isDriveStatus() ? StringIds.drive_status_instructions_text : StringIds.connection_instructions_text);
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activity_detailed_instructions;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(isDriveStatus() ? StringIds.drive_status_instructions_title : StringIds.connection_instructions_title);
    }

    @Override
    protected String getToolbarSubtitle() {
        return null;
    }
}
