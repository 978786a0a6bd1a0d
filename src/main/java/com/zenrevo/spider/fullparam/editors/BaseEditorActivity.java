/*
 * Abstract base for a parameter editor screen: it reads a group and parameter ID from the
 * launching intent, shows a loading dialog while ParameterCache delivers the parameter
 * asynchronously, then stores it in mModel and calls the subclass's initUI. Subclasses call
 * handleValueSave, handleRestoreDefault or showConfirmationDialog to write. A successful write
 * sends an analytics event, refreshes the cache and sets RESULT_OK with both IDs. A failed restore
 * shows a floating red notification. mModel stays null until the cache callback runs, so any
 * member that reads it must run after initUI.
 */
package com.zenrevo.spider.fullparam.editors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.parameter.ParameterAttribute;
import com.zenrevo.spider.drive.parameter.ParameterAttributeHandler;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;
import com.zenrevo.spider.utility.DriveCompatUtility;
import app.util.ParameterFormatter;
import com.zenrevo.spider.widget.FloatingNotificationDialog;
import com.zenrevo.spider.widget.dialogs.DrivetuneDialogFactory;

import java.util.List;

public abstract class BaseEditorActivity extends DrivetuneTemplateActivity {
    private static final String TAG = BaseEditorActivity.class.getSimpleName();
    /**
     * Intent extra keys, used both to receive the IDs and to return them in the result intent.
     */
    public static final String ARG_GROUP_ID = "arg_group_id";
    public static final String ARG_PARAM_ID = "arg_param_id";
    /**
     * Compared with the return value of restoreParameterDefault; any other value counts as a
     * failed write.
     */
    protected static final int ACTION_OK = 0;

    public static final int REQUEST_CODE_EDITOR_SAVE = 9193;

    /**
     * Set to true after a successful save or restore; it is never reset here.
     */
    protected boolean isSaveButtonClicked = false;
    /**
     * Created on first use in showPopUp and dismissed in onDestroy so it does not outlive the
     * activity.
     */
    private FloatingNotificationDialog mDialog;
    /**
     * Null until the ParameterCache callback assigns it.
     */
    public DriveParameterWrapper mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1 for either ID.
        final int groupId = getIntent().getIntExtra(ARG_GROUP_ID, -1);
        final int paramId = getIntent().getIntExtra(ARG_PARAM_ID, -1);

        final DialogFragment loadingDialog = showLoadingFragment();
        ParameterCache.getInstance().getParameter(groupId, paramId, driveParameterWrapper -> {
            // The callback can arrive after the activity has finished, so it returns before
            // touching the UI.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            mModel = driveParameterWrapper;
            if (mModel == null) {
                throw new RuntimeException("Invalid GroupID or ParamId");
            }
            sendGAFullParamsEvent("read");
            initUI();
            // Uses dismissAllowingStateLoss because the callback may run after the activity state
            // has been saved.
            loadingDialog.dismissAllowingStateLoss();
        });
    }

    protected DialogFragment showLoadingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Removes any earlier fragment tagged "dialog" so only one loading dialog is shown at a
        // time.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        DialogFragment dialog = new EditorLoadingDialogFragment();
        dialog.show(transaction, "dialog");
        return dialog;
    }

    private void sendGAFullParamsEvent(String action) {
        int paramGroup = mModel.getGroup();
        int paramIndex = mModel.getIndex();
        Drive drive = DriveModel.getInstance().getDrive();
        // Analytics is skipped when no drive or drive type is known.
        if (drive != null && drive.getDriveType() != null) {
            AnalyticsTracker.sendParamInfo(action, drive.getDriveType(), paramGroup, paramIndex);
        }
    }

    protected abstract void initUI();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.full_parameter_edit_parameter_title);
    }

    @Override
    protected String getToolbarSubtitle() {
        return DriveCompatUtility.getDriveDependentFragmentSubtitle();
    }

    @Override
    protected String getScreenName() {
        return "Full params parameter editor";
    }

    /**
     * Does not finish the activity; the caller decides whether to close the screen after the
     * result is set.
     */
    protected void handleValueSave() {
        sendGAFullParamsEvent("write");
        reviewParamCache();
        Intent intent = new Intent();
        intent.putExtra(ARG_GROUP_ID, mModel.getGroup());
        intent.putExtra(ARG_PARAM_ID, mModel.getIndex());
        setResult(Activity.RESULT_OK, intent);
        isSaveButtonClicked = true;
    }

    private void reviewParamCache() {
        // For trigger or source parameters, the whole cache is cleared. Any other parameter only
        // re-reads its own value.
        if (mModel.isTrigger() || mModel.isSource()) {
            ParameterCache.getInstance().clearAllData();
        } else if (mModel != null) {
            mModel.readValue();
        }
    }

    protected void handleRestoreDefault() {
        // restore parameter default
        if (mModel.restoreParameterDefault() == ACTION_OK) {
            sendGAFullParamsEvent("write");
            reviewParamCache();
            Intent intent = new Intent();
            intent.putExtra(ARG_GROUP_ID, mModel.getGroup());
            intent.putExtra(ARG_PARAM_ID, mModel.getIndex());
            isSaveButtonClicked = true;
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showPopUp();
        }
    }

    protected void showPopUp() {
        // Without a paired service, no popup is shown at all.
        if (!Drivetune.getInstance().isServicePaired()) return;
        if (mDialog == null) {
            mDialog = FloatingNotificationDialog.newInstance(this);
        }
        if (!mDialog.isShowing()) {
            // The motor-running message is chosen only when the drive reports it is running and
            // the parameter is write-protected while start is active. For example, a running drive
            // with a parameter that is not start-protected gets the generic failure text.
            boolean isMotorRunning = Drivetune.getInstance().isServicePaired() && DriveApiWrapper.getInstance().isRunning() && mModel.isWriteProtectedWhenStartActive();
            String messageString = isMotorRunning ? getString(R.string.dialog_param_write_failed_motor_running) : getString(R.string.dialog_param_write_failed_message);
            View rootView = findViewById(R.id.main_content);
            mDialog.setText(messageString)
                    .setIconResource(R.drawable.alert_circle_white)
                    .setColor(ContextCompat.getColor(this, R.color.red))
                    .setDuration(5)
                    .show(rootView, 5);
        }
    }

    protected String getTitle(DriveParameterWrapper parameterModel) {
        if (parameterModel != null) {
            // The title is the formatted parameter ID, a space, then the name. A null model gives
            // an empty string.
            return ParameterFormatter.getInstance().formatWrapperId(parameterModel) + " " + parameterModel.getName();
        }
        return "";
    }

    protected boolean isAnAttributeVisible() {
        // True when at least one of the three attribute flags is set.
        return mModel.isWriteProtectedInUi() || mModel.isWritableToDefaultOnly() || mModel.isSource();
    }

    protected void showConfirmationDialog() {
        // Confirm dismisses the dialog and then restores the default. Cancel only dismisses it.
        runOnUiThread(() -> showDialog(DrivetuneDialogFactory.getResetValueDialog(BaseEditorActivity.this,
                v -> {
                    dismissDialog();
                    handleRestoreDefault();
                },
                v -> {
                    dismissDialog();
                }
        )));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    protected void handleAttributes(LinearLayout attributesLl) {
        List<ParameterAttribute> attributes = ParameterAttributeHandler.getAttributes(mModel);

        // The container is only ever made visible here, never hidden, so its initial visibility
        // comes from the layout.
        if (!attributes.isEmpty()) {
            attributesLl.setVisibility(View.VISIBLE);
        }

        for (ParameterAttribute attribute : attributes) {
            // Inflated with attachToRoot false so the layout parameters come from the container,
            // then added explicitly below.
            View attributeView = LayoutInflater.from(this).inflate(R.layout.widget_fpa_parameter_attribute, attributesLl, false);

            ImageView icon = attributeView.findViewById(R.id.fpa_parameter_attribute_icon);
            icon.setImageDrawable(ParameterAttributeHandler.getAttributeIcon(this, attribute));

            TextView title = attributeView.findViewById(R.id.fpa_parameter_attribute_title);
            title.setText(ParameterAttributeHandler.getAttributeText(this, attribute));

            attributesLl.addView(attributeView);
        }
    }
}
