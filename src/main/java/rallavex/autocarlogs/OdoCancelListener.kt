/*
 * Handles the date picker's Cancel button: on BUTTON_NEGATIVE it cancels the dialog and clears the
 * shared flag, so a later onDateSet saves nothing.
 */
package rallavex.autocarlogs

import android.content.DialogInterface

import kotlin.jvm.internal.Ref

internal class OdoCancelListener(private val isOkayClicked: Ref.BooleanRef) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, i: Int) {
        if(i == DialogInterface.BUTTON_NEGATIVE)
        {
            di?.cancel()
            isOkayClicked.element = false
        }
    }
}
