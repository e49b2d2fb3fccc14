// Stand-in for the editor SDK's licence internals (served nowhere): a refused licence.
package ly.img.android;

public class AuthorizationException extends RuntimeException {
    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
