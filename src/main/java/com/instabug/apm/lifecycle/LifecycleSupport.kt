/*
 * Declares an empty internal class in the lifecycle package, with no members.
 */
package com.instabug.apm.lifecycle

internal class LifecycleSupport
