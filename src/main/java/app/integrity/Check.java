/*
 * Contract for a check that runs against a Context and tells whether it blocks.
 */
package app.integrity;

import android.content.Context;

public interface Check {
    void execute(Context ctx);
    boolean isBlocking();
}
