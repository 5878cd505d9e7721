/*
 * Delivers the date only when the user confirms: on the positive button it marks the shared flag
 * true and passes the picker's current year, zero-based month and day to the given date-set
 * listener, while other buttons are ignored.
 */
package rallavex.autocarlogs

import android.app.DatePickerDialog
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class DatePickerOkListener(private val isOkayClicked: Ref.BooleanRef, private val datePickerDialog: DatePickerDialog, private val datePickerListener: DatePickerDialog.OnDateSetListener) : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Set before forwarding, so the date-set listener already sees true.
                isOkayClicked.element = true
                // datePicker.year below will give the year changes for what the user selected in the dialog.
                datePickerListener.onDateSet(datePickerDialog.datePicker, datePickerDialog.datePicker.year, datePickerDialog.datePicker.month, datePickerDialog.datePicker.dayOfMonth)
            }
        }
    }
}
