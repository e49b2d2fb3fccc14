// Stand-in for the editor SDK's licence library, which is served nowhere.
package licensing;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
