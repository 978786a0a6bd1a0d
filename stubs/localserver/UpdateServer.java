// Stand-in for the app-update site (not served): serves appversion.json naming the newest version
// and its download address, as set by the caller.
package localserver;

import java.io.IOException;

import org.json.JSONObject;

public class UpdateServer extends LocalServer {
    public UpdateServer(String newestVersion, String downloadUrl) throws IOException {
        context("/appversion.json", ex -> answer(ex, 200, "application/json",
                new JSONObject().put("chinaVersionNumber", newestVersion).put("chinaUrl", downloadUrl).toString()));
        start();
    }
}
