package chat.contract;

import androidx.annotation.Nullable;

import com.instabug.chat.model.a_2;
import com.instabug.library.core.ui.BaseContract;

/**
 * The `ChatView` interface extends the `BaseContract.View` interface and declares five methods:
 * `showMessage`, `showError`, `showLoading`, `getDraftText`, and `getChatModel`.
 */
public interface ChatView extends BaseContract.View {
    void showMessage(String text, a_2 status);

    void showError(String message);

    void showLoading();

    /**
     * May return null when there is no draft, so callers must check.
     */
    @Nullable
    String getDraftText();

    /**
     * May return null; callers must handle a missing chat model.
     */
    @Nullable
    a_2 getChatModel();
}
