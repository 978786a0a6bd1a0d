// Stand-in for the platform back end's account service (not served): health, the sign-in page
// that hands out a token pair, token refresh, logout and the backup package upload. Access tokens are HS256 JWTs.
package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SignInServer extends LocalServer {
    private static final String CLAIM_EMAIL = "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/emailaddress";
    private final String email;
    private final long lifetimeSeconds;
    private final byte[] key = new byte[32];
    /** refresh token -> access token of each open session */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** each package taken: its drive's serial, the session's token and the package sent */
    private final List<JSONObject> packages = new CopyOnWriteArrayList<>();

    public SignInServer(String email, long lifetimeSeconds) throws IOException {
        this.email = email;
        this.lifetimeSeconds = lifetimeSeconds;
        new SecureRandom().nextBytes(key);
        context("/api/v1/health", ex -> answer(ex, 200, "application/json", "{\"version\":\"1.0\"}"));
        context("/api/v1/authenticate/signin", ex -> {
            String refresh = openSession();
            answer(ex, 200, "text/html", "<html><body><pre>token=" + sessions.get(refresh) + "; refreshtoken=" + refresh + "</pre></body></html>");
        });
        context("/api/v1.0/refresh", ex -> {
            JSONObject body = readJson(ex);
            if (!body.optString("AccessToken").equals(sessions.remove(body.optString("RefreshToken")))) {
                answer(ex, 401, "application/json", "{\"message\":\"invalid token\"}");
                return;
            }
            String refresh = openSession();
            answer(ex, 200, "application/json", new JSONObject().put("accessToken", sessions.get(refresh)).put("refreshToken", refresh).toString());
        });
        context("/v1.0/userdata/logout", ex -> {
            boolean known = sessions.values().remove(readJson(ex).optString("idtoken"));
            answer(ex, known ? 200 : 401, "application/json", known ? "{\"message\":\"exited\",\"statusCode\":\"200\"}" : "{\"message\":\"unknown token\",\"statusCode\":\"401\"}");
        });
        // one context for every drive's serial (contexts match by prefix); only an open session's token may upload
        context("/api/v1/packages/", ex -> {
            String token = ex.getRequestHeaders().getFirst("X-DT-Authorization");
            if (token == null || !sessions.containsValue(token)) {
                answer(ex, 401, "application/json", "{\"message\":\"invalid token\"}");
                return;
            }
            packages.add(new JSONObject().put("serial", ex.getRequestURI().getPath().substring("/api/v1/packages/".length()))
                    .put("token", token).put("package", readJson(ex)));
            answer(ex, 200, "application/json", "{}");
        });
        start();
    }

    public int getSessionCount() {
        return sessions.size();
    }

    public List<JSONObject> getPackages() {
        return packages;
    }

    private String openSession() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String header = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encode(new JSONObject().put(CLAIM_EMAIL, email).put("iat", now).put("exp", now + lifetimeSeconds)
                .put("jti", UUID.randomUUID().toString()).toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        String refresh = UUID.randomUUID().toString();
        sessions.put(refresh, header + "." + payload + "." + encode(mac.doFinal((header + "." + payload).getBytes(StandardCharsets.UTF_8))));
        return refresh;
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
