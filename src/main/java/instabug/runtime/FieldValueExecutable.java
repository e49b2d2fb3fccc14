/*
 * Wraps a reflective field read as a returnable executable, so the read runs inside the caller's
 * execution wrapper and its exceptions propagate from execute.
 */
package instabug.runtime;

import androidx.annotation.Nullable;

import com.instabug.library.internal.utils.stability.execution.ReturnableExecutable;

import java.lang.reflect.Field;

public final class FieldValueExecutable implements ReturnableExecutable {
    public final Object owner;
    public final Field field;

    public FieldValueExecutable(Field field, Object owner) {
        this.field = field;
        this.owner = owner;
    }


    @Override // com.instabug.library.internal.utils.stability.execution.ReturnableExecutable
    @Nullable
    public final Object execute() throws Exception {
        // Field.get ignores the owner for static fields. It throws IllegalAccessException if the
        // field is not accessible from here.
        return this.field.get(this.owner);
    }
}
