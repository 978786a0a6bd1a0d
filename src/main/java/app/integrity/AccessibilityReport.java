/*
 * Adds the package names of enabled accessibility services to the base report JSON.
 * enabledServicePackages reads those names from the system. A caller passes the resulting set to
 * the constructor, and toJson writes it as one array on top of the fields the superclass writes.
 */
package app.integrity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zallador.talsec_security.security.runner.RunnerDependencies;

public class AccessibilityReport extends ReportBuilder {

    public static final String accessibilityKey = StringDecoder.unscramble("0161B7CC19F6CCA58F7B061C826C6424D0");

    public final Set<String> services;

    public AccessibilityReport(AppConfig appInfo, RunnerDependencies dependencies, EntryCache flagProvider, Set<String> services, String reportToRemote, boolean productionBuild) {
        super(appInfo, dependencies, flagProvider, reportToRemote, productionBuild);
        this.services = services;
    }

    /**
     * Returns an empty set when the service lookup gives null or no service is enabled. Otherwise
     * there is one entry per package, so two enabled services from the same package count once.
     */
    public static Set<String> enabledServicePackages(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(StringDecoder.unscramble("0161B7CC19F6CCA58F7B061C82"));

        if (am == null) {
            return new HashSet<>();
        }

        // -1 sets every feedback-type bit, so services of any feedback type are listed.
        List<AccessibilityServiceInfo> list = am.getEnabledAccessibilityServiceList(-1);
        if (list == null || list.isEmpty()) {
            return new HashSet<>();
        }

        HashSet<String> packages = new HashSet<>(list.size());
        for (AccessibilityServiceInfo info : list) {
            packages.add(info.getResolveInfo().serviceInfo.applicationInfo.packageName);
        }
        return packages;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject base = super.toJson();

        // A null set leaves the array out entirely, while an empty set still writes an empty
        // array. The value goes under the same encoded argument that accessibilityKey uses.
        if (services != null) {
            JSONArray packages = new JSONArray();
            for (String pkg : services) {
                packages.put(pkg);
            }

            base.put(StringDecoder.unscramble("0161B7CC19F6CCA58F7B061C826C6424D0"), packages);

        }

        return base;
    }

}
