/*
 * Handles the bridge's motor QR-code calls: storing, listing, reading and deleting records in a
 * local database, sharing one record as a file, showing confirm dialogs and opening a parameter
 * list screen. Each handler reads its input from request.data, mostly under the arg1 key, and
 * answers through request.success or request.fail. JSON errors on missing or mistyped keys are
 * thrown out of the handler rather than sent as replies. The database handle is fetched once in
 * the constructor and used by every database handler.
 */
package com.zenrevo.spider.app_modules.core.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.backup.BackupUtils;
import app.util.AssetFileUtils;
import app.util.Logger;

import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.fullparam.ParameterListActivity;

import dialog.ButtonDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.zenrevo.spider.fullparam.model.GroupModel;
import com.zenrevo.spider.fullparam.model.ParameterCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.qrcode.QrCodeDatabase;
import app.qrcode.QrCodeRecord;

import app.bluetooth.StringIds;

public class MotorQRCodeApi extends ModuleApi {

    private static final String TAG = MotorQRCodeApi.class.getSimpleName();
    /**
     * Singleton obtained from the context once, and used by every database handler.
     */
    private final QrCodeDatabase mMotorQrCodeDbHelper;

    public MotorQRCodeApi(HybridModuleBridge bridge) {
        super(bridge);
        //init db
        mMotorQrCodeDbHelper = QrCodeDatabase.getInstance(getContext());
    }

    public void deleteQRCodeAll(final ModuleRequest request) throws JSONException {

        // deleteAll's return value is passed back unchanged under success, while result is always
        // the literal "success".
        long success = mMotorQrCodeDbHelper.deleteAll();
        JSONObject object = new JSONObject();
        object.put("success",success);
        object.put("result","success");

        request.success(object);
    }

    public void deleteQRCodeSelect(final ModuleRequest request) throws JSONException {
        // arg1 must be an array of objects, each holding serialNumber; a missing or mistyped entry
        // throws JSONException before anything is deleted.
        JSONArray selectQrCodeList = request.data.getJSONArray("arg1");
        Logger.logVerbose(TAG,"deleteSelectQrCodeList" + selectQrCodeList);
        List<String> selectGuidList = new ArrayList<>();
        if (selectQrCodeList != null) {
            for (int i = 0; i < selectQrCodeList.length(); i++) {
                JSONObject jsonObject = selectQrCodeList.getJSONObject(i);
                selectGuidList.add(jsonObject.getString("serialNumber"));
            }
        }
        // An empty array fails the request and leaves the database untouched.
        if(selectGuidList.size()> 0){
            long success = mMotorQrCodeDbHelper.deleteBySerialNumbers(selectGuidList);
            JSONObject object = new JSONObject();
            object.put("success",success);
            object.put("result","success");

            request.success(object);
        } else {
            request.fail("No QR code selected");
        }

    }

    public void getQRDataFromDB(final ModuleRequest request) throws JSONException {

        String id = request.data.getString("arg1");
        // arg1 is the lookup key, and only the first matching record is returned.
        List<QrCodeRecord> records = mMotorQrCodeDbHelper.queryRecords(id);
        JSONObject josn = new JSONObject();
        // With no match the reply is an empty JSON object, not a failure.
        if(records.size() > 0){
            QrCodeRecord record = records.get(0);
            if(record != null){
                josn.put("name",record.getName());
                josn.put("desc",record.getDescription());
                josn.put("data",record.getData());
                josn.put("isEncrypt",record.getEncrypt());
            }
        }

        request.success(josn);
    }


    public void saveMotorQRCode(final ModuleRequest request) throws JSONException {
        JSONObject data = request.data.getJSONObject("arg1");
        // All six fields must be present; getString and getInt throw on a missing key before
        // anything is inserted.
        String serialNum = data.getString("serial_number");
        String name = data.getString("name");
        Logger.logVerbose(TAG,"saved motor qr data " + serialNum + "name---" + name);
        String desc = data.getString("desc");
        String qrData = data.getString("data");
        int isEncrypt = data.getInt("is_encrypt");
        Logger.logVerbose(TAG,"encrypt " + isEncrypt + "is_encrypt---" + data.getInt("is_encrypt"));
        Date date = new Date();
        QrCodeRecord models = new QrCodeRecord(serialNum,name,date,desc,qrData,isEncrypt);
        // insertRecord's return value serves both as the record's id and as the success value in
        // the reply.
        long success = mMotorQrCodeDbHelper.insertRecord(models);
        models.setId(success);

        JSONObject object = new JSONObject(); // save for reply
        object.put("success",success);
        object.put("result","success");

        request.success(object);
    }

    public void fetchQRDataList(final ModuleRequest request) throws JSONException{
        List<QrCodeRecord> records = mMotorQrCodeDbHelper.queryRecords(null);
        Logger.logVerbose(TAG,"getQRCodeList" + records);
        JSONArray results = new JSONArray();
        // Each record becomes one JSON object, and the serial number is sent under both
        // serialNumber and id; serialNumber is the key deleteQRCodeSelect reads back.
        for (QrCodeRecord record : records){
            JSONObject jsonQRCode = new JSONObject();
            jsonQRCode.put("name",record.getName());
            String desc = "";
            String dateStr = "";
            // A null description is sent as an empty string, and the creation date is formatted
            // through BackupUtils.
            if(record.getDescription() != null){
                desc = record.getDescription();
            }
            Date createDate = record.getCreateDate();
            dateStr = BackupUtils.formatDisplayDate(createDate);
            jsonQRCode.put("desc",desc);
            jsonQRCode.put("serialNumber",record.getSerialNumber());
            jsonQRCode.put("data",record.getData());
            jsonQRCode.put("id",record.getSerialNumber());
            jsonQRCode.put("date",dateStr);
            jsonQRCode.put("isEncrypt",record.getEncrypt());
            results.put(jsonQRCode);
        }
        Logger.logVerbose(TAG,"getQRCodeList" + results);
        request.success(results);
    }

    public void promptHint(final ModuleRequest request) throws JSONException {
        JSONObject arg = request.data.getJSONObject("arg1");
        String title = arg.getString("title");
        String msg = arg.getString("msg");
        String btnOk = arg.getString("btnOK");
        String btnCancel = arg.getString("btnCancel");
        ButtonDialog dialog = ButtonDialog.create(getContext(), title, msg);
        // The reply is the label of the tapped button, so the caller learns the choice by
        // comparing it with the btnOK and btnCancel texts it sent.
        dialog.setPositiveButton(btnOk, view -> request.success(btnOk));
        dialog.setNegativeButton(btnCancel, view -> request.success(btnCancel));
        dialog.show();
    }

    public void promptPopHint(final ModuleRequest request) throws JSONException {
        JSONObject arg = request.data.getJSONObject("arg1");
        String title = arg.getString("title");
        String msg = arg.getString("msg");
        String btnOk = arg.getString("btnOK");
        ButtonDialog dialog = ButtonDialog.create(getContext(), title, msg);
        // Single-button variant: the reply comes only when the OK button is tapped.
        dialog.setPositiveButton(btnOk, view -> request.success(btnOk));
        dialog.show();
    }

    public void clearShareFile(final ModuleRequest request) {
        mBridge.fragment.clearShareParameter();
        request.success();
    }

    public void shareMotorQRCode(final ModuleRequest request) throws JSONException{

        JSONObject data = request.data.getJSONObject("arg1");
        String serialNum = data.getString("serial_number");
        String name = data.getString("name");
        Logger.logVerbose(TAG,"share motor qr data " + serialNum + "name---" + name);
        String qrData = data.getString("data");
        // Slashes are replaced in both parts, so serial "A/1" and name "M\2" give
        // "A_1_M_2.qrdata".
        String shareFileName = fileNamePart(serialNum) + "_" + fileNamePart(name) + ".qrdata";
        // The whole arg1 object is written as UTF-8 JSON text, not just its data field.
        byte[] shareData = (data.toString()).getBytes(StandardCharsets.UTF_8);

        Context context = mBridge.fragment.getContext();
        File shareFile = AssetFileUtils.getInstance().storeToPrivateStorage(context, shareFileName, shareData);

        // Stops with NullPointerException if storing the file failed, before any intent is built.
        Objects.requireNonNull(shareFile);
        // The content URI together with FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read
        // a file kept in private storage.
        Uri contentUri = FileProvider.getUriForFile(context, "com.zenrevo.spider.fileprovider", shareFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("message/rfc822");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(StringIds.chooser_title)));
        // Success is sent once the chooser has started, not when sharing completes.
        request.success();
    }

    private static String fileNamePart(String value) {
        // Only path separators are replaced; every other character, including spaces, is kept.
        return value.replace('/', '_').replace('\\', '_');
    }

    public void openFullParameterModule(final ModuleRequest request){

        // Loading starts on the main thread; an empty or null group list opens nothing.
        inMainThread(() ->
                ParameterCache.getInstance().getGroups(value -> {
                    List<GroupModel> groups = value;
                    if (groups == null || groups.isEmpty()){
                        request.fail("No parameter groups");
                        return;
                    }

                    Logger.logVerbose(TAG,"get group from drive" + groups);
                    for (GroupModel group : groups) {
                        // Only a group whose index is 99 opens the screen, and the first such
                        // group wins.
                        if (group.getIndex() == 99) {
                            Intent intent = new Intent(getContext(), ParameterListActivity.class);
                            intent.putExtra("arg_model_group", group);
                            intent.putExtra("arg_is_pointer_mode", false);
                            intent.putExtra("arg_is_go_back" , 1);
                            // Without a current activity no screen starts, yet the request is
                            // still answered with success.
                            if (getCurrentActivity() != null) {
                                getCurrentActivity().startActivityForResult(intent, 1000);
                            }
                            request.success();
                            return;
                        }
                    }
                    // Reached only when the list is non-empty but no group has index 99.
                    request.fail("No parameter group 99");
                }));
    }
}
