/*
 * Base activity that talks to a background service by exchanging Messenger messages and mirrors
 * the service's replies into local content providers and dialogs. Commands go out through
 * sendCommandMessage and sendMessage, which attach the demo-mode flag and set mMessenger as the
 * reply target. Replies come back through ServiceHandler into handleServiceMessage. That method
 * updates provider rows, toggles entries in mOngoingQueries, shows or dismisses tagged dialogs and
 * then notifies the UpdateNotifyListeners registered for that message id. onCreate must run first
 * because it creates the collections and preferences everything else reads. onResume registers
 * this activity as a service client, and onPause unregisters it. The "spider_pref_demo_mode"
 * preference decides, on each call, whether the dummy provider or the drive provider is used.
 */
package com.zenrevo.spider;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import com.zenrevo.spider.demo.DummyContentProvider;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.metrics.AnalyticsTracker;
import com.zenrevo.spider.model.Drive;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.persistence.DriveContentProvider;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.ui.GenericProgressDialog;
import com.zenrevo.spider.ui.commissioning.CommissioningViewTemplate;
import com.zenrevo.spider.ui.widgets.SpiderTextView;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply handleConnectionLoss. They inherit the service messaging, the reply handling
 * and the dialog helpers.
 */
public abstract class BaseActivity extends FragmentActivity {

	private static final String TAG = BaseActivity.class.getSimpleName();
	public static final int ACTION_BAR_BUTTON_STATE_DASHBOARD = 0;
	public static final int ACTION_BAR_BUTTON_STATE_COMMISSIONING = 1;
	//Messenger the service replies to
	final Messenger mMessenger = new Messenger(new ServiceHandler(this));
	protected SpiderApplication mSpiderApp;

	protected BroadcastReceiver mServiceConnReceiver;
	private int mCurrentLanguage;
	protected SharedPreferences mSharedPrefs;
	
	/**
	 * Ids of service operations currently reported as running. An id is added when a reply carries
	 * running=true and removed when it carries false. It is null until onCreate runs.
	 */
	private Set<Integer> mOngoingQueries;
	/**
	 * Listener sets keyed by message id (msg.what). handleServiceMessage notifies them after its
	 * switch, whether or not the switch handled the message.
	 */
	private SparseArray<Set<UpdateNotifyListener>> updateNotifyCallbacks; 

	public int getCurrentLanguage() {
		return mCurrentLanguage;
	}
	
	/**
	 * The service reports progress later as MESSAGE_SET_REFERENCE replies, and
	 * handleServiceMessage uses these to track the reference as an ongoing query.
	 */
	public void setReference(int reference) {
		Bundle data = new Bundle();
        data.putInt("reference", reference);
        sendCommandMessage(AppCommons.MESSAGE_SET_REFERENCE, data);
	}
	
    /**
     * The parameter travels as its JSON text under "parameter", and the drive's answer arrives
     * asynchronously through handleServiceMessage. If toJSON throws, nothing is sent.
     */
    public void getParameterFromDrive(Parameter param) throws JSONException {
        Log.i(TAG, "Get parameter from drive " + param.getGroupId() + "." + param.getParamId() +
                ": " + param.getValue());
        Bundle data = new Bundle();
        data.putString("parameter", param.toJSON().toString());
        sendCommandMessage(AppCommons.MESSAGE_GET_PARAM, data);
    }

    public void setParameterToDrive(Parameter param) throws JSONException {
        Log.i(TAG, "Set parameter to drive " + param.getGroupId() + "." + param.getParamId() +
                ": " + param.getValue());
        Bundle data = new Bundle();
        data.putString("parameter", param.toJSON().toString());
        sendCommandMessage(AppCommons.MESSAGE_SET_PARAM, data);
    }
    
    /**
     * The language is recorded in mCurrentLanguage before anything else. In demo mode it is
     * written straight to the dummy settings table and no message is sent. Otherwise the drive
     * confirms through a MESSAGE_DRIVE_CHANGE_LANGUAGE reply, which overwrites the value with the
     * returned langCode.
     */
    public void changeLanguage(Parameter lang) throws JSONException {
    	mCurrentLanguage = (int) lang.getValue();
    	
    	if (isDemoModeEnabled()) {  
    		getContentResolver().insert(DummyDatabaseContract.SPIDER_DEMO_APP_SETTINGS_URI, 
    				AppCommons.languageToContentValues(mCurrentLanguage));
		} else {
	        Bundle data = new Bundle();
	        data.putString("parameter", lang.toJSON().toString());
	        sendCommandMessage(AppCommons.MESSAGE_DRIVE_CHANGE_LANGUAGE, data);
		}
    }
    
    /**
     * paramToContentValues throws before insert runs, so on a JSON failure no row is written and
     * the error is only logged.
     */
    public void storeParameterLocally(Parameter param) {
    	Log.v(TAG, "storeParameter(), storing param [" + param.getParamName() + "]");    
    	try {
			getContentResolver().insert(
					isDemoModeEnabled() ? DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI : DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI, 
					AppCommons.paramToContentValues(param));
		} catch (JSONException e) {
    		Log.e(TAG, "storeParameter(), failed to parse JSON");
		}
    }
    
    /** Inserts drive to database. Note that this method deletes ALL 
     * previous rows from the drive table. */
    public void storeDriveLocally(Drive drive) {
        // The delete is queued before the insert, so after the batch the table holds only this
        // drive.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation delete = ContentProviderOperation.newDelete(
        		isDemoModeEnabled() ? DummyDatabaseContract.SPIDER_DEMO_DRIVE_URI : DriveDatabaseContract.SPIDER_DRIVE_URI).
                build();

        ContentProviderOperation driveToDb = ContentProviderOperation.newInsert(
        		isDemoModeEnabled() ? DummyDatabaseContract.SPIDER_DEMO_DRIVE_URI : DriveDatabaseContract.SPIDER_DRIVE_URI)
                .withValues(AppCommons.driveToContentValues(drive))
                .build();
        
        operations.add(delete);
        operations.add(driveToDb);
        try {
        	String authority = isDemoModeEnabled() ? "com.zenrevo.spider.dummy.provider" : "com.zenrevo.spider.provider";
            // The authority must be the provider that owns the URIs chosen above, because
            // applyBatch sends every operation to that one provider. Any failure is rethrown
            // unchecked.
            getContentResolver().applyBatch(authority, operations);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	
    /**
     * Setting replyTo is what routes the service's answer back to ServiceHandler. A null bundle
     * leaves the message without data.
     */
    protected void sendMessage(int message, Bundle data) {
        try {
            Message msg = Message.obtain(null, message);
            msg.replyTo = mMessenger;
            if (data != null)
                msg.setData(data);
			mSpiderApp.getSpiderService().send(msg);
        } catch (RemoteException e) {
        	Log.e(TAG, "sendMessage(), service not available!");
        } catch (NullPointerException e) {
        	Log.e(TAG, "SpiderService NullPointerException - rebinding service");
        	if (!mSpiderApp.isServiceBound()) { 
        		mSpiderApp.doBindService();
        	}
        }
    }
    
    /**
     * Called when a SERVICE_DISCONNECTED broadcast arrives and when a message with id 57 is
     * received.
     */
    protected abstract void handleConnectionLoss();
    
    /**
     * The handler keeps only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity is collected, or that it does not handle, go
     * to Handler's default handleMessage, which does nothing.
     */
    static class ServiceHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;
        ServiceHandler(BaseActivity activity) {
             mActivity = new WeakReference<BaseActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	BaseActivity activity = mActivity.get();
            if (!(activity != null && activity.handleServiceMessage(msg))) {
                super.handleMessage(msg); 
            }
        }
    }
    
    /**
     * This is an inner class, so sendMessage and handleConnectionLoss act on the enclosing
     * activity. Actions other than the two checked are ignored.
     */
    public class ServiceConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("com.zenrevo.spider.SERVICE_CONNECTED")) {
				sendMessage(AppCommons.MESSAGE_REGISTER_CLIENT, null);
				Log.v(TAG, "onReceive(), client registered");
	        } else if (action.equals("com.zenrevo.spider.SERVICE_DISCONNECTED")) {
	            sendMessage(AppCommons.MESSAGE_UNREGISTER_CLIENT, null);
	            Log.v(TAG, "onReceive(), client unregistered");
	            // Unregistering comes first and then the subclass reacts. If the service object is
	            // already gone, sendMessage only logs and may rebind.
	            handleConnectionLoss();
			}
		}
    }
	
    /**
     * Returns false only for ids not listed in the switch. The listener notification below runs
     * for every message either way.
     */
    public boolean handleServiceMessage(Message msg) {
		
    	boolean msgHandled = true;
    	
        switch (msg.what) {
        case 55:
            break;
		case 57: // connection error
			String reason = null;
			// The toast appears only when the message carries a bundle. Without one, reason stays
			// null and the log shows "null".
			if (msg.peekData() != null) {
				reason = msg.getData().getString("error_desc");
				Toast.makeText(getApplication(), reason, Toast.LENGTH_LONG).show();
			}
			Log.w(TAG, "handleMessage(), connection error [" + reason + "]");
			handleConnectionLoss();				
			break;
		case AppCommons.MESSAGE_SET_REFERENCE:
			// A missing "running" key reads as false, which removes the id.
			boolean running = msg.getData().getBoolean("running");
			
			if (running) {
				mOngoingQueries.add(AppCommons.MESSAGE_SET_REFERENCE);
			} else {
				mOngoingQueries.remove(AppCommons.MESSAGE_SET_REFERENCE);
			}
			break;
		// The language-file dialog is shown before the connection dialog is dismissed, and its
		// button is hidden with View.GONE.
		case AppCommons.ID_LANG_FILE_UPLOAD_START:
			Bundle args = new Bundle();  
			args.putString("extra_progress_dialog_desc", getString(R.string.desc_progress_dialog_load_lang_files));
			args.putInt("extra_progress_dialog_btn_visibility", View.GONE);
			showProgressDialog(args, "dialog_tag_lang_file");
			dismissProgressDialog("dialog_tag_init_conn");
			break;
		case AppCommons.ID_LANG_FILE_UPLOAD_STOP:
			dismissProgressDialog("dialog_tag_lang_file");
			break;
		case AppCommons.MESSAGE_DRIVE_CHANGE_LANGUAGE:
			// The drive's confirmed code replaces the value changeLanguage set. A missing key
			// yields 0.
			mCurrentLanguage = msg.getData().getInt("langCode");
			
			getContentResolver().insert(isDemoModeEnabled() ? DummyDatabaseContract.SPIDER_DEMO_APP_SETTINGS_URI : DriveDatabaseContract.SPIDER_APP_SETTINGS_URI, 
					AppCommons.languageToContentValues(mCurrentLanguage));
			break;
		case AppCommons.MESSAGE_DRIVE_CHANGE_DIRECTION:
			running = msg.getData().getBoolean("running");
			if (running) {
				mOngoingQueries.add(AppCommons.MESSAGE_DRIVE_CHANGE_DIRECTION);
			} else {
				mOngoingQueries.remove(AppCommons.MESSAGE_DRIVE_CHANGE_DIRECTION);
			}
			break;
		case AppCommons.ID_CHANGE_CONTROL_MODE:
		case AppCommons.ID_GET_CONTROL_MODE_INFO: // local control state
			// Both ids carry the same two flags. Each flag is stored as 1 or 0 in the status row
			// whose name matches, always in the drive status table, even in demo mode.
			boolean isLocalStartStop = msg.getData().getBoolean("localStartStop");
			boolean isLocalReference = msg.getData().getBoolean("localReference");
			
			String whereStartStop = "name='localControl'";
			String whereReference = "name='localReference'";
			
			ContentValues startStopValues = new ContentValues();
			startStopValues.put("value", isLocalStartStop ? 1 : 0);
			ContentValues referenceValues = new ContentValues();
			referenceValues.put("value", isLocalReference ? 1 : 0);
			
			int ret = getContentResolver().update(DriveDatabaseContract.SPIDER_DRIVE_STATUS_URI, startStopValues, whereStartStop, null);
			// ret is the total number of rows updated, for example 2 when both named rows exist.
			ret += getContentResolver().update(DriveDatabaseContract.SPIDER_DRIVE_STATUS_URI, referenceValues, whereReference, null);
			Log.v(TAG, "handleMessage(), update row count " + ret);
			
			dismissProgressDialog("dialog_tag_local_control");
			break;
		case AppCommons.ID_GET_DRIVE_INFO: // for analytics
			String dRatingId = msg.getData().getString("drive_rating_id");
			String dFwVersion = msg.getData().getString("drive_fw_version");
			// The label is the two strings joined by a space. An absent value appears as the text
			// "null".
			AnalyticsTracker.sendEvent("Drive", "Info", (dRatingId + " " + dFwVersion));
			break;
		case AppCommons.MESSAGE_DRIVE_READY:
			Log.d(TAG, "handleMessage(), drive ready, launching dashboard" + this);
			// The commissioning template is set up before the dashboard starts, and the connection
			// dialog is closed first.
			CommissioningViewTemplate.getInstance().init580Template(this.getApplicationContext());
			dismissProgressDialog("dialog_tag_init_conn");
			launchDashboard();
			break;
		case AppCommons.MESSAGE_INCOMPATIBLE_FW: // incompatible drive or firmware
			showAlertDialog(getFWErrorDialogContent(msg.getData()), "dialog_tag_incompatible_fw");
			break;
		default:
			msgHandled = false;
			break;
		}
        
        // If isErrorMessage finds an error code in the "data" JSON, each listener for this id gets
        // onError; otherwise it gets onUpdate.
        Set<UpdateNotifyListener> updateNotifyCallbacksForMessage = updateNotifyCallbacks.get(msg.what);
        if (updateNotifyCallbacksForMessage != null) {
	    	for (UpdateNotifyListener listener : updateNotifyCallbacksForMessage) {
	    		if (isErrorMessage(msg)) {
	    			listener.onError(this, msg.getData());
	    		} else {
	    			listener.onUpdate(this, msg.getData());
	    		}
	    	}
        }
        return msgHandled;
	}
    
    /**
     * Any fragment already under this tag is removed in the same transaction, so there is at most
     * one dialog per tag. commitAllowingStateLoss lets this run even after the activity state has
     * been saved, and any exception is only printed.
     */
    public void showProgressDialog(Bundle args, String dialogTag) {
    	Log.v(TAG, "showProgressDialog()" + this + " " + dialogTag);
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (prev != null) {
            ft.remove(prev);
        }
        GenericProgressDialog dialogFragment = GenericProgressDialog.newInstance();
        dialogFragment.setArguments(args);
        try {
			ft.add(dialogFragment, dialogTag);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * This is a plain AlertDialog, not a fragment, so dialogTag is used only in the log and
     * dismissProgressDialog cannot close it. Pressing OK acknowledges the incompatibility to the
     * service, and sendCommandMessage adds the demo flag to the empty bundle.
     */
    public void showAlertDialog(View view, String dialogTag) {
    	Log.v(TAG, "showProgressDialog()" + this + " " + dialogTag);
    	
    	AlertDialog dialogFragment = new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.dialog_fw_version_error_title))
		.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		Bundle data = new Bundle();
		    	sendCommandMessage(AppCommons.MESSAGE_DRIVE_COMPATIBILITY_ACK, data);
	    	}
		}).setView(view).create();
		dialogFragment.show(); 
    }
    
    /**
     * The table and the description both start hidden, and exactly one of them is made visible.
     * The "error" key picks the rows: drive types, firmware versions, or, for any other value or a
     * missing key, the unable-to-parse text.
     */
    public View getFWErrorDialogContent(Bundle data) {
		
    	View view = this.getLayoutInflater().inflate(this.getResources().getLayout(R.layout.fw_error_dialog), null);
		
		TableLayout fwComparisonTable = (TableLayout)view.findViewById(R.id.fw_comparison_table);
		SpiderTextView currentVersionValue = (SpiderTextView)view.findViewById(R.id.current_fw_version);
		SpiderTextView minimumVersionValue = (SpiderTextView)view.findViewById(R.id.minimum_fw_version);
		SpiderTextView currentVersionText = (SpiderTextView)view.findViewById(R.id.current_fw_version_title);
		SpiderTextView minimumVersionText = (SpiderTextView)view.findViewById(R.id.minimum_fw_version_title);
		SpiderTextView description = (SpiderTextView)view.findViewById(R.id.fw_error_description);
		
		fwComparisonTable.setVisibility(View.GONE);
		description.setVisibility(View.GONE);
		
		// Fill in the comparison table or the description depending on the error type
		String error = data.getString("error");
		if ("incompatible_drive_type".equals(error)) {
			currentVersionText.setText(getString(R.string.dialog_fw_version_error_current_type_key));
			minimumVersionText.setText(getString(R.string.dialog_fw_version_error_minimum_type_key));
			currentVersionValue.setText(data.getString("driveType"));
			minimumVersionValue.setText(data.getString("driveTypesSupported"));
			fwComparisonTable.setVisibility(View.VISIBLE);
		}
		else if ("incompatible_firmware_version".equals(error)) {
			currentVersionText.setText(getString(R.string.dialog_fw_version_error_current_version_key));
			minimumVersionText.setText(getString(R.string.dialog_fw_version_error_minimum_version_key));
			currentVersionValue.setText(data.getString("driveFwVersion"));
			minimumVersionValue.setText(data.getString("driveFwVersionSupported"));
			fwComparisonTable.setVisibility(View.VISIBLE);
		}
		else {
			description.setText(getString(R.string.fw_error_unable_to_parse));
			description.setVisibility(View.VISIBLE);
		}
		
		return view;
    }
    
    /**
     * Does nothing when no fragment has the tag, so calling it for a dialog that was never shown
     * is harmless.
     */
    public void dismissProgressDialog(String dialogTag) {
    	Log.v(TAG, "dismissProgressDialog()" + this + " " + dialogTag);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment dialog = getSupportFragmentManager().findFragmentByTag(dialogTag);
		if (dialog != null) {
			ft.remove(dialog);
			ft.commitAllowingStateLoss();
		}
    }
    

    protected void resetDatabase(ContentResolver cr) { 
        // resetDatabase flushes the drive provider and resetDemoDatabase flushes the dummy
        // provider; the cast only works while the provider runs in this process, since
        // getLocalContentProvider is null otherwise.
        ContentProviderClient client = cr.acquireContentProviderClient("com.zenrevo.spider.provider");
        DriveContentProvider dcp = (DriveContentProvider) client.getLocalContentProvider();
        dcp.flushDatabase();
        // The client is released only after the flush, which pairs with the acquire above.
        client.release();
    }

    protected void resetDemoDatabase(ContentResolver cr) { 
        ContentProviderClient client = cr.acquireContentProviderClient("com.zenrevo.spider.dummy.provider");
        DummyContentProvider dcp = (DummyContentProvider) client.getLocalContentProvider();
        // Releasing the client ends the acquire made above.
        dcp.flushDatabase();
        client.release();
    }

    /**
     * The preference is read on every call, so switching demo mode changes which provider later
     * calls use. It defaults to false when unset.
     */
    protected boolean isDemoModeEnabled() {
    	return mSharedPrefs.getBoolean("spider_pref_demo_mode", false);
    }
    
    /**Removes settings which are session based*/
    protected void flushSessionSettings() {
		SharedPreferences.Editor edit = mSharedPrefs.edit();
		
		edit.remove("spider_pref_demo_mode");
		edit.remove("extra_commissioning_section_id");
		edit.remove("extra_commissioning_sub_section_id");
		edit.remove("extra_main_commissioning_view_scroll_position");
		edit.remove("extra_commissioning_section_scroll_position");
		
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// isDemoModeEnabled sees the removal immediately.
		edit.apply();
    }
    
    protected void launchDashboard() {
    	Intent intent = new Intent(this, SpiderActivity.class);
		// Clearing the task leaves the dashboard as its only activity, so Back does not return to
		// earlier screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
    }
    
    protected void launchCommissioning() {
    	Intent intent = null;
		// A section id saved in the preferences resumes that section. Without one, the main
		// settings view opens.
		if (!mSharedPrefs.contains("extra_commissioning_section_id")) {
			Log.i(TAG, "launchCommissioning(), no section info found, launching main commissioning view");
			intent = new Intent(this, SettingsActivity.class);
		} else {
			int section = mSharedPrefs.getInt("extra_commissioning_section_id", 0);
			int scrollPosition = mSharedPrefs.getInt("extra_commissioning_section_scroll_position", 0);
			Log.i(TAG, "launchCommissioning(), section info found, moving to commissioning section " + section);
			// Section 20 opens MacroSetupActivity, and every other section opens
			// SettingsEditorActivity. A missing scroll position defaults to 0.
			if (section == 20) {
				intent = new Intent(this, MacroSetupActivity.class);
			} else {
				intent = new Intent(this, SettingsEditorActivity.class);
			}
			Bundle b = new Bundle();
			b.putInt("extra_commissioning_section_id", section);
			b.putInt("extra_commissioning_section_scroll_position", scrollPosition);
			intent.putExtras(b);
		}
		startActivity(intent);
		// Passing 0 for both animations turns off the transition.
		overridePendingTransition(0, 0);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both collections and the preferences are created here, before any service reply can
		// reach handleServiceMessage.
		updateNotifyCallbacks = new SparseArray<Set<UpdateNotifyListener>>();
		Log.v(TAG, "onCreate()" + this);

		mSharedPrefs = getSharedPreferences("Spider_Shared_Prefs", 
				MODE_MULTI_PROCESS);
		mOngoingQueries = new HashSet<Integer>();
		mSpiderApp = (SpiderApplication)getApplication();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()" + this);
		// If the service is not yet bound, registration happens later when the receiver gets
		// SERVICE_CONNECTED.
		if (mSpiderApp.isServiceBound()) {
			sendMessage(AppCommons.MESSAGE_REGISTER_CLIENT, null);
		}
        // A fresh receiver is registered on every resume and unregistered in onPause, so it is
        // active only while the activity is in the foreground.
        mServiceConnReceiver = new ServiceConnectionReceiver();
        registerServiceConnectionReceiver(mServiceConnReceiver);
	}
	
	@Override
    protected void onPause() {
		Log.v(TAG, "onPause()" + this);
		// Mirrors onResume: the client is unregistered before the receiver stops listening.
		if (mSpiderApp.isServiceBound()) { 
			sendMessage(AppCommons.MESSAGE_UNREGISTER_CLIENT, null);
		}
		if (mServiceConnReceiver != null) { 
			unregisterReceiver(mServiceConnReceiver);
		}
        super.onPause();
    }
	
    /**
     * REORDER_TO_FRONT brings an existing dashboard instance forward instead of stacking a new
     * one. This activity then finishes without an animation.
     */
    public void launchDashboardReorderToFront() {
    	Log.i(TAG, "launchDashboardReorderToFront(), instance [" + this + "]");
        Intent intent = new Intent(this, SpiderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        this.finish();
        overridePendingTransition(0, 0);
    }
    
    private void registerServiceConnectionReceiver(BroadcastReceiver receiver) {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.zenrevo.spider.SERVICE_CONNECTED");
    	filter.addAction("com.zenrevo.spider.SERVICE_DISCONNECTED");
    	registerReceiver(receiver, filter);
    }
    
    /**
     * An error means the "data" string holds JSON with an "error" object that has a "code". For
     * example, {"error":{"code":3}} gives true, while {"value":1} gives false, because
     * getJSONObject throws and the exception is swallowed.
     */
    private boolean isErrorMessage(Message msg) {
    	boolean error = false;
    	try { 
			String data = msg.getData().getString("data");
			if (data != null && data.length() > 0) {
				JSONObject errorObj = new JSONObject(data).getJSONObject("error");
				if (errorObj.has("code")) {
					int errorCode = errorObj.getInt("code");
					Log.w(TAG, "handleMessage(), error received, code " + errorCode);
					error = true;
				}
			}
		} catch (JSONException e) {
		}
    	return error;
    }
    
    public void sendCommandMessage(int msgId, Bundle data) {
    	Log.i(TAG, "sendCommandMessage(), id [" + msgId + "]");
    	// Only a non-null bundle gets the demo flag, so commands sent with null data carry no
    	// flag.
    	if (data != null) {
    		data.putBoolean("extra_is_demo_mode_command", isDemoModeEnabled());
    	}
    	this.sendMessage(msgId, data);
    	// Every command also sends an analytics event, labelled by AppCommons.getMessageLabel.
    	AnalyticsTracker.sendEvent("Drive", "Command", AppCommons.getMessageLabel(msgId, this));
    }
    
    /**
     * Returns the field itself, so callers see later additions and removals.
     */
    public Set<Integer> getOngoingQueries() {
        return mOngoingQueries;
    }
	
    /**
     * The set for an id is created on first registration. Because it is a HashSet, registering the
     * same listener twice keeps one entry.
     */
    public void registerUpdateNotifyCallback(Integer messageId, UpdateNotifyListener updateListener) {
    	Set<UpdateNotifyListener> updateNotifyCallbacksForMessage = this.updateNotifyCallbacks.get(messageId);
    	if (updateNotifyCallbacksForMessage == null) updateNotifyCallbacksForMessage = new HashSet<UpdateNotifyListener>();
    	updateNotifyCallbacksForMessage.add(updateListener);
    	updateNotifyCallbacks.put(messageId, updateNotifyCallbacksForMessage);
    }
}
