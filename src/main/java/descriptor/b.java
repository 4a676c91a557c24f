package descriptor;

/**
 * Unchecked, so callers need not declare it; both constructors only forward to RuntimeException.
 */
public final class b extends RuntimeException {
    public b(String message) {
        super(message);
    }

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
