/*
 * Gson type adapter factory that handles only the Object type, building Gson's object adapter with
 * the number strategy given at construction.
 */
package gson.adapters;

import com.google.gson.Gson;
import com.google.gson.ToNumberStrategy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class ObjectAdapterFactory implements TypeAdapterFactory {
    public final ToNumberStrategy numberStrategy;

    public ObjectAdapterFactory(ToNumberStrategy numberStrategy) {
        this.numberStrategy = numberStrategy;
    }

    @Override // com.google.gson.TypeAdapterFactory
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Only the exact Object raw type matches; any other type returns null, so Gson moves on to
        // its next factory.
        if (typeToken.getRawType() == Object.class) {
            // A new factory is made on each call, and it is asked for the same type token.
            return ObjectTypeAdapter.getFactory(this.numberStrategy).create(gson, typeToken);
        }
        return null;
    }
}
