/*
 * Once the interstitial ad closes, opens CarDetails with the display's uniqueName under the
 * "nickname" extra, then finishes the overview activity.
 */
package rallavex.autocarlogs

import android.content.Intent

import com.google.android.gms.ads.AdListener

internal class CarDetailsAdListener(private val clickListener: CarDetailsClickListener) : AdListener() {
    override fun onAdClosed() {
        val i = Intent(clickListener.display, CarDetails::class.java)
        i.putExtra("nickname", clickListener.display.uniqueName)
        clickListener.display.startActivity(i)
        clickListener.display.finish()
    }
}
