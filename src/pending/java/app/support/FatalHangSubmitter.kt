/*
 * Passes each received fatal hang, with the application context, to a() on c_2.a.b(), then calls
 * d.a with the owner.
 */
package app.support

import com.instabug.fatalhangs.d
import com.instabug.fatalhangs.di.c_2
import com.instabug.library.Instabug

class FatalHangSubmitter(private val owner: d) : Function1<com.instabug.fatalhangs.model.c_2, Unit> {
    override fun invoke(fatalHang: com.instabug.fatalhangs.model.c_2) {
        c_2.a.b().a(fatalHang, Instabug.getApplicationContext())
        d.a(owner)
    }
}
