/*
 * One class implements six unrelated callback interfaces, so a single instance can serve as an
 * extractor constructor supplier, a library version extractor, a network job error callback, a
 * retry strategy, a key parsing function and a task continuation. Each callback does one thing: it
 * reflectively finds the FLAC extractor, reads a version through a registrar, logs an upload
 * error, parses an AES-CMAC key, builds a redirected HTTP request, or forwards a task. The static
 * methods a to e are standalone string, inspector and provider helpers that share no state with
 * the callbacks or with each other.
 */
package com.google.android.exoplayer2.extractor;

import android.content.Context;

import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;
import androidx.compose.ui.unit.Dp;

import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.retries.RetryStrategy;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.internal.Serialization;
import com.google.crypto.tink.mac.AesCmacParameters;
import com.google.crypto.tink.proto.AesCmacKey;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.util.SecretBytes;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.instabug.bug.network.h_2;
import com.instabug.library.InstabugNetworkJob;
import com.instabug.library.util.InstabugSDKLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.GeneralSecurityException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

import transport.TransportBackend;

public final class a_2 implements DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, LibraryVersionComponent.VersionExtractor, InstabugNetworkJob.JobErrorCallback, RetryStrategy, KeyParser.KeyParsingFunction, Continuation {
    /**
     * Records the value boxed as Dp under name in the given sequence, then returns the inspector's
     * property sequence, which may be a different object from the one written to.
     */
    public static ValueElementSequence a(float value, ValueElementSequence valueElementSequence, String name, InspectorInfo inspectorInfo) {
        valueElementSequence.set(name, Dp.box_impl(value));
        return inspectorInfo.getProperties();
    }

    public static String b(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    /**
     * Mutates the caller's builder, so repeated calls with the same builder keep accumulating
     * text.
     */
    public static String c(StringBuilder sb, Object obj, char c) {
        sb.append(obj);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Appends the exception message to whatever the caller already put in sb; a null message is
     * appended as the text "null".
     */
    public static String d(GeneralSecurityException generalSecurityException, StringBuilder sb) {
        sb.append(generalSecurityException.getMessage());
        return sb.toString();
    }

    /**
     * Registers the algorithm for both the key and the object identifier, with the class name
     * formed by joining prefix and suffix.
     */
    public static void e(String prefix, String suffix, ConfigurableProvider configurableProvider, String key, ASN1ObjectIdentifier oid) {
        configurableProvider.addAlgorithm(key, oid, prefix + suffix);
    }

    @Override // com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor
    public String extract(Object obj) {
        // The argument must be a Context; any other type fails with ClassCastException.
        return FirebaseCommonRegistrar.d((Context) obj);
    }

    @Override // com.google.android.exoplayer2.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    public Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        int[] defaultOrder = DefaultExtractorsFactory.m;
        // The FLAC extension is only used when its native library is available.
        return Boolean.TRUE.equals(Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke(null, new Object[0])) ? Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(Integer.TYPE) : null;
    }

    /**
     * Only logs the failure with the bug-reporting tag; nothing is retried or rethrown.
     */
    @Override // com.instabug.library.InstabugNetworkJob.JobErrorCallback
    public void onError(Exception exc) {
        h_2 service = h_2.b;
        InstabugSDKLogger.e("IBG-BR", "Error occurred while uploading bugs", exc);
    }

    @Override // com.google.crypto.tink.internal.KeyParser.KeyParsingFunction
    public Key parseKey(Serialization serialization, SecretKeyAccess secretKeyAccess) throws GeneralSecurityException {
        ProtoKeySerialization protoKeySerialization = (ProtoKeySerialization) serialization;
        ParametersSerializer<AesCmacParameters, ProtoParametersSerialization> parametersSerializer = com.google.crypto.tink.mac.a_2.a_6;
        // This check sits outside the try, so a wrong type URL reaches the caller as
        // IllegalArgumentException rather than GeneralSecurityException.
        if (!protoKeySerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
            throw new IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters");
        }
        try {
            AesCmacKey keyProto = AesCmacKey.parseFrom(protoKeySerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
            // Not caught by the handler below, so this GeneralSecurityException keeps its own
            // message.
            if (keyProto.getVersion() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            // Parameters are rebuilt from the proto params plus the serialization's output prefix
            // type, and the key bytes are copied only after requireAccess accepts the supplied
            // access token.
            return com.google.crypto.tink.mac.AesCmacKey.createForKeyset(com.google.crypto.tink.mac.a_2.a(keyProto.getParams(), protoKeySerialization.getOutputPrefixType()), SecretBytes.copyFrom(keyProto.getKeyValue().toByteArray(), SecretKeyAccess.requireAccess(secretKeyAccess)), protoKeySerialization.getIdRequirementOrNull());
        } catch (IllegalArgumentException | InvalidProtocolBufferException e) {
            // Malformed protobuf bytes and any IllegalArgumentException raised while building
            // parameters or the key are reported under one generic message.
            throw new GeneralSecurityException("Parsing AesCmacKey failed");
        }
    }

    @Override // com.google.android.datatransport.runtime.retries.RetryStrategy
    public Object shouldRetry(Object obj, Object obj2) {
        TransportBackend.HttpRequest request = (TransportBackend.HttpRequest) obj;
        TransportBackend.HttpResponse response = (TransportBackend.HttpResponse) obj2;
        // A response without a redirect URL leads to the null return below, so only redirects
        // produce a follow-up request.
        URL url = response.redirectUrl;
        if (url != null) {
            Logging.d("CctTransportBackend", "Following redirect to: %s", url);
            // The follow-up request reuses the original body and API key and changes only the URL.
            return new TransportBackend.HttpRequest(response.redirectUrl, request.body, request.apiKey);
        }
        return null;
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        return FcmBroadcastProcessor.b(task);
    }
}
