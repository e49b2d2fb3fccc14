/*
 * Holds a native address as a plain long so it can pass between Java and native calls, and getCPtr
 * turns a wrapper back into that address.
 */
package io.realm.kotlin.internal.interop;

public class SWIGTYPE_p_f_p_void_enum_realm_sync_connection_state_enum_realm_sync_connection_state__void {
  public transient long cPtr;

  public SWIGTYPE_p_f_p_void_enum_realm_sync_connection_state_enum_realm_sync_connection_state__void(long cPtr, boolean cMemoryOwn) {
    this.cPtr = cPtr;
  }

  public SWIGTYPE_p_f_p_void_enum_realm_sync_connection_state_enum_realm_sync_connection_state__void() {
    this.cPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_f_p_void_enum_realm_sync_connection_state_enum_realm_sync_connection_state__void obj) {
    // A null wrapper maps to 0, the same value the no-argument constructor stores.
    return (obj == null) ? 0 : obj.cPtr;
  }
}
