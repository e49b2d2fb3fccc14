/*
 * Supplies the context held by CommonsLocator when invoked with no arguments.
 */
package providers

import com.instabug.commons.di.CommonsLocator

internal object CommonsContextProvider : () -> Any? {
    override fun invoke(): Any? {
        return CommonsLocator.ctx
    }
}
