/*
 * Checked exception with a fixed message, thrown when a license plan is missing or unrecognized.
 */
package app.license;

public final class InvalidPlanException extends Exception {
    public InvalidPlanException() {
        super("Wrong sdk plan is provided or missing in license");
    }
}
