package app.license;

/**
 * Thrown when no license content, or an empty one, is given.
 */
public final class MissingArgumentException extends Exception {
    /**
     * Fixed message: absent and empty content read the same.
     */
    public MissingArgumentException() {
        super("License key is missing");
    }
}
