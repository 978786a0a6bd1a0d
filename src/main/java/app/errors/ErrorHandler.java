package app.errors;

import org.greenrobot.eventbus.EventBus;

import java.security.cert.CertPathValidatorException;

import app.util.ThemeHelper;
import ssl.SslCertPathErrorEvent;

/**
 * Handles failed back-end requests: a certificate path that could not be validated is reported
 * to the screens as an SslCertPathErrorEvent.
 */
public abstract class ErrorHandler {
    public static void handle(Throwable error) {
        if (ThemeHelper.hasCause(error, CertPathValidatorException.class)) {
            EventBus.getDefault().post(new SslCertPathErrorEvent());
        }
    }
}
