/*
 * Mutable holder that lets a nullable value be shared and reassigned by reference.
 */
package ly.img.android.pesdk.utils

class PointerValue<TYPE>(var value: TYPE?)
