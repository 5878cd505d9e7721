/*
 * After the interstitial ad closes, launches LogView with the car's uniqueName as "nickname" and
 * the type fixed to "Fuel Refill", then finishes OverviewDisplay.
 */
package rallavex.autocarlogs

import android.content.Intent

import com.google.android.gms.ads.AdListener

internal class LogViewAdListener(private val clickListener: LogViewClickListener) : AdListener() {
    override fun onAdClosed() {
        val i = Intent(clickListener.display, LogView::class.java)
        i.putExtra("nickname", clickListener.display.uniqueName)
        i.putExtra("type", "Fuel Refill")
        clickListener.display.startActivity(i)
        clickListener.display.finish()
    }
}
