/*
 * Fills the vehicle form field by field and taps add. The tests check the line added or rewritten
 * in the car file, the snackbar for refused input, and, when editing, the prefilled form, the
 * renamed log files and the confirmation asked for before a lower odometer is saved. Refused input
 * must leave the car file unchanged.
 */
package rallavex.autocarlogs

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewCarTest {
    private fun NewCar.fill(nick: String = "Jazz", make: String = "Honda", model: String = "Fit", body: String = "Sedan") {
        // texts[i] goes into the view id at the same index, so both lists must keep the same
        // order.
        val texts = listOf(nick, make, model, "2018", "1.3", "XY-1", "Blue", "12000")
        listOf(R.id.carNickNameEntry, R.id.carMake, R.id.carModel, R.id.carYear, R.id.engineDisp, R.id.regNum, R.id.carColor,
            R.id.odoValue).forEachIndexed { i, id -> findViewById<EditText>(id).setText(texts[i]) }
        pick(R.id.carTypeList, body); pick(R.id.transmissionList, "Manual"); pick(R.id.fuelTypeList1, "Petrol")
        pick(R.id.fuelUnitList, "L"); pick(R.id.distanceUnitList, "Km")
    }

    private fun NewCar.pick(spinner: Int, item: String) = findViewById<Spinner>(spinner).choose(item)

    private fun NewCar.add() = findViewById<Button>(R.id.addButton).tap()

    @Test
    fun addsACarAndABike() {
        writeSettings()
        var form = open(NewCar::class.java, "nickname" to "null")
        form.fill()
        form.add()
        // The update date is today, and the second fuel is none because none was picked.
        assertEquals("Jazz^12000^$today^Honda^Fit^2018^XY-1^Manual^1.3^Blue^Sedan^L^Km^Petrol^none^\n", carFile().readText())
        assertEquals(MainActivity::class.java.name, form.next().component!!.className)

        form = open(NewCar::class.java, "nickname" to "null")
        // Switching to bike mode must offer Cruiser, because choose throws if the entry is
        // missing.
        form.vehicleSwitch.tap()
        assertEquals("Bike Mode", form.vehicleSwitch.text)
        form.fill(nick = "Duke", body = "Cruiser")
        form.add()
        assertTrue(carFile().readLines()[1].startsWith("Duke^12000^$today^Honda^Fit^2018^XY-1^Manual^1.3^Blue^Cruiser^"))
    }

    @Test
    fun refusesIncompleteOrIllegalInputAndTakenNicknames() {
        writeCar(carLine("Civic"))
        // Each case breaks one field of an otherwise full form, or reuses the taken nickname
        // Civic.
        val cases = listOf<Pair<(NewCar) -> Unit, String>>(
            { f: NewCar -> f.fill(make = "") } to "no Manufacturer added",
            { f: NewCar -> f.fill(); f.pick(R.id.carTypeList, "Car Body") } to "no Body Type selected",
            { f: NewCar -> f.fill(model = "Fi^t") } to "illegal symbol ^ or | found in Model",
            { f: NewCar -> f.fill(nick = "Civic") } to "Title/Nickname already exists")
        for ((input, message) in cases) {
            val form = open(NewCar::class.java, "nickname" to "null")
            input(form)
            form.add()
            assertEquals(message, form.snackbar())
            // After every refusal the file still holds only the original Civic line.
            assertEquals(carLine("Civic") + "\n", carFile().readText())
        }
    }

    @Test
    fun editFillsTheFormRenamesLogsAndAsksBeforeALowerOdometer() {
        writeCar(carLine("Civic")); writeCar(carLine("Duke", body = "Sports"))
        writeLog("Civic", "Maintenance", "Engine Oil^100.00^March 10, 2026^9000^1500^none^active^Maintenance^")
        var form = open(NewCar::class.java, "nickname" to "Civic")
        assertEquals("Honda", form.carMake.text.toString())
        assertEquals("Sedan", form.bodyListSpinner.selectedItem)
        // When editing, the distance unit is locked.
        assertFalse(form.distanceUnitSpinner.isEnabled)
        assertEquals("Edit", form.buttonAdd.text)
        form.carNick.setText("City")
        form.carOdo.setText("12000")
        form.add()
        assertEquals("City^12000^$today^Honda^Civic^2015^AB-123^Manual^1.8L^Red^Sedan^L^Km^Petrol^none^",
            carFile().readLines()[0])
        assertTrue(logFile("City", "Maintenance").exists())
        // The logs move to the new nickname.
        assertFalse(logFile("Civic", "Maintenance").exists())

        form = open(NewCar::class.java, "nickname" to "Duke")
        assertEquals("Bike Mode", form.vehicleSwitch.text)
        form.carOdo.setText("900")
        form.add()
        // 900 is below 10000, so nothing is saved until the question is confirmed.
        assertEquals(carLine("Duke", body = "Sports"), carFile().readLines()[1])
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // After confirming, the lower value is saved with today's date.
        assertTrue(carFile().readLines()[1].startsWith("Duke^900^$today^"))
    }
}
