/*
 * Every call builds a new e_2, so it acts as a factory function.
 */
package app.calmetra.di

import com.instabug.fatalhangs.configuration.e_2

object CalmeTraRulesFactory: () -> e_2 {
    override fun invoke(): e_2 {
        return e_2()
    }
}
