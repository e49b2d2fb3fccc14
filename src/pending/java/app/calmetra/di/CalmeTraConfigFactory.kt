/*
 * Every call builds a new c_2, so it acts as a factory function.
 */
package app.calmetra.di

import com.instabug.fatalhangs.configuration.c_2

object CalmeTraConfigFactory: () -> c_2 {
    override fun invoke(): c_2 {
        return c_2()
    }
}
