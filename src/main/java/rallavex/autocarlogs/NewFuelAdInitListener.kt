/*
 * Singleton Mobile Ads initialization callback whose completion handler ignores the status
 * entirely.
 */
package rallavex.autocarlogs

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object NewFuelAdInitListener : OnInitializationCompleteListener{
    override fun onInitializationComplete(initializationStatus: InitializationStatus?) {
        
    }
}
