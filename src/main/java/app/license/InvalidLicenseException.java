package app.license;

/**
 * Thrown when the license cannot be read or its signature is not accepted.
 */
public final class InvalidLicenseException extends Exception {
    /**
     * Fixed message: unreadable content and a refused signature read alike.
     */
    public InvalidLicenseException() {
        super("Invalid license is provided");
    }
}
