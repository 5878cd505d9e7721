/*
 * Dialog click handler that ignores the click and its button index.
 */
package rallavex.autocarlogs

import android.content.DialogInterface

internal object AlertBoxNoOpListener : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, i: Int) {}
}
