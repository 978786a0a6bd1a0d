package app.backup;

import static com.zenrevo.spider.testing.DemoDrive.row;
import static com.zenrevo.spider.testing.DemoDrive.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.backup.BackupDetailsActivity;
import com.zenrevo.spider.backup.CreateNewBackupActivity;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.DemoDrive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.backup2.BackupDatabase;
import app.backup2.BackupOrigin;
import app.backup2.BackupRecord;

@RunWith(RobolectricTestRunner.class)
public class BackupsTest {

    private final Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();

    @Before
    public void connect() throws Exception {
        // a new device each test: FileProvider keeps the first test's folders in a static cache
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        DemoDrive.connect();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private NativeModuleActivity openBackups() {
        Intent tile = new Intent(app, NativeModuleActivity.class).putExtra("arg_module_id", "backups");
        return Robolectric.buildActivity(NativeModuleActivity.class, tile).setup().get();
    }

    /** Lays the window out, so the toolbar and action mode hold their item views. */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Presses "+" in the toolbar and picks the add menu's item at the given position. */
    private void add(NativeModuleActivity host, int item) {
        layout(host);
        shadowOf(host).clickMenuItem(R.id.action_add);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createsABackupFromTheDriveAndListsIt() throws Exception {
        ActivityController<NativeModuleActivity> controller = Robolectric.buildActivity(NativeModuleActivity.class,
                new Intent(app, NativeModuleActivity.class).putExtra("arg_module_id", "backups")).setup();
        NativeModuleActivity host = controller.get();
        RecyclerView list = host.findViewById(R.id.backup_list);
        assertEquals(0, list.getAdapter().getItemCount());

        add(host, 0);
        Intent create = shadowOf(host).getNextStartedActivity();
        CreateNewBackupActivity creator = Robolectric.buildActivity(CreateNewBackupActivity.class, create).setup().get();
        assertEquals("Demo drive", ((TextView) creator.findViewById(R.id.create_backup_name)).getText().toString());
        creator.findViewById(R.id.create_backup_button).performClick();
        waitFor(creator::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());

        controller.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Demo drive", text(row(list, 0), R.id.backup_name));
        assertEquals("ACS580", text(row(list, 0), R.id.backup_drive_type));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.compatibility_banner).getVisibility());
    }

    @Test
    public void renamesRestoresAndSharesABackup() throws Exception {
        BackupManager manager = new BackupManager(app);
        manager.createBackup("Before", "", false);
        waitFor(() -> !manager.isInProgress());
        assertEquals(0, DriveApiWrapper.readParameter(99, 6).writeParameter(20.0));

        NativeModuleActivity host = openBackups();
        RecyclerView list = host.findViewById(R.id.backup_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        BackupDetailsActivity details = Robolectric.buildActivity(BackupDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ((EditText) details.findViewById(R.id.backup_details_name)).setText("Commissioned");
        ((EditText) details.findViewById(R.id.backup_details_description)).setText("After start-up");
        details.findViewById(R.id.backup_details_save).performClick();
        BackupRecord saved = manager.findBackup(String.valueOf(((BackupRecord) details.getIntent().getSerializableExtra("arg_model")).getFileSize()));
        assertEquals("Commissioned", saved.getName());
        assertEquals("After start-up", saved.getDescription());

        details.findViewById(R.id.backup_details_restore).performClick();
        waitFor(() -> "Restore finished".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(12.7, DriveApiWrapper.readParameter(99, 6).getHumanReadable(), 0.001);

        details.findViewById(R.id.backup_details_share).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        Uri file = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(file)) {
            assertArrayEquals(saved.getData(), IOUtils.toByteArray(in));
        }
    }

    /** Shares the record as the details screen does and returns the shared file's Uri. */
    private Uri share(Activity activity, BackupRecord record) {
        BackupUtils.shareBackup(record, activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Opens the file from another app: a VIEW intent resolved by the manifest reaches home, which opens the backups screen. */
    private NativeModuleActivity open(Uri file) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/octet-stream");
        ActivityInfo target = app.getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(HomeActivity.class.getName(), target.name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, view.setClassName(app, target.name)).setup().get();
        return Robolectric.buildActivity(NativeModuleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void importsBackupFilesOpenedFromOtherApps() throws Exception {
        BackupManager manager = new BackupManager(app);
        manager.createBackup("Backup", "", false);
        waitFor(() -> !manager.isInProgress());
        Thread.sleep(1100);
        manager.createBackup("Support", "", true);
        waitFor(() -> !manager.isInProgress());
        NativeModuleActivity host = openBackups();
        Uri backupFile = share(host, (BackupRecord) BackupDatabase.getInstance(app).listBackups(null, false).get(0));
        Uri supportFile = share(host, (BackupRecord) BackupDatabase.getInstance(app).listBackups(null, true).get(0));

        RecyclerView list = open(backupFile).findViewById(R.id.backup_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(text(row(list, 0), R.id.backup_name).startsWith("ACS580_"));
        BackupRecord backup = (BackupRecord) BackupDatabase.getInstance(app).listBackups(null, false).get(0);
        assertEquals("1234567891", backup.getDriveSerialNumber());
        assertEquals("ASCD2 2.15.0.1", backup.getDriveFw());
        assertEquals(BackupOrigin.ORIGIN_IMPORTED, backup.getBackupOrigin());
        assertEquals("Imported from Backup_1234567891.dcparamsbak", backup.getDescription());

        // a provider that streams the file has nothing available before it is read: all of it is imported
        byte[] shared;
        try (InputStream in = app.getContentResolver().openInputStream(backupFile)) {
            shared = IOUtils.toByteArray(in);
        }
        Uri streamed = Uri.parse("content://com.example.files/Streamed.dcparamsbak");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(streamed, () -> new ByteArrayInputStream(shared) {
            @Override
            public synchronized int available() {
                return 0;
            }
        });
        Thread.sleep(1100);
        open(streamed);
        waitFor(() -> BackupDatabase.getInstance(app).listBackups(null, false).size() == 3);
        assertArrayEquals(backup.getData(), ((BackupRecord) BackupDatabase.getInstance(app).listBackups(null, false).get(0)).getData());

        Thread.sleep(1100);
        open(supportFile);
        waitFor(() -> BackupDatabase.getInstance(app).listBackups(null, true).size() == 2);
        BackupRecord support = (BackupRecord) BackupDatabase.getInstance(app).listBackups(null, true).get(0);
        assertEquals(BackupOrigin.ORIGIN_IMPORTED, support.getBackupOrigin());
        assertEquals("AINLX", support.getDriveLp());

        File notABackup = new File(app.getCacheDir(), "notes.dcparamsbak");
        Files.write(notABackup.toPath(), "not a backup".getBytes());
        open(FileProvider.getUriForFile(app, "com.zenrevo.spider.fileprovider", notABackup));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The backup could not be imported.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogMessage));
    }

    private static void store(String name, String type, String fw, long created) {
        BackupDatabase.getInstance(RuntimeEnvironment.getApplication()).addBackup(new BackupRecord("1234567891", name, type, fw,
                "AINLX", new Date(created), "", new byte[]{1}, "", BackupOrigin.ORIGIN_IMPORTED, false));
    }

    @Test
    public void marksCompatibilityAndDeletesTheSelectedBackups() throws Exception {
        store("Same drive", "ACS580", "ASCD2 2.15.0.1", 3000_000L);
        store("Older firmware", "ACS580", "ASCD1 1.0", 2000_000L);
        store("Other drive", "ACS880", "AINF3 3.0", 1000_000L);
        NativeModuleActivity host = openBackups();
        RecyclerView list = host.findViewById(R.id.backup_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.compatibility_banner).getVisibility());
        assertEquals("Partially compatible: ASCD1->ASCD2", text(row(list, 1), R.id.compatibility_text));
        assertEquals("Not compatible with the connected drive", text(row(list, 2), R.id.compatibility_text));

        row(list, 0).performLongClick();
        row(list, 2).performClick();
        layout(host);
        host.findViewById(R.id.action_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Older firmware", text(row(list, 0), R.id.backup_name));
        assertEquals(1, BackupDatabase.getInstance(app).listBackups(null, false).size());
    }
}
