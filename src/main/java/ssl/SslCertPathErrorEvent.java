package ssl;

/**
 * Event posted when a server certificate path could not be validated.
 */
public class SslCertPathErrorEvent {
}
