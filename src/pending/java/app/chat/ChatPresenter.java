/*
 * Declares the operations a chat screen's presenter offers. It builds text and attachment messages
 * and sends them, handles activity results and the gallery, requests permissions and retries
 * failed messages. It also exposes the chat state and starts or stops event subscriptions.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;

import com.instabug.chat.model.d;
import com.instabug.chat.model.k_2;
import com.instabug.library.core.ui.BaseContract;

import java.util.ArrayList;
import java.util.List;

public interface ChatPresenter extends BaseContract.Presenter {
    com.instabug.chat.model.a_2 buildAttachmentFromUri(Uri audioUri, String audioName);

    k_2 createMessageForAttachment(String message, com.instabug.chat.model.a_2 attachment);

    k_2 createTextMessage(String type, String text);

    void resetInput();

    void handleActivityResult(int state, int index, Intent data);

    void addMessage(k_2 data);

    void sendText(String text);

    void openGallery();

    d getChatState();

    /**
     * Pairs with unsubscribeEvents; the contract leaves the calling order to implementations.
     */
    void subscribeEvents();

    void unsubscribeEvents();

    void requestPermissions();

    void retryFailedMessages();

    ArrayList prepareAttachments(List attachments);

    void sendAttachment(com.instabug.chat.model.a_2 attachment);
}
