/*
 * Finds a method by name among the class's own declared methods, makes it accessible and returns
 * it, or null if no declared method has that name.
 */
package instabug.runtime;

import androidx.annotation.Nullable;

import com.instabug.library.internal.utils.stability.execution.ReturnableExecutable;

import java.lang.reflect.Method;

public final class MethodLookupExecutable implements ReturnableExecutable {
    public final Class owner;
    public final String methodName;

    public MethodLookupExecutable(Class owner, String methodName) {
        this.owner = owner;
        this.methodName = methodName;
    }


    @Override // com.instabug.library.internal.utils.stability.execution.ReturnableExecutable
    @Nullable
    public final Object execute() throws Exception {
        // getDeclaredMethods leaves out inherited methods and returns them in no set order. With
        // overloads, which one matches first is not defined.
        Method[] declaredMethods = this.owner.getDeclaredMethods();
        for (Method method : declaredMethods) {
            if (method.getName().equals(this.methodName)) {
                // Opens private or protected methods, so the caller can invoke the returned Method
                // directly.
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }
}
