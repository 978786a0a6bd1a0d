/*
 * Two static helpers: one searches a throwable's cause chain, and one makes an Activity's window
 * discard touches while another window covers it.
 */
package app.util;

import android.app.Activity;

public abstract class ThemeHelper {

    /**
     * Checks the throwable and at most nine causes. The match uses the exact class, so subclasses
     * don't count.
     */
    public static boolean hasCause(Throwable thrown, Class<?> recognised) {
        for (int pointer = 0; pointer < 10; pointer++) {
            if (thrown == null) {
                return false;
            }

            if (thrown.getClass() == recognised) {
                return true;
            }

            thrown = thrown.getCause();
        }

        return false;
    }

    public static void enableObscuredTouchFilter(Activity target) {
        if (target.getWindow() != null &&
                target.getWindow().getDecorView() != null) {
            target.getWindow().getDecorView().setFilterTouchesWhenObscured(true);
        }
    }
}
