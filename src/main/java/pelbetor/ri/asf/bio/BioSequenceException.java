package pelbetor.ri.asf.bio;

/**
 * Exception class for problems encountered when constructing and managing biosequences.
 * 
 *
 */
public class BioSequenceException extends Exception {
    public BioSequenceException() {}


    public BioSequenceException(String message) {
        super(message);
    }


    public BioSequenceException(String message, Throwable cause) {
        super(message, cause);
    }


    public BioSequenceException(Throwable cause) {
        super(cause);
    }


}
