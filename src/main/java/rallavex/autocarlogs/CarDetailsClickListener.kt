/*
 * Click handler that shows the interstitial ad when it is loaded and leaves the navigation to
 * CarDetailsAdListener on close. Otherwise it opens CarDetails with the same "nickname" extra
 * right away and finishes OverviewDisplay.
 */
package rallavex.autocarlogs

import android.content.Intent
import android.view.View

internal class CarDetailsClickListener(val display: OverviewDisplay) : View.OnClickListener
{
    override fun onClick(view: View) {
        if(display.mInterstitialAd.isLoaded)
        {
            display.mInterstitialAd.show()
            // The listener is attached after show(), and the navigation happens only when the ad
            // is closed.
            display.mInterstitialAd.adListener = CarDetailsAdListener(this)
        }
        else{
            val i = Intent(display, CarDetails::class.java)
            i.putExtra("nickname", display.uniqueName)
            display.startActivity(i)
            display.finish()
        }
    }
}
