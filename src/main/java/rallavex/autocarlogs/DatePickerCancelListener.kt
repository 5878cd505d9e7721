/*
 * Handles a date dialog's negative button: cancels the dialog and sets the shared flag to false so
 * the owner knows no date was accepted.
 */
package rallavex.autocarlogs

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class DatePickerCancelListener(private val isOkayClicked: Ref.BooleanRef) : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(which){
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog?.cancel()
                isOkayClicked.element = false
            }
        }
    }
}
