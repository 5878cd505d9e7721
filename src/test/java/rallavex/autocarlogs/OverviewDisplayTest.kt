/*
 * Opens the Civic overview from civicWithLogs. The tests check its text fields, the cost totals
 * and average economy computed from the logs, the due-maintenance dialog shown on opening, the
 * odometer update dialogs, and the intents its buttons and choice dialogs start.
 */
package rallavex.autocarlogs

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class OverviewDisplayTest {
    @Before
    fun vehicle() = civicWithLogs()

    private fun OverviewDisplay.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsDetailsCostsEconomyAndDueWork() {
        val overview = open(OverviewDisplay::class.java, "nickname" to "Civic")
        assertEquals(listOf("Civic", "Honda", "Civic", "2015", "10,000 Km", "January 05, 2026"),
            listOf(R.id.carNickName, R.id.carManufacturer, R.id.carModel, R.id.carYear, R.id.odometerValue, R.id.updateDate).map { overview.text(it) })
        // Maintenance is 100.00, refuels are 60 + 32 = 92.00, other costs are 250.50, and the
        // total is 442.50.
        assertEquals(listOf("USD 100.00", "USD 92.00", "USD 250.50", "USD 442.50"),
            listOf(R.id.maintenanceCosts, R.id.refuelCosts, R.id.otherCosts, R.id.totalCosts).map { overview.text(it) })
        // (10000 - 9600) / 40 and 300 / 20, averaged
        assertEquals("12.50 Km/L", overview.text(R.id.averageValue))
        // The log done at 9000 with a frequency of 1500 falls due at 10500, 500 Km past the car's
        // 10000.
        assertEquals("March 10, 2026\nEngine Oil\nremaining 500 Km\n\n", shadowOf(dialog()).message.toString())
    }

    @Test
    fun updatesTheOdometerAskingFirstWhenItIsLower() {
        val overview = open(OverviewDisplay::class.java, "nickname" to "Civic")
        overview.findViewById<View>(R.id.updateOdoButton).tap()
        // An empty entry is refused with a snackbar, and nothing is written.
        dialog().typeIn("").press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Odometer value not entered", overview.snackbar())

        overview.findViewById<View>(R.id.updateOdoButton).tap()
        dialog().typeIn("12500").press(DialogInterface.BUTTON_POSITIVE)
        // A higher value is saved after two positive answers.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(carFile().readText().startsWith("Civic^12500^$today^Honda^"))
        assertEquals("12,500 Km", overview.text(R.id.odometerValue))

        overview.findViewById<View>(R.id.updateOdoButton).tap()
        dialog().typeIn("11000").press(DialogInterface.BUTTON_POSITIVE)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // A lower value asks a third question before anything changes.
        assertEquals("Confirm Update?", shadowOf(dialog()).title)
        assertTrue(carFile().readText().startsWith("Civic^12500^"))
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(carFile().readText().startsWith("Civic^11000^$today^Honda^"))
    }

    @Test
    fun buttonsOpenDetailsLogsTrendsAndNewLogs() {
        val overview = open(OverviewDisplay::class.java, "nickname" to "Civic")
        overview.findViewById<View>(R.id.carDetailsButton).tap()
        overview.next().run { assertEquals(CarDetails::class.java.name, component!!.className); assertEquals("Civic", getStringExtra("nickname")) }
        overview.findViewById<View>(R.id.historyButton).tap()
        overview.next().run { assertEquals(LogView::class.java.name, component!!.className); assertEquals("Fuel Refill", getStringExtra("type")) }
        overview.findViewById<View>(R.id.trendButton).tap()
        // Item 2 of the trend chooser starts the fuel price trend.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        overview.next().run { assertEquals(TrendsGraph::class.java.name, component!!.className); assertEquals("Fuel Prices Trend", getStringExtra("trend")) }
        overview.findViewById<View>(R.id.fab).tap()
        // Item 1 of the new-log chooser starts a new maintenance entry with "null" as old index
        // and no filter.
        shadowOf(dialog()).clickOnItem(1)
        overview.next().run {
            assertEquals(NewMaintenanceOther::class.java.name, component!!.className)
            assertEquals(listOf("Maintenance", "null", "none"), listOf("type", "old index", "filter").map { getStringExtra(it) })
        }
    }
}
