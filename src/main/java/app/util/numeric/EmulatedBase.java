/*
 * Empty abstract class, annotated GwtCompatible with emulated set to true.
 */
package app.util.numeric;

import com.google.common.annotations.GwtCompatible;

@GwtCompatible(emulated = true)
public abstract class EmulatedBase {}
