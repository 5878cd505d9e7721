/*
 * Plain JUnit tests, run without Robolectric, that point SaveFile, LoadFile and
 * DataEntriesSeparator at a temporary folder. They cover rewriting and deleting car records by
 * nickname, replacing, deleting and renaming log records, reading vehicle and settings fields by
 * position, sorting and filtering logs newest first, and number formatting and checks.
 */
package rallavex.autocarlogs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

/** The rules the jobs rest on: reading and rewriting the plain files, sorting logs, and number rules. */
class RulesTest {
    /**
     * Each test gets a fresh, empty folder, which is removed afterwards.
     */
    @get:Rule val folder = TemporaryFolder()
    private val dir get() = folder.root
    /**
     * The second fuel is Diesel here, so the last field read back is a real value.
     */
    private fun car(nick: String, odo: String = "10000") =
        "$nick^$odo^January 05, 2026^Honda^Civic^2015^AB-123^Manual^1.8L^Red^Sedan^L^Km^Petrol^Diesel^"
    private fun cars() = File(dir, "Cars/Car_Details.txt")
    private fun log(car: String, type: String) = File(dir, "Logs/${car}_${type}_Logs.txt")

    @Test
    fun carRecordsAreRewrittenInPlaceAndDeletedWithTheirLogs() {
        val save = SaveFile(dir)
        // With no car file yet, overwrite reports false.
        assertFalse(save.overwrite("A", car("A")))
        for (n in listOf("A", "B", "C")) save.save(car(n) + "\n")
        // The line whose nickname is B is replaced where it stands, so A and C keep their places.
        assertTrue(save.overwrite("B", car("B2", "12000") + "\n"))
        assertEquals(listOf(car("A"), car("B2", "12000"), car("C")), cars().readLines())

        for (type in listOf("Fuel Refill", "Maintenance", "Others")) save.saveLog("A", "x^\n", type)
        save.saveLog("C", "x^\n", "Others")
        // Deleting A also removes all three of its logs, while C's log stays.
        assertTrue(save.delete("A"))
        assertEquals(listOf(car("B2", "12000"), car("C")), cars().readLines())
        assertFalse(log("A", "Fuel Refill").exists() || log("A", "Maintenance").exists() || log("A", "Others").exists())
        assertTrue(log("C", "Others").exists())
        val load = LoadFile(dir)
        assertTrue(load.loadNickNames())
        assertEquals(listOf("B2", "C"), load.getNickNameArrayList())
    }

    @Test
    fun onlyTheFirstEqualLogRecordIsReplacedOrDeleted() {
        val save = SaveFile(dir)
        // With no log file, overwriteLog reports false.
        assertFalse(save.overwriteLog("A", "r^", "s^\n", "Others"))
        save.saveLog("A", "r^\nq^\nr^\n", "Others")
        // Only the first of the two "r^" lines is replaced.
        assertTrue(save.overwriteLog("A", "r^", "s^\n", "Others"))
        assertEquals("s^\nq^\nr^\n", log("A", "Others").readText())
        // No line equals "z^", so the result is false and the file is unchanged.
        assertFalse(save.overwriteLog("A", "z^", "s^\n", "Others"))
        assertEquals("s^\nq^\nr^\n", log("A", "Others").readText())
        assertTrue(save.deleteLog("A", "r^", "Others"))
        assertEquals("s^\nq^\n", log("A", "Others").readText())

        save.saveLog("A", "m^\n", "Maintenance")
        // Only logs that exist are renamed, so no Fuel Refill file appears for B.
        save.renameLogFiles("A", "B")
        assertEquals("m^\n", log("B", "Maintenance").readText())
        assertEquals("s^\nq^\n", log("B", "Others").readText())
        assertFalse(log("B", "Fuel Refill").exists() || log("A", "Others").exists())
    }

    @Test
    fun vehicleFieldsAndSettingsAreReadByPosition() {
        val data = DataEntriesSeparator(dir)
        assertFalse(data.isAvailable("A"))
        assertFalse(data.isSettingsAvailable())
        SaveFile(dir).save(car("A") + "\n" + car("B", "555") + "\n")
        // Each isAvailable call loads that vehicle's fields, and the getters return the last one
        // loaded: 555 for B, then 10000 after A.
        assertTrue(data.isAvailable("B"))
        assertEquals(listOf("555", "January 05, 2026", "Honda", "Civic", "2015", "AB-123", "Manual", "1.8L", "Red", "Sedan", "L", "Km", "Petrol", "Diesel"),
            listOf(data.getOdometerValue(), data.getOdometerDate(), data.getManufacturer(), data.getModel(), data.getCarYear(),
                data.getRegNumber(), data.getTransmissionType(), data.getEngineDisp(), data.getCarColor(), data.getCarBodyType(),
                data.getFuelUnit(), data.getDistanceUnit(), data.getPrimaryFuelType(), data.getSecondaryFuelType()))
        assertTrue(data.isAvailable("A"))
        assertEquals("10000", data.getOdometerValue())

        SaveFile(dir).saveSettings("Dark^Red^Teal^EUR^800^\n")
        assertTrue(data.isSettingsAvailable())
        assertEquals(listOf("Dark", "Red", "Teal", "EUR", "800"), listOf(data.getSettingsMainTheme(), data.getSettingsColorTheme(),
            data.getSettingsAccentTheme(), data.getSettingsCurrency(), data.getSettingsRemindMileage()))
    }

    @Test
    fun logsSortNewestFirstKeepingEachRecordsFieldsTogether() {
        val save = SaveFile(dir)
        save.save(car("A") + "\n")
        // The list rows print this currency, USD, before amounts.
        save.saveSettings("Light^Blue^Blue^USD^250^\n")
        val records = listOf("Oil^10.00^March 05, 2020^100^none^none^inactive^Maintenance^",
            "Tyres^20.00^January 01, 2021^200^5000^none^active^Maintenance^",
            "Wipers^30.00^March 09, 2020^300^none^none^active^Maintenance^")
        save.saveLog("A", records.joinToString("") { it + "\n" }, "Maintenance")
        val data = DataEntriesSeparator(dir)
        assertTrue(data.isLogAvailable("A", "Maintenance"))
        // Sorted by date: January 2021, then March 09 2020 before March 05 2020, so the day
        // decides within a month. Each record's fields stay together.
        assertEquals("\nTyres\n\tJanuary 01, 2021\n\tUSD 20.00\n\t(active)\n", data.getLogListArray()[0])
        assertEquals(listOf("Tyres", "Wipers", "Oil"), (0..2).map { data.getLogType(it) })
        assertEquals(listOf("20.00", "30.00", "10.00"), (0..2).map { data.getLogCost(it) })
        assertEquals(listOf(records[1], records[2], records[0]), (0..2).map { data.getLogRecord(it) })

        data.setLogsToInactiveOnly()
        // The inactive filter keeps only Oil.
        assertEquals(listOf(records[0]), data.logArray)
        // Loading again brings back all three records.
        assertTrue(data.isLogAvailable("A", "Maintenance"))
        data.getLogListArray()
        data.setLogsToActiveOnly()
        // Rebuilt and filtered to active, the frequencies follow Tyres, then Wipers.
        assertEquals(listOf("5000", "none"), data.logFreq)

        save.saveLog("A", "Odometer^10000^April 01, 2026^40.00^1.50^60.00^Petrol^none^Fuel Refill^9600^\n", "Fuel Refill")
        assertTrue(data.isLogAvailable("A", "Fuel Refill"))
        // A fuel row shows the volume in the fuel unit L and the total with the currency.
        assertEquals("\nFuel Refill (40.00 L)\n\tApril 01, 2026\n\tUSD 60.00\n", data.getLogListArray()[0])
        assertEquals(listOf("40.00", "1.50", "Petrol", "9600"),
            listOf(data.getLogVolume(0), data.getLogCostPerVolume(0), data.getLogFuelType(0), data.getLogOldOdometer(0)))
    }

    @Test
    fun numbersAreFormattedComparedAndCheckedForSeparators() {
        val maker = EasyValueMaker()
        // Thousands are grouped with commas.
        assertEquals(listOf("999", "1,000", "1,234,567"), listOf("999", "1000", "1234567").map { maker.returnOdo(it) })
        // Costs round to two decimals: 1234.567 becomes 1,234.57, and 0.004 becomes 0.00.
        assertEquals(listOf("1,234.57", "0.00"), listOf("1234.567", "0.004").map { maker.returnCost(it) })
        val odo = CheckOdometer()
        // The result describes the second value against the first, compared as numbers: 0900
        // equals 900.
        assertEquals(listOf("greater", "same", "lesser"), listOf("900" to "1000", "900" to "0900", "1000" to "900").map { odo.check(it.first, it.second) })
        val symbols = SymbolChecker()
        // An empty string passes, and a ^ or | anywhere fails.
        assertEquals(listOf(true, true, false, false), listOf("", "USD", "^x", "x|").map { symbols.check(it) })
    }
}
