/*
 * Dialog click handler that dismisses the dialog on any button; a null dialog is ignored.
 */
package rallavex.autocarlogs

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener
{
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        dialogInterface?.dismiss()
    }
}
