/*
 * Drives the refill screen and the maintenance/other screen from start to finish. Each test opens
 * a screen with the extras it reads, fills fields, accepts the date picker and taps add. It then
 * checks the log line written, the vehicle's odometer in the car file and the screen started next.
 * The @Before writes USD settings and a Civic whose second fuel is Diesel, which the tripmeter
 * refill picks.
 */
package rallavex.autocarlogs

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LogEntryTest {
    @Before
    fun vehicle() { writeSettings(); writeCar(carLine("Civic", fuel2 = "Diesel")) }

    /**
     * Focuses the field before typing, as a user would. Which price field the screen fills depends
     * on the typing order: volume then price fills the total, while total then volume fills the
     * price.
     */
    private fun View.type(text: String) { requestFocus(); (this as EditText).setText(text) }

    /**
     * Accepts the picker with its preset date, which is why the expected lines contain today.
     */
    private fun View.pickDate() { tap(); dialog().press(DialogInterface.BUTTON_POSITIVE) }

    /**
     * Passing the string "null" as old index means a new entry. A number edits that record in
     * newest-first order, so "1" with FUEL_LOG and TRIP_LOG loads the April 01 refill.
     */
    private fun fuelEntry(oldIndex: String) =
        open(NewFuelEntry::class.java, "nickname" to "Civic", "type" to "Fuel Refill", "old index" to oldIndex)

    /** A new refill: meter type and fuel picked, then the given fields typed in their order. */
    private fun newRefill(meter: String, fuel: String, vararg typed: Pair<Int, String>) = fuelEntry("null").apply {
        findViewById<Spinner>(R.id.odoSpinner).choose(meter)
        findViewById<Spinner>(R.id.fuelTypeSpinner).choose(fuel)
        for ((field, text) in typed) findViewById<View>(field).type(text)
    }

    /**
     * Under a German locale the overview shows "USD 60,00" with a comma, while the stored line
     * keeps "60.00" with a dot.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    fun addsFuelRefillsByOdometerAndTripmeterAndTheCarOdometerFollows() {
        // 40 × 1.5 fills the total with 60.0.
        var entry = newRefill("Odometer", "Petrol", R.id.odoInput to "10400", R.id.volumeInput to "40", R.id.costVolInput to "1.5")
        assertEquals("60.0", entry.totalCostInput.text.toString())
        entry.dateButton.pickDate()
        entry.addButton.tap()
        // The last field, 10000, is the car's odometer before this refill. The car then moves to
        // 10400.
        assertEquals("Odometer^10400^$today^40.00^1.50^60.00^Petrol^none^Fuel Refill^10000^\n", logFile("Civic", "Fuel Refill").readText())
        assertTrue(carFile().readText().startsWith("Civic^10400^$today^"))
        assertEquals(OverviewDisplay::class.java.name, entry.next().component!!.className)
        assertEquals("USD 60,00", open(OverviewDisplay::class.java, "nickname" to "Civic").findViewById<TextView>(R.id.refuelCosts).text)

        // 45 / 30 fills the price with 1.5.
        entry = newRefill("Tripmeter", "Diesel", R.id.odoInput to "300", R.id.totalCostInput to "45", R.id.volumeInput to "30")
        assertEquals("1.5", entry.costperVolInput.text.toString())
        entry.dateButton.pickDate()
        entry.addButton.tap()
        // A tripmeter reading is a distance, so the line records 10400 as the odometer before it
        // and the car becomes 10400 + 300 = 10700.
        assertEquals("Tripmeter^300^$today^30.00^1.50^45.00^Diesel^none^Fuel Refill^10400^", logFile("Civic", "Fuel Refill").readLines()[1])
        assertTrue(carFile().readText().startsWith("Civic^10700^"))
    }

    @Test
    fun refusesAFuelOdometerNotAboveTheCarsAndEditsALog() {
        var entry = newRefill("Odometer", "Petrol", R.id.odoInput to "9000", R.id.volumeInput to "40", R.id.costVolInput to "1.5")
        // The missing date is reported even though 9000 is also below the car's 10000.
        entry.addButton.tap()
        assertEquals("no Date entered", entry.snackbar())
        entry.dateButton.pickDate()
        entry.addButton.tap()
        // With a date set, the low odometer raises an error dialog and nothing is written.
        assertEquals("Error", org.robolectric.Shadows.shadowOf(dialog()).title)
        assertTrue(!logFile("Civic", "Fuel Refill").exists())
        // Choosing the spinner's placeholder entry counts as having no meter type.
        entry.findViewById<Spinner>(R.id.odoSpinner).choose("Meter Type")
        entry.addButton.tap()
        assertEquals("no Odometer/Tripmeter value entered", entry.snackbar())
        assertTrue(!logFile("Civic", "Fuel Refill").exists())

        writeLog("Civic", "Fuel Refill", FUEL_LOG, TRIP_LOG)
        entry = fuelEntry("1")
        assertEquals(listOf("10000", "40.00", "1.50", "60.00", "April 01, 2026", "Edit"),
            listOf(entry.odoInput, entry.volumeInput, entry.costperVolInput, entry.totalCostInput, entry.dateButton, entry.addButton).map { it.text.toString() })
        entry.volumeInput.type("50")
        entry.dateButton.tap()
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        entry.addButton.tap()
        // 50 × 1.50 recomputes the total as 75.00. The negative picker button keeps April 01, the
        // record is replaced where it stood, and TRIP_LOG is left as it was.
        assertEquals(listOf("Odometer^10000^April 01, 2026^50.00^1.50^75.00^Petrol^none^Fuel Refill^9600^", TRIP_LOG),
            logFile("Civic", "Fuel Refill").readLines())
        assertEquals(LogView::class.java.name, entry.next().component!!.className)
    }

    private fun maintenance(type: String, oldIndex: String = "null") = open(NewMaintenanceOther::class.java,
        "nickname" to "Civic", "type" to type, "old index" to oldIndex, "filter" to "none")

    @Test
    fun addsMaintenanceAndOtherLogsWithOrWithoutAFrequencyAndEditsThem() {
        var entry = maintenance("Maintenance")
        entry.typeInput.setText("Engine Oil"); entry.costInput.setText("80"); entry.odoInput.setText("10200")
        entry.addButton.tap()
        // The frequency is checked before the date, because neither has been set yet.
        assertEquals("no Frequency value added", entry.snackbar())
        entry.frequencyInput.setText("5000")
        entry.dateButton.pickDate()
        entry.addButton.tap()
        // Cost 80 is stored as 80.00. Since 10200 is above 10000, the car's odometer and date
        // follow it.
        assertEquals("Engine Oil^80.00^$today^10200^5000^none^active^Maintenance^\n", logFile("Civic", "Maintenance").readText())
        assertTrue(carFile().readText().startsWith("Civic^10200^$today^"))

        entry = maintenance("Others")
        assertEquals(false, entry.findViewById<CheckBox>(R.id.changeCheck).isChecked)
        entry.typeInput.setText("Wash"); entry.costInput.setText("12.5"); entry.odoInput.setText("9000")
        entry.noteInput.setText("hand\nwash")
        entry.dateButton.pickDate()
        entry.addButton.tap()
        // Answers the dialog that add raised for this log. The note's newline is stored as |, and
        // the car stays at 10200 even though the log says 9000.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Wash^12.50^$today^9000^none^hand|wash^inactive^Others^\n", logFile("Civic", "Others").readText())
        assertTrue(carFile().readText().startsWith("Civic^10200^"))

        // Index 0 edits the only Others record, and the note reads back with its newline.
        entry = maintenance("Others", "0")
        assertEquals(listOf("Wash", "12.50", "hand\nwash", "Edit"),
            listOf(entry.typeInput, entry.costInput, entry.noteInput, entry.addButton).map { it.text.toString() })
        entry.costInput.setText("15")
        entry.odoInput.setText("10300")
        entry.dateButton.tap()
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        entry.addButton.tap()
        // The odometer and cost change, but the creation date stays because the picker was
        // cancelled.
        assertEquals("Wash^15.00^$today^10300^none^hand|wash^inactive^Others^\n", logFile("Civic", "Others").readText())
        assertEquals(LogView::class.java.name, entry.next().component!!.className)

        // Adds a March record with frequency none. Newest first, index 0 is today's record with
        // frequency 5000, whose field is enabled, and index 1 is this one, whose field is
        // disabled.
        writeLog("Civic", "Maintenance", MAINTENANCE_LOG.replace("^1500^", "^none^"))
        assertEquals(listOf(true, false), listOf("0", "1").map { maintenance("Maintenance", it).frequencyInput.isEnabled })
    }
}
