/*
 * Click handler for opening a Fuel Refill log. A loaded interstitial ad is shown first, and
 * LogViewAdListener navigates when it closes. Otherwise LogView starts at once with the same
 * extras, and the overview finishes.
 */
package rallavex.autocarlogs

import android.content.Intent
import android.view.View

internal class LogViewClickListener(val display: OverviewDisplay) : View.OnClickListener
{
    override fun onClick(view: View) {
        if(display.mInterstitialAd.isLoaded)
        {
            display.mInterstitialAd.show()
            display.mInterstitialAd.adListener = LogViewAdListener(this)
        }
        else{
            val i = Intent(display, LogView::class.java)
            i.putExtra("nickname", display.uniqueName)
            i.putExtra("type", "Fuel Refill")
            display.startActivity(i)
            display.finish()
        }
    }
}
