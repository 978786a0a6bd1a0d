package com.zenrevo.spider.backup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.backup.BackupManager;
import app.backup.BackupUtils;
import app.backup2.BackupDatabase;
import app.backup2.BackupRecord;
import app.util.DriveHelper;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.backup.dib.BackupUploader;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import dialog.Dialogs;

/**
 * Shows one stored backup ("arg_model") and lets the user rename and describe, restore, share,
 * upload or delete it.
 */
public class BackupDetailsActivity extends DrivetuneTemplateActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BackupManager backupManager;
    private BackupRecord backup;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        backup = (BackupRecord) getIntent().getSerializableExtra("arg_model");
        super.onCreate(savedInstanceState);
        backupManager = new BackupManager(this);

        ((EditText) findViewById(R.id.backup_details_name)).setText(backup.getName());
        ((EditText) findViewById(R.id.backup_details_description)).setText(backup.getDescription());
        ((TextView) findViewById(R.id.backup_details_info)).setText(getString(R.string.backup_details_info_format,
                BackupUtils.formatDisplayDate(backup.getBackupDate()), backup.getDriveType(),
                backup.getDriveSerialNumber(), backup.getDriveFw(), backup.getDriveLp()));

        findViewById(R.id.backup_details_save).setOnClickListener(v -> saveInfo());
        findViewById(R.id.backup_details_restore).setOnClickListener(v -> restore());
        findViewById(R.id.backup_details_share).setOnClickListener(v -> BackupUtils.shareBackup(backup, this));
        findViewById(R.id.backup_details_upload).setOnClickListener(v -> upload());
        findViewById(R.id.backup_details_delete).setOnClickListener(v ->
                Dialogs.createQuantityDialog(this, 1, backup.isSupportPackage(), view -> delete()).show());
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_backup_details;
    }

    @Override
    protected String getToolbarTitle() {
        return backup.getName();
    }

    @Override
    protected String getToolbarSubtitle() {
        return DriveHelper.getDriveName(this);
    }

    @Override
    protected String getScreenName() {
        return "Backup details";
    }

    /** The database id is held in the record's file-size field, see BackupManager. */
    private String backupId() {
        return Long.toString(backup.getFileSize());
    }

    private void saveInfo() {
        String name = ((EditText) findViewById(R.id.backup_details_name)).getText().toString();
        String description = ((EditText) findViewById(R.id.backup_details_description)).getText().toString();
        backupManager.updateBackupInfo(backupId(), name, description);
        backup.setName(name);
        backup.setDescription(description);
        updateTitle(backup.getName());
        setResult(RESULT_OK);
        Toast.makeText(this, R.string.backup_details_saved, Toast.LENGTH_SHORT).show();
    }

    private void restore() {
        if (!Drivetune.getInstance().isServicePaired()) {
            Toast.makeText(this, R.string.backup_details_not_connected, Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog = ProgressDialog.show(this, "", getString(R.string.backup_details_restoring));
        backupManager.startRestore(backupId());
        waitForRestore();
    }

    private void waitForRestore() {
        if (backupManager.isInProgress()) {
            handler.postDelayed(this::waitForRestore, 500);
            return;
        }
        progressDialog.dismiss();
        boolean restored = "finished".equals(backupManager.getRestoreStatus());
        Toast.makeText(this, restored ? R.string.backup_details_restore_finished : R.string.backup_details_restore_failed,
                Toast.LENGTH_LONG).show();
    }

    private void upload() {
        BackupUploader.uploadBackup(backup, result -> runOnUiThread(() -> Toast.makeText(this,
                result.first ? getString(R.string.backup_details_uploaded)
                        : getString(R.string.backup_details_upload_failed, result.second),
                Toast.LENGTH_LONG).show()));
    }

    private void delete() {
        BackupDatabase.getInstance(this).deleteBackup(backup.getBackupDate());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
