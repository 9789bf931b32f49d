package app.license;

/**
 * Thrown when the license has no "appIdentifier" field or it names another application.
 */
public final class InvalidAppIdentifierException extends Exception {
    /**
     * Fixed message: a missing identifier and a wrong one read alike.
     */
    public InvalidAppIdentifierException() {
        super("Wrong app identifier is provided or missing in license");
    }
}
