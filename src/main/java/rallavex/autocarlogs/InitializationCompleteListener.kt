/*
 * Mobile Ads initialization callback that ignores the reported InitializationStatus, so
 * initialization results are never inspected here.
 */
package rallavex.autocarlogs

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object InitializationCompleteListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
}
