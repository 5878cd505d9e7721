/*
 * Checks the log list, the full-log screen and the fuel detail screen against a Civic with two
 * refills and two Engine Oil maintenance logs: an inactive one from March 10 and an active one
 * from April 20. Every position used here counts newest first within the current filter. List rows
 * are read as strings from the adapter, and detail screens are read by view id.
 */
package rallavex.autocarlogs

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogScreensTest {
    /**
     * Odometer 10000 plus frequency 5000 gives the 15000 change point. With the car at 10000, that
     * leaves 5000 Km remaining.
     */
    private val newOil = "Engine Oil^60.00^April 20, 2026^10000^5000^none^active^Maintenance^"

    @Before
    fun vehicleWithLogs() {
        writeSettings(); writeCar(carLine("Civic"))
        writeLog("Civic", "Fuel Refill", FUEL_LOG, TRIP_LOG)
        // Each fixture contains "active" only once, so replace flips just the status field.
        writeLog("Civic", "Maintenance", MAINTENANCE_LOG.replace("active", "inactive"), newOil)
    }

    private fun ListView.rows() = (0 until adapter.count).map { adapter.getItem(it) as String }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun switchesTypeFiltersAndDeletesLogs() {
        val logs = open(LogView::class.java, "nickname" to "Civic", "type" to "Fuel Refill")
        val list = logs.findViewById<ListView>(R.id.logList)
        assertEquals("Fuel Logs", logs.typeLabel.text)
        // The April 10 tripmeter refill comes before the April 01 refill.
        assertEquals(listOf("\nFuel Refill (20.00 L)\n\tApril 10, 2026\n\tUSD 32.00\n", "\nFuel Refill (40.00 L)\n\tApril 01, 2026\n\tUSD 60.00\n"), list.rows())

        logs.findViewById<View>(R.id.maintenanceSortButton).tap()
        assertEquals("Maintenance Logs", logs.typeLabel.text)
        assertEquals(2, list.adapter.count)
        logs.findViewById<Spinner>(R.id.filterSpinner).choose("Inactive only")
        // The filter leaves only the March record.
        assertEquals(listOf("\nEngine Oil\n\tMarch 10, 2026\n\tUSD 100.00\n\t(inactive)\n"), list.rows())

        list.performItemClick(list.getChildAt(0), 0, 0)
        // The position is counted within the filtered list and is sent together with the filter
        // name, so the next screen can find the same record.
        logs.next().run { assertEquals(0, getIntExtra("position", -1)); assertEquals("Inactive only", getStringExtra("filter")) }
        list.longPress(0)
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        // The first dialog is answered negative and the second positive. Only the inactive record
        // is removed, and the list empties because the filter still applies.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(newOil + "\n", logFile("Civic", "Maintenance").readText())
        assertEquals(0, list.adapter.count)
    }

    @Test
    fun setsALogActiveOrInactiveAndMovesIt() {
        // With filter All, position 0 is newOil, the newest record.
        val detail = open(CompleteLogView::class.java, "nickname" to "Civic", "type" to "Maintenance", "position" to 0, "filter" to "All")
        val screen = detail.window.decorView
        assertEquals(listOf("Engine Oil", "April 20, 2026", "USD 60.00", "10,000 Km", "5,000 Km", "15,000 Km", "5,000 Km", "Active/Current"),
            listOf(R.id.typeOutput, R.id.dateOutput, R.id.costOutput, R.id.odoOutput, R.id.freqOutput, R.id.changeOutput,
                R.id.remainOutput, R.id.statusOutput).map { screen.text(it) })
        detail.setButton.tap()
        assertEquals("Inactive/Old", screen.text(R.id.statusOutput))
        // The file keeps its own order, so newOil's change lands on its second line.
        assertEquals(newOil.replace("active", "inactive"), logFile("Civic", "Maintenance").readLines()[1])

        detail.moveButton.tap()
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(MAINTENANCE_LOG.replace("active", "inactive")), logFile("Civic", "Maintenance").readLines())
        // Moving removes the record from the Maintenance log and writes it unchanged into the
        // Others log.
        assertEquals(listOf(newOil.replace("active", "inactive")), logFile("Civic", "Others").readLines())
        assertEquals(LogView::class.java.name, detail.next().component!!.className)
    }

    @Test
    fun keepsTheShownLogWhenItsStatusIsSetTwiceInAFilteredListAndLeavesOtherKeysAlone() {
        // Here position 0 is the March record.
        val detail = open(CompleteLogView::class.java, "nickname" to "Civic", "type" to "Maintenance", "position" to 0, "filter" to "Inactive only")
        detail.setButton.tap()
        detail.setButton.tap()
        // The second tap flips the same March record back, even though it had left the inactive
        // filter. newOil is never touched.
        assertEquals(listOf(MAINTENANCE_LOG.replace("active", "inactive"), newOil), logFile("Civic", "Maintenance").readLines())
        // false lets keys the screen ignores fall through.
        assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
    }

    @Test
    fun showsAFuelLogsDetail() {
        // Position 1 is the older April 01 refill. 400 Km over 40 L gives 10.00 Km/L.
        val screen = open(FuelLogDetails::class.java, "nickname" to "Civic", "type" to "Fuel Refill", "position" to 1).window.decorView
        assertEquals(listOf("April 01, 2026", "Odometer", "9,600 Km", "10,000 Km", "400 Km", "40.00 L", "USD 1.50", "USD 60.00", "10.00 Km/L"),
            listOf(R.id.dateDisplay, R.id.odoTypeDisplay, R.id.oldOdoDisplay, R.id.newOdoDisplay, R.id.odoValueDisplay, R.id.volumeDisplay,
                R.id.priceDisplay, R.id.totalCostDisplay, R.id.averageDisplay).map { screen.text(it) })
    }
}
