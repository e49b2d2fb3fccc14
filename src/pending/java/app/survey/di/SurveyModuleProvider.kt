/*
 * Each call returns the result of a_2.b(), typed as Any?.
 */
package app.survey.di

import com.instabug.survey.di.a_2

object SurveyModuleProvider: () -> Any? {
    override fun invoke(): Any? {
        return a_2.b();
    }
}
