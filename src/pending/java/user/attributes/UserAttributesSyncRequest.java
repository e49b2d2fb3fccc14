/*
 * Holds a service and a listener for a user attributes sync. It only keeps the two references and
 * does nothing with them itself.
 */
package user.attributes;

public final class UserAttributesSyncRequest {
    public final UserAttributesService service;
    public final UserAttributesListener callbacks;

    public UserAttributesSyncRequest(UserAttributesService service, UserAttributesListener callbacks) {
        this.service = service;
        this.callbacks = callbacks;
    }
}
