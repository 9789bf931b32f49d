package app.license;

/**
 * Thrown when the license dates are expired or inconsistent.
 */
public final class LicenseDateException extends Exception {
    /**
     * The message tells cases apart, e.g. "The Licence key is expired."
     */
    public LicenseDateException(String message) {
        super(message);
    }
}
