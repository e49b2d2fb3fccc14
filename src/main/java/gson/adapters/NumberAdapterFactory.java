/*
 * Gson type adapter factory that serves one prebuilt number adapter, and only for fields declared
 * exactly as Number.
 */
package gson.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.NumberTypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class NumberAdapterFactory implements TypeAdapterFactory {
    public final NumberTypeAdapter numberAdapter;

    public NumberAdapterFactory(NumberTypeAdapter numberAdapter) {
        this.numberAdapter = numberAdapter;
    }

    @Override // com.google.gson.TypeAdapterFactory
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // The raw type is compared by identity, so Integer, Double or other subclasses do not
        // match. Returning null lets Gson ask its next factory.
        if (typeToken.getRawType() == Number.class) {
            return (TypeAdapter<T>) this.numberAdapter;
        }
        return null;
    }
}
