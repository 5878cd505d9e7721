/*
 * Shared Robolectric helpers that write vehicle, settings and log records as caret-terminated
 * lines into the app's files folder, open screens with extras, and then drive lists, dialogs,
 * spinners and keys. Tests write their files before calling open, so a screen has its data when it
 * starts. Each action helper ends by idling the main looper, so the dialog, snackbar or started
 * intent that an action causes can be checked on the very next line.
 */
package rallavex.autocarlogs

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Files in the app's folder, written the way the app stores them, and the clicks a user makes. */
val files: File get() = RuntimeEnvironment.getApplication().filesDir

/** Today as the app writes dates. */
val today: String = LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.ENGLISH))

/**
 * Field order is nickname, odometer, a fixed update date, make, model, year, plate, transmission,
 * engine, colour, body, fuel unit, distance unit, primary fuel and second fuel, each followed by
 * ^. For example, carLine("Civic") begins "Civic^10000^January 05, 2026^Honda^".
 */
fun carLine(nick: String, odo: String = "10000", body: String = "Sedan", fuel2: String = "none",
            fuelUnit: String = "L", distance: String = "Km") =
    "$nick^$odo^January 05, 2026^Honda^Civic^2015^AB-123^Manual^1.8L^Red^$body^$fuelUnit^$distance^Petrol^$fuel2^"

/**
 * Appends to the file, so two calls leave two records in the order they were made.
 */
fun writeCar(line: String) = File(files, "Cars").run { mkdirs(); File(this, "Car_Details.txt").appendText(line + "\n") }

/**
 * Replaces the whole file. The fourth field, USD, is the currency that the screens print before
 * amounts.
 */
fun writeSettings(line: String = "Light^Blue^Blue^USD^500^") =
    File(files, "Settings").run { mkdirs(); File(this, "Settings.txt").writeText(line + "\n") }

fun logFile(car: String, type: String) = File(File(files, "Logs"), "${car}_${type}_Logs.txt")

fun writeLog(car: String, type: String, vararg lines: String) =
    logFile(car, type).run { parentFile!!.mkdirs(); appendText(lines.joinToString("") { it + "\n" }) }

/**
 * Fields are meter type, reading, date, volume, price per volume, total, fuel, second fuel, log
 * type and previous odometer. Here 40 × 1.50 gives the 60.00 total, and 10000 − 9600 gives 400 Km.
 */
const val FUEL_LOG = "Odometer^10000^April 01, 2026^40.00^1.50^60.00^Petrol^none^Fuel Refill^9600^"
const val TRIP_LOG = "Tripmeter^300^April 10, 2026^20.00^1.60^32.00^Petrol^none^Fuel Refill^10000^"
/**
 * Fields are name, cost, date, odometer, frequency, note, status and log type. Done at 9000 with a
 * frequency of 1500, it falls due at 10500, which is 500 past the car's 10000.
 */
const val MAINTENANCE_LOG = "Engine Oil^100.00^March 10, 2026^9000^1500^none^active^Maintenance^"
const val OTHERS_LOG = "New Rims^250.50^February 01, 2025^9500^none^none^inactive^Others^"

/** The vehicle most tests use: settings in USD, two refills, one maintenance and one other log. */
fun civicWithLogs() {
    writeSettings(); writeCar(carLine("Civic"))
    writeLog("Civic", "Fuel Refill", FUEL_LOG, TRIP_LOG)
    writeLog("Civic", "Maintenance", MAINTENANCE_LOG)
    writeLog("Civic", "Others", OTHERS_LOG)
}

fun carFile() = File(File(files, "Cars"), "Car_Details.txt")

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
    // a spoken-feedback service on, as for a screen reader's user: snackbars then come and go without animation
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java))
        .setEnabledAccessibilityServiceList(listOf(AccessibilityServiceInfo()))
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    // Only Int values keep their type. Every other extra is sent as its toString().
    for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
    return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
}

fun ListView.longPress(position: Int) {
    // Calls the listener directly instead of simulating a touch. getChildAt finds only rows that
    // are currently laid out.
    onItemLongClickListener.onItemLongClick(this, getChildAt(position), position, adapter.getItemId(position)); idle()
}

fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

fun AlertDialog.press(which: Int) { getButton(which).performClick(); idle() }

/**
 * Fills the first EditText found in the dialog's views and returns the dialog, so a press can be
 * chained after it.
 */
fun AlertDialog.typeIn(text: String) = apply { (find(window!!.decorView) { it is EditText } as EditText).setText(text) }

fun View.tap() { performClick(); idle() }

fun Activity.back() {
    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    idle()
}

/**
 * Each call removes the next started intent from the queue, so successive calls see successive
 * screens.
 */
fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

/** The text of the snackbar the screen shows, or null. */
fun Activity.snackbar(): String? {
    // Idles first so that a snackbar posted by the last action is attached before the search runs.
    idle()
    return find(window.decorView) { it.id == com.google.android.material.R.id.snackbar_text }?.let { (it as TextView).text.toString() }
}

/**
 * Depth-first search that checks a parent before its children and returns the first match, or null
 * if nothing matches.
 */
fun find(view: View, match: (View) -> Boolean): View? {
    if (match(view)) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
    return null
}

/** Picks an entry of a spinner the way a user's choice does, so that its listener runs. */
fun Spinner.choose(item: String) {
    // first throws when no adapter entry equals item, so asking for a choice the spinner lacks
    // fails the test.
    setSelection((0 until adapter.count).first { adapter.getItem(it) == item })
    idle()
}
