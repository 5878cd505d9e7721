/*
 * Singleton dialog click listener whose handler takes no action for any button.
 */
package rallavex.autocarlogs

import android.content.DialogInterface

object GreaterOdometerClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        
    }
}
