/*
 * An IllegalArgumentException subtype that carries only a message string.
 */
package app.errors

class MessageArgumentException(msg: String): IllegalArgumentException(msg)
