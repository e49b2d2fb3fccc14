/*
 * Maps a session local entity to the result of session.h_2().a.
 */
package instabug.runtime;

import com.instabug.library.model.session.NullSessionException;
import com.instabug.library.model.session.SessionLocalEntity;

public final class SessionEntityMapper implements io.reactivexport.functions.n_2 {
    @Override // io.reactivexport.functions.n_2
    public final Object apply(Object obj) {
        SessionLocalEntity sessionLocalEntity = (SessionLocalEntity) obj;
        // A null entity produces io.reactivexport.b_2.a with a NullSessionException instead of a
        // mapping.
        return sessionLocalEntity != null ? new com.instabug.library.session.h_2().a(sessionLocalEntity) : io.reactivexport.b_2.a(new NullSessionException("sessionLocalEntity can't be null!"));
    }
}
