// Stand-in for the error type of the isus update agent: see stubs/README.
package isus;

public class UpdateServiceException extends Exception {

    public UpdateServiceException(String message) {
        super(message);
    }
}
