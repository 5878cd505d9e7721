/*
 * Empty dialog click handler; OdoDateSetListener uses it for the confirmation's No button.
 */
package rallavex.autocarlogs

import android.content.DialogInterface

internal object DatePickerNoOpListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {}
}
