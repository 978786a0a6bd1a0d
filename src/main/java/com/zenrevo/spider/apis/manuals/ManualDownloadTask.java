/*
 * Downloads one manual's file on a background thread to the path from Manual.getDownloadedFile,
 * with a horizontal progress dialog shown during the download. The constructor builds the dialog
 * from the given context. onPreExecute takes a partial wake lock and shows the dialog,
 * doInBackground streams the response to disk while publishing percentages, and onPostExecute
 * releases the lock, dismisses the dialog and hands the boolean result to the listener. One
 * redirect hop is followed by hand when the first response is 301, 302 or 303, and any other
 * non-200 code ends the download as failed.
 */
package com.zenrevo.spider.apis.manuals;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.utility.LoadListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ManualDownloadTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = ManualDownloadTask.class.getSimpleName();
    /**
     * 2 × 60 × 1000 = 120000 ms caps how long the lock is held, so the system releases it even if
     * onPostExecute never runs, as when a cancelled task gets onCancelled instead.
     */
    private static final int WAKE_LOCK_MS = 2 * 60 * 1000; /*2 minutes*/

    private Manual mManual;
    private final LoadListener<Boolean> mListener;

    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog mProgressDialog;

    // Constructors //

    ManualDownloadTask(Context context, Manual manual, final LoadListener<Boolean> listener) {
        mManual = manual;
        mListener = listener;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(context.getString(R.string.downloading));
    }

    // AsyncTask methods //

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) Drivetune.getInstance().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire(WAKE_LOCK_MS);
        mProgressDialog.show();
    }
    
    @Override
    protected Boolean doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;

        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");

            // try to connect
            connection.connect();

            // allow also web to 'web' redirections if there is any
            HttpURLConnection.setFollowRedirects(true);

            // handle redirections if needed
            int responseCode = connection.getResponseCode();
            // Any code other than 200 is a redirect candidate; only 301, 302 and 303 go on, and
            // any other code returns false while finally disconnects.
            boolean redirect = (responseCode != HttpURLConnection.HTTP_OK);
            if (redirect && isRedirectNeeded(responseCode)) {
                redirect = true;
            } else if (redirect){
                Log.e(TAG, "Error trying to download the file. Error code=" + responseCode);
                return false;
            }

            // Only one hop is handled: the new connection's stream is read directly without
            // checking its own response code.
            if (redirect) {
                String newUrl = connection.getHeaderField("Location");
                Log.w(TAG, "Needs to redirect! new URL =" + newUrl);
                connection.disconnect();
                connection = (HttpURLConnection) new URL(newUrl).openConnection();
            }

            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(mManual.getDownloadedFile());

            // Reads 4096 bytes at a time and checks for cancellation once per chunk; a cancelled
            // task returns false and the partial file stays on disk.
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    Log.e(TAG, "Task has been canceled.");
                    return false;
                }

                // Example: with fileLength 8192 and 2048 bytes read, 2048 * 100 / 8192 = 25; total
                // is a long, so the product does not overflow on large files.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                else
                    publishProgress(-1);

                output.write(data, 0, count);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected Error!", e);
            return false;
        } finally {
            // The finally block closes both streams and disconnects on every path, including the
            // early returns above.
            try {
                if (output != null)
                    output.close();
                
                if (input != null)
                    input.close();
                
            } catch (IOException ignored) { /* No problem here*/ }

            if (connection != null)
                connection.disconnect();
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        // Runs on the main thread; the -1 sent for an unknown length is passed to the dialog as
        // is.
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // Pairs with the acquire in onPreExecute and comes before the listener, so the lock is
        // released before any work the listener starts.
        mWakeLock.release();
        mProgressDialog.dismiss();

        if (mListener != null)
            mListener.onLoadCompleted(success);
    }

    // Private methods //

    private boolean isRedirectNeeded(int responseCode){
        return responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
    }
}
