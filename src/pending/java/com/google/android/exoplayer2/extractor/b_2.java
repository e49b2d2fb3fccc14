/*
 * Provides reflective access to an optional MIDI extractor and reads a library version through a
 * registrar. It also carries static helpers that append text to a builder or register a provider
 * algorithm.
 */
package com.google.android.exoplayer2.extractor;

import android.content.Context;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function1;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class b_2 implements DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, LibraryVersionComponent.VersionExtractor {
    /**
     * The function is appended through its string form, and the caller's builder is changed in
     * place.
     */
    public static String a(StringBuilder sb, Function1 function, char c) {
        sb.append(function);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Returns the builder instead of a string so callers can keep appending.
     */
    public static StringBuilder b(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    /**
     * The algorithm's class name is the whole builder content, so any text already in sb becomes
     * part of it.
     */
    public static void c(StringBuilder sb, String prefix, String suffix, ConfigurableProvider configurableProvider, String key) {
        sb.append(prefix);
        sb.append(suffix);
        configurableProvider.addAlgorithm(key, sb.toString());
    }

    /**
     * Codes 1 to 6 name value types, for example 4 gives "LONG"; any other code yields the text
     * "null".
     */
    public static String d(int i) {
        return i == 1 ? "STRING" : i == 2 ? "STRING_SET" : i == 3 ? "INT" : i == 4 ? "LONG" : i == 5 ? "FLOAT" : i == 6 ? "BOOLEAN" : "null";
    }

    @Override // com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor
    public String extract(Object obj) {
        // The argument must be a Context, or a ClassCastException is thrown.
        return FirebaseCommonRegistrar.a((Context) obj);
    }

    @Override // com.google.android.exoplayer2.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    public Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException {
        Class cls;
        int[] defaultOrder = DefaultExtractorsFactory.m;
        // Class.forName throws ClassNotFoundException when the MIDI extractor is not on the
        // classpath, and that exception propagates to the caller.
        cls = Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor");
        return cls.asSubclass(Extractor.class).getConstructor(new Class[0]);
    }
}
