/*
 * Empty marker interface whose implementers declare no required members.
 */
package com.jalrovio.android.module.common

interface InAppNotification
