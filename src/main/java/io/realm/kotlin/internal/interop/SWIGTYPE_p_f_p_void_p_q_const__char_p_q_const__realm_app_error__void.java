/*
 * Wraps a native address in a long field that calling code reads back through getCPtr.
 */
package io.realm.kotlin.internal.interop;

public class SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__realm_app_error__void {
  public transient long cPtr;

  /**
   * The second argument is accepted but not stored, and nothing here frees the address.
   */
  public SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__realm_app_error__void(long cPtr, boolean cMemoryOwn) {
    this.cPtr = cPtr;
  }

  public SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__realm_app_error__void() {
    this.cPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__realm_app_error__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
