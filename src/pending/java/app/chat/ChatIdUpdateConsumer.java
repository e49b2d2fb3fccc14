/*
 * Updates the presenter's chat id when an event names it. The event's b() value is matched against
 * the current id, and on a match the id is replaced with a().
 */
package app.chat;

import com.instabug.chat.eventbus.c_2;

import io.reactivexport.functions.Consumer;

public final class ChatIdUpdateConsumer implements Consumer {

    public final ChatPresenterImpl presenter;

    public ChatIdUpdateConsumer(ChatPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        // Any other event type makes this cast throw ClassCastException.
        c_2 event = (c_2) o;
        if (this.presenter.chat.getId().equals(event.b())) {
            this.presenter.chat.setId(event.a());
        }
    }
}
