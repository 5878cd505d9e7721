/*
 * Shows the interstitial ad first when it is loaded, leaving the trend dialog to
 * ShowTrendAdListener; otherwise opens the trend dialog immediately.
 */
package rallavex.autocarlogs

import android.view.View

internal class ShowTrendClickListener(val display: OverviewDisplay) : View.OnClickListener
{
    override fun onClick(view: View) {
        if(display.mInterstitialAd.isLoaded)
        {
            display.mInterstitialAd.show()
            display.mInterstitialAd.adListener = ShowTrendAdListener(this)
        }
        else
        {
            display.showTrendDialog()
        }
    }
}
