/*
 * After the interstitial ad closes, opens the trend dialog on OverviewDisplay.
 */
package rallavex.autocarlogs

import com.google.android.gms.ads.AdListener

internal class ShowTrendAdListener(private val clickListener: ShowTrendClickListener) : AdListener() {
    override fun onAdClosed() {
        clickListener.display.showTrendDialog()
    }
}
