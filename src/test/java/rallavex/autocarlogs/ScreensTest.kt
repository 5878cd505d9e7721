/*
 * Robolectric tests that drive the app's screens and check what they show and where they lead.
 * Each test first seeds app data through shared helpers. It then opens an activity with intent
 * extras given as name/value pairs and asserts on displayed text, graph state, the saved settings
 * file or the intent a screen launches. The expected strings depend on the seeded logs, so
 * changing the seed data means updating these literals together.
 */
package rallavex.autocarlogs

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.jjoe64.graphview.GraphView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Extra pair that selects the car nicknamed Civic, reused wherever a screen needs that car.
     */
    private val civic = "nickname" to "Civic"

    /**
     * Reads a TextView's current text as a String so assertions compare plain strings; it also
     * serves EditText, which extends TextView.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheVehicleDetails() {
        civicWithLogs()
        val details = open(CarDetails::class.java, civic)
        // Cost lines add up: maintenance 100.00 plus refuel 92.00 plus other 250.50 gives the
        // total of 442.50.
        assertEquals(listOf("Civic", "Honda", "Civic", "10,000 Km", "2015", "Sedan", "Red", "AB-123", "1.8L", "Manual", "Petrol", "none",
                "L", "Km", "12.50 Km/L", "USD 100.00", "USD 92.00", "USD 250.50", "USD 442.50"),
            listOf(R.id.carNickNameDisplay, R.id.manufacturerDisplay, R.id.modelDisplay, R.id.odoTypeDisplay, R.id.yearDisplay,
                R.id.bodyDisplay, R.id.colorDisplay, R.id.regDisplay, R.id.engineDisplay, R.id.transmissionDisplay, R.id.fuel1Display,
                R.id.fuel2Display, R.id.fuelUnitDisplay, R.id.distanceUnitDisplay, R.id.economyDisplay, R.id.mainCostDisplay,
                R.id.refuelCosts, R.id.otherCosts, R.id.totalCosts).map { details.text(it) })
    }

    @Test
    fun drawsEachTrend() {
        // Duke is written with no logs, so its trend screen shows the empty-data message.
        civicWithLogs(); writeCar(carLine("Duke"))
        var graph = open(TrendsGraph::class.java, "nickname" to "Duke", "trend" to "Yearly Costs Trend")
        assertEquals("No Yearly logs available", graph.text(R.id.dataText))

        fun trend(name: String) = open(TrendsGraph::class.java, civic, "trend" to name)
        graph = trend("Yearly Costs Trend")
        // Years are listed newest first; 2026 is 100.00 maintenance plus 92.00 refuel, which gives
        // 192.00.
        assertEquals("Year 2026:\nUSD 192.00\n\nYear 2025:\nUSD 250.50\n\n", graph.text(R.id.dataText))
        assertEquals("Maximum Cost is USD 250.50 of 2025\nMinimum Cost is USD 192.00 of 2026", graph.text(R.id.maxFuelPrice))
        assertEquals(1, graph.findViewById<GraphView>(R.id.graphDisplay).series.size)
        graph = trend("Monthly Costs Trend")
        // Checked with contains because the full monthly text is long; months with no logs still
        // appear, at USD 0.00.
        assertTrue(graph.text(R.id.dataText).contains("\n2026:\n\n\tJanuary\n\tUSD 0.00\n\n\tFebruary\n\tUSD 0.00\n\n\tMarch\n\tUSD 100.00\n\n\tApril\n\tUSD 92.00\n\n"))
        assertEquals("Maximum Cost is USD 250.50 of February/2025", graph.text(R.id.maxFuelPrice))
        graph = trend("Fuel Prices Trend")
        // Fuel prices are listed by date, newest first, with no amounts summed.
        assertEquals("April 10, 2026:\nUSD 1.60\n\nApril 01, 2026:\nUSD 1.50\n\n", graph.text(R.id.dataText))
        assertEquals("Maximum Price: USD 1.60 on April 10, 2026\nMinimum Price: USD 1.50 on April 01, 2026", graph.text(R.id.maxFuelPrice))
        graph = trend("Maintenance Costs Trend")
        assertEquals("March 10, 2026:\nEngine Oil\nUSD 100.00\n\n", graph.text(R.id.dataText))
        graph = trend("Other Costs Trend")
        assertEquals("Others Trend", graph.findViewById<GraphView>(R.id.graphDisplay).title)
    }

    @Test
    fun savesAndAppliesSettingsAndRefusesWrongValues() {
        writeSettings()
        val settingsFile = File(files, "Settings/Settings.txt")
        var settings = open(Settings::class.java)
        assertEquals("USD", settings.currencyInput.text.toString())
        // Each triple holds a currency, a reminder mileage and the snackbar message expected for
        // that bad input: an empty currency, then a mileage containing ^.
        for ((currency, remind, message) in listOf(Triple("", "800", "Currency not entered"), Triple("EUR", "8^0", "illegal symbol ^ or | entered"))) {
            settings.currencyInput.setText(currency); settings.leftMileageInput.setText(remind)
            settings.applyBtn.tap()
            assertEquals(message, settings.snackbar())
            // After each rejected apply the file still holds the seeded values, whose fields are
            // separated by ^, the symbol the message names.
            assertEquals("Light^Blue^Blue^USD^500^\n", settingsFile.readText())
        }
        // A fresh Settings screen starts from the saved file, not from the rejected input.
        settings = open(Settings::class.java)
        settings.mainThemeSpinner.choose("Dark"); settings.colorThemeSpinner.choose("Red"); settings.accentThemeSpinner.choose("Teal")
        settings.currencyInput.setText("EUR"); settings.leftMileageInput.setText("800")
        settings.applyBtn.tap()
        assertEquals("Dark^Red^Teal^EUR^800^\n", settingsFile.readText())

        val main = open(MainActivity::class.java)
        // Settings take effect on MainActivity: the Dark main theme gives a background of rgb(50,
        // 50, 50), and the Red colour theme gives the title RedLight.
        assertEquals(Color.rgb(50, 50, 50), (main.layout.background as ColorDrawable).color)
        assertEquals(main.getColor(R.color.RedLight), main.titleText.currentTextColor)
    }

    @Test
    fun backKeyGoesWhereEachScreenSendsAndAsksFirstOverUnsavedInput() {
        civicWithLogs()
        // Each pair is a screen and the activity its back key should start.
        val cases = listOf(
            open(OverviewDisplay::class.java, civic) to MainActivity::class.java,
            open(CarDetails::class.java, civic) to OverviewDisplay::class.java,
            open(LogView::class.java, civic, "type" to "Fuel Refill") to OverviewDisplay::class.java,
            open(CompleteLogView::class.java, civic, "type" to "Maintenance", "position" to 0, "filter" to "All") to LogView::class.java,
            open(FuelLogDetails::class.java, civic, "type" to "Fuel Refill", "position" to 0) to LogView::class.java,
            open(Settings::class.java) to MainActivity::class.java,
            open(TrendsGraph::class.java, civic, "trend" to "Yearly Costs Trend") to OverviewDisplay::class.java,
            open(NewCar::class.java, "nickname" to "null") to MainActivity::class.java,
            open(NewFuelEntry::class.java, civic, "type" to "Fuel Refill", "old index" to "null") to OverviewDisplay::class.java,
            open(NewMaintenanceOther::class.java, civic, "type" to "Maintenance", "old index" to "null", "filter" to "none")
                to OverviewDisplay::class.java)
        for ((screen, target) in cases) {
            screen.back()
            // Compares by class name with the component of the next started intent.
            assertEquals(target.name, screen.next().component!!.className)
            // Back must also finish the screen, not just start the target.
            assertTrue(screen.isFinishing)
        }

        // Form screens paired with one input field; typing in it makes back ask before leaving.
        val forms = listOf(open(NewCar::class.java, "nickname" to "null") to R.id.carNickNameEntry,
            open(NewFuelEntry::class.java, civic, "type" to "Fuel Refill", "old index" to "null") to R.id.noteInput,
            open(NewMaintenanceOther::class.java, civic, "type" to "Maintenance", "old index" to "null", "filter" to "none") to R.id.typeInput)
        for ((form, field) in forms) {
            form.findViewById<EditText>(field).setText("typed")
            form.back()
            assertEquals("Confirm Exit?", org.robolectric.Shadows.shadowOf(dialog()).title)
            // The positive button confirms the exit, after which the form finishes.
            dialog().press(DialogInterface.BUTTON_POSITIVE)
            assertTrue(form.isFinishing)
        }
        val main = open(MainActivity::class.java)
        // MainActivity is the root, so back only finishes it and no target is checked.
        main.back()
        assertTrue(main.isFinishing)
    }
}
