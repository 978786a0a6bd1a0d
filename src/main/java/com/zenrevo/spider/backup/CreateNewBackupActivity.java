package com.zenrevo.spider.backup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import app.backup.BackupManager;
import app.util.DriveHelper;

import com.zenrevo.spider.R;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

/**
 * Creates a backup, or a support package when "arg_is_support_pkg" is set, from the connected
 * drive and returns RESULT_OK once it is stored.
 */
public class CreateNewBackupActivity extends DrivetuneTemplateActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BackupManager backupManager;
    private ProgressDialog progressDialog;
    private boolean isSupportPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSupportPackage = getIntent().getBooleanExtra("arg_is_support_pkg", false);
        super.onCreate(savedInstanceState);
        backupManager = new BackupManager(this);

        EditText nameInput = findViewById(R.id.create_backup_name);
        nameInput.setText(DriveHelper.getDriveName(this));
        findViewById(R.id.create_backup_button).setOnClickListener(v -> createBackup());
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_create_backup;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(isSupportPackage ? R.string.create_support_package_title : R.string.create_backup_title);
    }

    @Override
    protected String getToolbarSubtitle() {
        return DriveHelper.getDriveName(this);
    }

    private void createBackup() {
        String name = ((EditText) findViewById(R.id.create_backup_name)).getText().toString();
        String description = ((EditText) findViewById(R.id.create_backup_description)).getText().toString();
        progressDialog = ProgressDialog.show(this, "", getString(R.string.create_backup_progress));
        backupManager.createBackup(name, description, isSupportPackage);
        waitForCreation();
    }

    /**
     * The package is read from the drive on a worker thread; its status is checked until it ends.
     */
    private void waitForCreation() {
        if (backupManager.isInProgress()) {
            handler.postDelayed(this::waitForCreation, 500);
            return;
        }
        progressDialog.dismiss();
        if ("finished".equals(backupManager.getCreateStatus())) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.create_backup_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
