/*
 * Receives the picked date after the odometer picker's OK, formats it, and saves the new reading
 * through OverviewDisplay. All state lives in Ref holders owned by OdoUpdateClickListener, so
 * writes here are seen by that listener and by the next picker it opens. A reading that
 * CheckOdometer reports as "lesser" than the old one needs a Yes in a confirmation dialog first;
 * any other result saves at once. On success the odometer and date text views are refreshed and
 * alertBoxForActiveLogs runs; on failure a Snackbar reports it.
 */
package rallavex.autocarlogs

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.widget.DatePicker

import com.google.android.material.snackbar.Snackbar

import kotlin.jvm.internal.Ref

internal class OdoDateSetListener(
    private val clickListener: OdoUpdateClickListener,
    private val isOkayClicked: Ref.BooleanRef
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // The save depends on OdoOkListener having set this flag just before calling; without it
        // the picked date is ignored.
        if (isOkayClicked.element)
        {
            clickListener.mYear.element = year
            clickListener.mMonth.element = month
            clickListener.mDay.element = day
            // Month is zero-based as DatePicker delivers it, so it indexes months directly; e.g.
            // month 2 and day 5 give months[2] followed by " 05, " and then the year.
            clickListener.dateFormat.element = clickListener.months[clickListener.mMonth.element] + " "
            // Days below 10 get a leading zero, so the day always shows two digits.
            if (clickListener.mDay.element < 10)
            {
                clickListener.dateFormat.element += "0" + clickListener.mDay.element + ", "
            }
            else {
                clickListener.dateFormat.element += clickListener.mDay.element.toString() + ", "
            }
            clickListener.dateFormat.element += clickListener.mYear.element

            // Uses the current Ref values; only the "lesser" result asks for confirmation.
            if (clickListener.checkerOdo.check(clickListener.oldOdo.element,clickListener.newOdo.element) == "lesser")
            {
                val builder = AlertDialog.Builder(clickListener.display)
                builder.setTitle("Confirm Update?")
                builder.setMessage("New Odometer value is less than previous entry.\nAre you sure you want to update?")
                // Text views change only after a successful save.
                builder.setPositiveButton("Yes")
                { _, _ ->
                    if (clickListener.display.overwriteRecordForOdoUpdate(clickListener.newOdo.element,clickListener.dateFormat.element))
                    {
                        // Runs after Yes. The reading is comma-formatted by commaAdder and
                        // suffixed with the car's distance unit.
                        clickListener.display.odometerValue_Textview.text =
                            clickListener.display.commaAdder.returnOdo(clickListener.newOdo.element) +
                                    " " + clickListener.oldData.getDistanceUnit()
                        clickListener.display.odoDate_Textview.text = clickListener.dateFormat.element
                        Snackbar.make(clickListener.display.window.decorView.rootView,
                            "Odometer Updated!", Snackbar.LENGTH_LONG).show()
                        clickListener.display.alertBoxForActiveLogs()
                    }
                    else
                    {
                        Snackbar.make(clickListener.display.window.decorView.rootView,
                            "Couldn't update", Snackbar.LENGTH_LONG).show()
                    }
                }
                // No saves nothing, but mYear, mMonth, mDay and dateFormat already hold the picked
                // date, and the next picker starts from it.
                builder.setNegativeButton("No", DatePickerNoOpListener)
                val alertDialog = builder.create()
                alertDialog.show()
            }
            else {
                // Same success and failure handling as the confirmed branch, without asking.
                if (clickListener.display.overwriteRecordForOdoUpdate(clickListener.newOdo.element,clickListener.dateFormat.element))
                {
                    clickListener.display.odometerValue_Textview.text =
                        clickListener.display.commaAdder.returnOdo(clickListener.newOdo.element) +
                                " " + clickListener.oldData.getDistanceUnit()
                    clickListener.display.odoDate_Textview.text = clickListener.dateFormat.element
                    Snackbar.make(clickListener.display.window.decorView.rootView, "Odometer Updated!",
                        Snackbar.LENGTH_LONG).show()
                    clickListener.display.alertBoxForActiveLogs()
                }
                else
                {
                    Snackbar.make(clickListener.display.window.decorView.rootView, "Couldn't Update",
                        Snackbar.LENGTH_LONG).show()
                }
            }
        }
        // The flag is reset on every call, so each save needs a fresh OK press.
        isOkayClicked.element = false
    }
}
