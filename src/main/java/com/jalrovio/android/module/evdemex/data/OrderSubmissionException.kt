package com.jalrovio.android.module.evdemex.data

/**
 * A submitted order was refused, for example when its time slot ran out of inventory.
 */
class OrderSubmissionException(message: String) : Exception(message)
