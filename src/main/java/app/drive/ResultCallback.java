/*
 * Receives the raw text of a scanned barcode, which may be null.
 */
package app.drive;

public interface ResultCallback {

    void onBarcodeResult(String raw);
}
