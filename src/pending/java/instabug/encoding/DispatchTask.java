/*
 * Runnable that picks one of two actions by kind. For kind 0, the CodecHandler in owner passes
 * first as a g_2 and second as an Exception to its listener's a method, and does nothing if that
 * listener is null. For any other kind, owner is cast to l_2, first to h_2 and second to a
 * Runnable.
 */
package instabug.encoding;

public final class DispatchTask implements Runnable {
    // 0 reports an encoder error to the handler's listener; any other value schedules a runnable
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    public DispatchTask(int kind, Object owner, Object first, Object second) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CodecHandler codecHandler = (CodecHandler) this.owner;
                com.instabug.library.internal.video.customencoding.f_2 listener = codecHandler.listener;
                if (listener != null) {
                    listener.a((com.instabug.library.internal.video.customencoding.g_2) this.first, (Exception) this.second);
                    return;
                }
                return;
            // first.a receives the result of owner.a(second). The casts throw ClassCastException
            // if the fields were built for kind 0.
            default:
                ((io.reactivexport.internal.disposables.h_2) this.first)
                        .a(((io.reactivexport.internal.schedulers.l_2) this.owner).a((Runnable) this.second));
                return;
        }
    }
}
