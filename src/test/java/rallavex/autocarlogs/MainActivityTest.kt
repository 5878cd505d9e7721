/*
 * Checks the vehicle list screen: the empty state, the currency prompt shown when no settings file
 * exists, deleting a vehicle together with its logs, and the intents started by taps, long
 * presses, menu items and the floating button. Each test writes its files before opening
 * MainActivity, and reopens the screen when it needs to see new data.
 */
package rallavex.autocarlogs

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun listsSavedVehiclesOrShowsTheEmptyMessage() {
        // Settings exist but no vehicles do, so the empty message and picture show.
        writeSettings()
        var main = open(MainActivity::class.java)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.messageText).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.carImage).visibility)

        writeCar(carLine("Civic"))
        writeCar(carLine("Duke", body = "Sports"))
        main = open(MainActivity::class.java)
        val list = main.findViewById<ListView>(R.id.mainList)
        // Rows follow the order of the file.
        assertEquals(listOf("Civic", "Duke"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        assertEquals(View.GONE, main.findViewById<View>(R.id.messageText).visibility)
    }

    @Test
    fun firstLaunchSavesTheCurrencyAndRefusesBadOnes() {
        val settings = File(files, "Settings/Settings.txt")
        val main = open(MainActivity::class.java)
        // Each bad entry shows its own message, keeps the dialog open and writes nothing. Empty
        // input is checked, then length over 3, then the separator symbols.
        for ((typed, message) in listOf("" to "Currency not entered", "EURO" to "Currency cannot be greater than 3 characters",
                "U|D" to "illegal symbol ^ or | entered")) {
            dialog().typeIn(typed).press(DialogInterface.BUTTON_POSITIVE)
            assertEquals(message, main.snackbar())
            assertTrue(dialog().isShowing)
            assertFalse(settings.exists())
        }
        dialog().typeIn("USD").press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(dialog().isShowing)
        // An accepted currency writes default settings with 250 as the last field.
        assertEquals("Light^Blue^Blue^USD^250^\n", settings.readText())
    }

    @Test
    fun deletesAVehicleWithItsLogsAfterConfirming() {
        writeSettings(); writeCar(carLine("Civic")); writeCar(carLine("Duke"))
        writeLog("Civic", "Fuel Refill", FUEL_LOG)
        writeLog("Civic", "Maintenance", MAINTENANCE_LOG)
        writeLog("Duke", "Maintenance", MAINTENANCE_LOG)
        val main = open(MainActivity::class.java)
        main.findViewById<ListView>(R.id.mainList).longPress(0)
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        // Both dialogs are answered negative, and that path ends in deletion.
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Deleted", main.snackbar())
        // Only Civic's line is removed. Duke's line is left exactly as written.
        assertEquals(carLine("Duke") + "\n", carFile().readText())
        assertFalse(logFile("Civic", "Fuel Refill").exists() || logFile("Civic", "Maintenance").exists())
        // Only the logs of the deleted nickname go.
        assertTrue(logFile("Duke", "Maintenance").exists())
        assertEquals(1, main.findViewById<ListView>(R.id.mainList).adapter.count)
    }

    @Test
    fun opensTheOverviewTheEditorAndTheMenuItems() {
        writeSettings(); writeCar(carLine("Civic"))
        val main = open(MainActivity::class.java)
        val list = main.findViewById<ListView>(R.id.mainList)
        list.performItemClick(list.getChildAt(0), 0, 0)
        assertEquals("Civic", main.next().getStringExtra("nickname"))
        list.longPress(0)
        // The positive choice on the long-press dialog opens the editor for that nickname.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        main.next().run { assertEquals(NewCar::class.java.name, component!!.className); assertEquals("Civic", getStringExtra("nickname")) }

        shadowOf(main).clickMenuItem(R.id.rateApp)
        // The rate item opens a market URI that names the app's package id.
        assertEquals("market://details?id=rallavex.autocarlogs", main.next().dataString)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals(Settings::class.java.name, main.next().component!!.className)
        main.findViewById<View>(R.id.fab).tap()
        // The string "null" asks the editor for a new vehicle.
        main.next().run { assertEquals(NewCar::class.java.name, component!!.className); assertEquals("null", getStringExtra("nickname")) }
    }
}
