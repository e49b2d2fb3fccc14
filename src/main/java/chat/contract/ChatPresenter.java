package chat.contract;

import com.instabug.library.core.ui.BaseContract;

/**
 * The ChatPresenter interface extends the BaseContract.Presenter interface and declares four
 * methods: sendMessage, loadMore, setUnreadCount, and clearMessages.
 */
public interface ChatPresenter extends BaseContract.Presenter {

    void sendMessage(String message);

    void loadMore();

    void setUnreadCount(int count);

    void clearMessages();
}
