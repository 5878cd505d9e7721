/*
 * Handles the odometer entry dialog's click. It reads the typed value, validates it, then opens a
 * date picker whose Cancel and OK buttons are wired to OdoCancelListener and OdoOkListener. The
 * constructor's Ref holders are shared with OdoDateSetListener, which writes the picked date and
 * formatted text back into them and reads newOdo and oldOdo when saving.
 */
package rallavex.autocarlogs

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText

import com.google.android.material.snackbar.Snackbar

import kotlin.jvm.internal.Ref

internal class OdoUpdateClickListener(
    val display: OverviewDisplay,
    private val odoTyper: Ref.ObjectRef<EditText>,
    val oldOdo: Ref.ObjectRef<String>,
    val newOdo: Ref.ObjectRef<String>,
    val mYear: Ref.IntRef,
    val mMonth: Ref.IntRef,
    val mDay: Ref.IntRef,
    val dateFormat: Ref.ObjectRef<String>,
    val months: Array<String> ,
    val checkerOdo: CheckOdometer,
    val oldData: DataEntriesSeparator
) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, i: Int) {
        newOdo.element = odoTyper.element.text.toString()
        // An empty entry stops here with a Snackbar, and no picker is shown.
        if (newOdo.element.isNotEmpty())
        {
            // Text that SymbolChecker rejects gets a Snackbar naming ^ and | instead of a picker.
            if(SymbolChecker().check(newOdo.element))
            {
                di?.dismiss()
                // A fresh flag for each picker, shared by its three listeners, starts false so
                // nothing saves until OK.
                val isOkayClicked = Ref.BooleanRef()
                isOkayClicked.element = false
                val datePickerListener = OdoDateSetListener(this, isOkayClicked)
                // The picker opens at the last stored date, which OdoDateSetListener updates after
                // each pick.
                val datePickerDialog =
                    DatePickerDialog(display, datePickerListener, mYear.element,
                        mMonth.element, mDay.element)
                datePickerDialog.setButton(
                    DatePickerDialog.BUTTON_NEGATIVE,"Cancel", OdoCancelListener(isOkayClicked))
                datePickerDialog.setButton(
                    DatePickerDialog.BUTTON_POSITIVE,"OK",
                    OdoOkListener(isOkayClicked, datePickerDialog, datePickerListener))
                datePickerDialog.show()
            }
            else
            {
                Snackbar.make(display.window.decorView.rootView, "illegal symbol ^ or | entered",
                    Snackbar.LENGTH_LONG).show()
            }
        }
        else {
            Snackbar.make(display.window.decorView.rootView, "Odometer value not entered",
                Snackbar.LENGTH_LONG).show()
        }
    }
}
