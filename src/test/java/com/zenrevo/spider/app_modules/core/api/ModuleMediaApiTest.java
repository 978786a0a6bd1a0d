package com.zenrevo.spider.app_modules.core.api;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenrevo.spider.app_modules.ModulePage;
import com.zenrevo.spider.testing.UserSteps;

import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModulePage.ScriptShadow.class)
public class ModuleMediaApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void takesAPictureAndRecordsAudioForThePage() throws Exception {
        page = ModulePage.open("Drive info");
        shadowOf(page.app).grantPermissions(Manifest.permission.CAMERA);
        ShadowPackageManager packages = shadowOf(page.app.getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        packages.addActivityIfNotPresent(camera);
        IntentFilter takePicture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, takePicture);

        assertTrue(page.call("openCameraForPicture").ok);
        ShadowActivity.IntentForResult capture = shadowOf(page.activity()).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) {
            capture = shadowOf(page.activity()).getNextStartedActivityForResult();
        }
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = page.app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page.activity()).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        JSONObject picture = page.event("multimediaReady");
        assertTrue(picture.toString(), picture.getBoolean("success"));
        assertEquals("image/jpeg", picture.getJSONObject("data").getString("mime"));

        // The microphone goes to the system's dialog and is denied once; after that the system asks for an
        // explanation, so the program's notice comes before the dialog, then it is allowed.
        String check = page.post("checkAudioRecordingPermission");
        UserSteps.waitFor(() -> shadowOf(page.activity()).getLastRequestedPermission() != null);
        answerPermissionDialog(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Error.", page.answer(check).result);
        String start = page.post("startRecordingAudio");
        page.clickDialog("Accept");
        answerPermissionDialog(PackageManager.PERMISSION_GRANTED);
        String token = (String) page.answer(start).result;
        assertEquals(token, page.call("stopRecordingAudio").result);
        assertEquals(token, page.event("audio-recording-finished").getString("id"));
        assertFalse(page.call("stopRecordingAudio").ok);
    }

    /** The system's permission dialog answers the activity's last request. */
    private void answerPermissionDialog(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(page.app).grantPermissions(request.requestedPermissions);
        else for (String name : request.requestedPermissions) shadowOf(page.app.getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
        page.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        page.main.idle();
    }
}
