package file.upload;

/**
 * Custom exception for file uploads over FTP.
 */
public class FTPException extends Exception {
    
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -2551680556777242893L;

    /**
     * Constructor with message. 
     * 
     * @param message Message.
     */
    public FTPException(String message) {
        // Checked exception, so callers must catch or declare it.
        super(message);
    }
    
}
