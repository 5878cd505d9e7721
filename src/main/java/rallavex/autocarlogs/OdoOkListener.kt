/*
 * Replaces the date picker's OK button. On BUTTON_POSITIVE it sets the shared flag and passes the
 * picker's current year, month and day to the date listener, which saves only while that flag is
 * true.
 */
package rallavex.autocarlogs

import android.app.DatePickerDialog
import android.content.DialogInterface

import kotlin.jvm.internal.Ref

internal class OdoOkListener(
    private val isOkayClicked: Ref.BooleanRef,
    private val datePickerDialog: DatePickerDialog,
    private val datePickerListener: DatePickerDialog.OnDateSetListener
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        if(i == DialogInterface.BUTTON_POSITIVE)
        {
            // Must be set before onDateSet, which checks it and then resets it.
            isOkayClicked.element = true
            // Forward the picker's current selection to the date listener
            val datePicker = datePickerDialog.datePicker
            datePickerListener.onDateSet(datePicker,datePicker.year,datePicker.month,datePicker.dayOfMonth)
        }
    }
}
