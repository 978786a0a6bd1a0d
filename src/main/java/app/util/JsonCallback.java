package app.util;

/**
 * Receives a drive model and turns it into the JSON answer of a module request.
 */
public interface JsonCallback {
    void onJson(Object result) throws Exception;
}
