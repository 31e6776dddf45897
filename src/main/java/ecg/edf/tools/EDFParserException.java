package ecg.edf.tools;

/**
 * Thrown when an EDF stream is missing, cut short or has an unreadable header.
 */
public class EDFParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public EDFParserException(String message) {
        super(message);
    }

    public EDFParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
