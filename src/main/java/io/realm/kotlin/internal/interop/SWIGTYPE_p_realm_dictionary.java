/*
 * Carries a native address as a long for passing to and from native calls.
 */
package io.realm.kotlin.internal.interop;

public class SWIGTYPE_p_realm_dictionary {
  /**
   * Being transient, the address is left out of Java serialization.
   */
  public transient long cPtr;

  public SWIGTYPE_p_realm_dictionary(long cPtr, boolean cMemoryOwn) {
    this.cPtr = cPtr;
  }

  public SWIGTYPE_p_realm_dictionary() {
    this.cPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_realm_dictionary obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
