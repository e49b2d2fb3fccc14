/*
 * Holds a native address as a long, and getCPtr returns it, or 0 for a null wrapper.
 */
package io.realm.kotlin.internal.interop;

public class SWIGTYPE_p_unsigned_long_long {
  public transient long cPtr;

  public SWIGTYPE_p_unsigned_long_long(long cPtr, boolean cMemoryOwn) {
    this.cPtr = cPtr;
  }

  public SWIGTYPE_p_unsigned_long_long() {
    this.cPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_unsigned_long_long obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
