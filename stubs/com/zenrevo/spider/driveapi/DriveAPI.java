// Stand-in for the native drive engine's adapter (not rebuilt): runAdapter runs a message loop
// against the SimulatedDrive, sendAdapterMessage queues a request, and every answer goes back
// through DrivetuneService.receiveAdapterMessage, as do the drive's own notifications (message 4).
// Repeated requests ("repeat" in the JSON) are answered again every repeatInterval ms until a
// "repeatReset" request stops them.
package com.zenrevo.spider.driveapi;

import com.zenrevo.spider.apis.engine_api.DrivetuneService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DriveAPI {
    private static final String[] STOP = new String[0];

    private final LinkedBlockingQueue<String[]> queue = new LinkedBlockingQueue<>();
    private final Map<String, long[]> repeats = new HashMap<>();
    private DrivetuneService callback;

    public void setDriveAPICallback(DrivetuneService callback) {
        this.callback = callback;
    }

    /** Blocks until closeAdapter; mode "demo" or "" (Bluetooth) reach the same simulated drive. */
    public void runAdapter(String mode, String dataDir, String libraryDir) {
        queue.clear();
        repeats.clear();
        answer(new String[]{"1", "0", "0", ""});
        try {
            while (true) {
                String[] request = queue.poll(100, TimeUnit.MILLISECONDS);
                if (request == STOP) {
                    return;
                }
                if (request != null) {
                    answer(request);
                }
                int notification = SimulatedDrive.get().takeNotification();
                if (notification != 0 && callback != null) {
                    callback.receiveAdapterMessage((byte) 4, "0", "0", "{\"notificationName\":\"reread_parameters\",\"notificationCode\":" + notification + "}");
                }
                long now = System.currentTimeMillis();
                for (Iterator<long[]> it = repeats.values().iterator(); it.hasNext(); ) {
                    long[] r = it.next();
                    if (now >= r[0]) {
                        r[0] = now + r[1];
                        answer(new String[]{String.valueOf(r[2]), "0", "0", ""});
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void sendAdapterMessage(byte id, String group, String param, String json) {
        queue.add(new String[]{String.valueOf(id & 0xff), group, param, json});
    }

    public void closeAdapter() {
        queue.add(STOP);
    }

    private void schedule(String[] request) throws Exception {
        JSONObject repeat = request[3] == null || !request[3].startsWith("{") ? null : new JSONObject(request[3]).optJSONObject("repeat");
        if (repeat != null) {
            if (repeat.optBoolean("repeatReset") || repeat.optInt("repeatInterval") <= 0) {
                repeats.remove(request[0]);
            } else {
                long interval = repeat.optInt("repeatInterval");
                repeats.put(request[0], new long[]{System.currentTimeMillis() + interval, interval, Long.parseLong(request[0])});
            }
        }
    }

    private void answer(String[] request) {
        try {
            schedule(request);
            int id = Integer.parseInt(request[0]);
            int group = request[1] == null || request[1].isEmpty() ? 0 : Integer.parseInt(request[1]);
            int param = request[2] == null || request[2].isEmpty() ? 0 : Integer.parseInt(request[2]);
            if (id == 170) {
                for (int[] source : SimulatedDrive.SOURCE_PARAMS) {
                    answer(new String[]{"143", String.valueOf(source[0]), String.valueOf(source[1]), ""});
                }
            }
            String json = SimulatedDrive.get().answer(id, group, param, request[3]);
            if (json != null && callback != null) {
                callback.receiveAdapterMessage((byte) id, String.valueOf(group), String.valueOf(param), json);
            }
        } catch (Exception e) {
            // A malformed request gets no answer, as a drive would stay silent.
        }
    }
}
