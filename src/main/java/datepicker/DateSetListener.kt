package datepicker

import android.app.DatePickerDialog
import android.widget.DatePicker
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountPresenter

/**
 * Hands the picked date to the presenter; month is zero-indexed, as the picker gives it.
 */
class DateSetListener(
    private val presenter: MyAccountPresenter
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        presenter.trigger(MyAccountAction.BirthdayChanged(year, month, dayOfMonth))
    }
}
