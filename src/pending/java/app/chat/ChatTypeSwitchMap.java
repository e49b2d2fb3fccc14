/*
 * Holds a table that maps each f_2 constant's ordinal to a small case number, from 1 for MESSAGE
 * to 4 for VIDEO. Code can then branch on the number.
 */
package app.chat;

import com.instabug.chat.model.f_2;

public abstract class ChatTypeSwitchMap {
    /**
     * Sized from the enum's constants when the class loads, so every ordinal has a slot; unfilled
     * slots stay 0.
     */
    public static final int[] $SwitchMap$com$instabug$chat$model$f_2 = new int[f_2.values().length];

    static {
        // Each assignment is guarded on its own, so a constant missing from f_2 at runtime leaves
        // its slot at 0 and the other entries are still filled.
        try {
            $SwitchMap$com$instabug$chat$model$f_2[f_2.MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$instabug$chat$model$f_2[f_2.IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$instabug$chat$model$f_2[f_2.AUDIO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$instabug$chat$model$f_2[f_2.VIDEO.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
