/*
 * Singleton dialog click listener whose handler takes no action for any button.
 */
package rallavex.autocarlogs

import android.content.DialogInterface

object KeyDownClickListener: DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        
    }
}
