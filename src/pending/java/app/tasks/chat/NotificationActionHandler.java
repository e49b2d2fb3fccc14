/*
 * Handles the two callbacks of o_2 for one notification and its chat. a() passes the chat to the
 * m_2 cache's b, requests a sync when a SynchronizationManager instance exists, then clears
 * PresentationManager's notification-showing flag and notifies it of an activity change. b() opens
 * a chat screen only while the REPLIES feature is enabled.
 */
package app.tasks.chat;

import android.content.Context;
import android.content.Intent;

import com.instabug.chat.model.k_2;
import com.instabug.chat.notification.t_2;
import com.instabug.chat.synchronization.SynchronizationManager;
import com.instabug.library.Instabug;
import com.instabug.library.PresentationManager;
import com.instabug.library.core.InstabugCore;

import java.util.List;

public final class NotificationActionHandler implements com.instabug.chat.notification.o_2 {

    public final t_2 chatNotification;
    public final k_2 chat;

    public NotificationActionHandler(final t_2 chatNotification, final k_2 chat) {
        this.chatNotification = chatNotification;
        this.chat = chat;
    }

    @Override
    public void a() {
        com.instabug.chat.cache.m_2.b().b(chat);
        if (SynchronizationManager.getInstance() != null) {
            SynchronizationManager.getInstance().sync(false);
        }

        PresentationManager.getInstance().setNotificationShowing(false);
        PresentationManager.getInstance().notifyActivityChanged();
    }

    @Override
    public void b() {
        if (!InstabugCore.isFeatureEnabled("REPLIES")) {
            return;
        }

        t_2 notification = chatNotification;

        Intent intent;
        final Context context = Instabug.getApplicationContext();
        // When field a is 1, the screen comes from a_2.a(context) with no chat argument. Otherwise
        // the last chat in d_3 is opened by its e() value.
        if (notification.a == 1) {
            if (context != null) {
                intent = com.instabug.chat.ui.a_2.a(context);
                context.startActivity(intent);
            }
        } else {
            final List<k_2> chats =
                    notification.d_3;
            // d_3 must not be empty. An empty list throws IndexOutOfBoundsException here.
            final k_2 latestMsgChat = chats.get(chats.size() - 1);
            if (context != null) {
                intent = com.instabug.chat.ui.a_2.a(context, latestMsgChat.e());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        // The flag is cleared even when a null context meant no activity started, but not when
        // REPLIES is disabled.
        PresentationManager.getInstance().setNotificationShowing(false);
    }
}
