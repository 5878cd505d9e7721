/*
 * Shows one vehicle's summary screen: onCreate binds the views, reads the nickname extra, then
 * runs setTheme, setScreenDetails and alertBoxForActiveLogs in that order. Each step builds fresh
 * DataEntriesSeparator instances over filesDir to read the vehicle record, the settings or the
 * logs. setScreenDetails fills the record fields and then calls setCostsDetails and
 * setFuelEconomy, which total and average the logs. The log, trend and odometer paths lead to
 * dialogs or other activities, and most of them call finish(), so coming back means a new onCreate
 * that reads the files again. Banner and full-screen ads are requested when the screen is created.
 */
package rallavex.autocarlogs

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The lateinit view fields are all assigned near the start of onCreate, so any method here that
 * touches them must run after that point.
 */
class OverviewDisplay : AppCompatActivity() {

    lateinit var mainCostLabel: TextView
    lateinit var fuelCostLabel: TextView
    lateinit var otherCostLabel: TextView
    lateinit var totalCostLabel: TextView
    lateinit var dateLabel: TextView
    lateinit var odoLabel: TextView
    lateinit var economyLabel: TextView
    lateinit var carYear_Textview: TextView
    lateinit var carNickName_Textview: TextView
    lateinit var carManufacturer_Textview: TextView
    lateinit var carModel_Textview: TextView
    lateinit var odometerValue_Textview: TextView
    lateinit var odoDate_Textview: TextView
    lateinit var fuelAverage_Textview: TextView
    lateinit var maintenanceCosts_Textview: TextView
    lateinit var fuelCosts_Textview: TextView
    lateinit var otherCosts_Textview: TextView
    lateinit var totalCosts_Textview: TextView
    lateinit var layout: ConstraintLayout
    lateinit var detailBtn: Button
    lateinit var updateBtn: Button
    lateinit var recordBtn: Button
    lateinit var trendBtn: Button
    lateinit var vehicleLogo: ImageView
    /**
     * Set once in onCreate from the nickname extra and used as the key for every record, log and
     * settings read and for the odometer rewrite; if the extra is absent, toString on the null
     * value gives the four-letter text "null", and that becomes the key.
     */
    lateinit var uniqueName: String
    lateinit var mAdView : AdView
    /**
     * Created and loaded in onCreate with the ad unit named by fullscreen_id.
     */
    lateinit var mInterstitialAd: InterstitialAd

    /**
     * setTheme changes colours only for "Light", "Dark" or "Amoled"; any other stored value keeps
     * the layout's own colours, though the accent colours are still applied.
     */
    var currentTheme = "Light"

    /**
     * indexOf on this array gives the position used in the eleven-entry colour arrays of setTheme
     * and the icon arrays of updateLogo, so all of them must keep the same colour order. A new
     * colour has to be added at the same index in each one.
     */
    val color_accentArray =
            arrayOf("Blue", "Brown", "Cyan", "Grey", "Green", "Orange", "Pink", "Purple", "Red", "Teal", "Yellow")
    /**
     * Formats the odometer text in setScreenDetails; setCostsDetails makes its own local instance.
     */
    val commaAdder = EasyValueMaker()

    /**
     * The views must be bound before setTheme and setScreenDetails run, because reading a lateinit
     * field before it is assigned throws. setSupportActionBar must come before setTheme, which
     * reads supportActionBar with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_overview_display)

        // Add toolbar
        setSupportActionBar(findViewById(R.id.toolbar))

        // Banner ads loading part
        MobileAds.initialize(this) {}
        // The banner request is sent right away, so the ad loads while the rest of onCreate fills
        // the screen.
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Full screen ads
        mInterstitialAd = InterstitialAd(this)
        // The ad unit id has to be set before loadAd is called on the interstitial.
        mInterstitialAd.adUnitId = getString(R.string.fullscreen_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // Only the icon is set here; its tint and background come later from setTheme.
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(R.drawable.ic_add_white_28dp)

        // Link components to Android part
        carNickName_Textview = findViewById(R.id.carNickName)
        carManufacturer_Textview = findViewById(R.id.carManufacturer)
        carModel_Textview = findViewById(R.id.carModel)
        carYear_Textview = findViewById(R.id.carYear)
        odometerValue_Textview = findViewById(R.id.odometerValue)
        odoDate_Textview = findViewById(R.id.updateDate)
        fuelAverage_Textview = findViewById(R.id.averageValue)
        maintenanceCosts_Textview = findViewById(R.id.maintenanceCosts)
        fuelCosts_Textview = findViewById(R.id.refuelCosts)
        otherCosts_Textview = findViewById(R.id.otherCosts)
        totalCosts_Textview = findViewById(R.id.totalCosts)
        layout = findViewById(R.id.backgroundLayout)
        economyLabel = findViewById(R.id.averageLabel)
        odoLabel = findViewById(R.id.odometerLabel)
        dateLabel = findViewById(R.id.updateDateLabel)
        mainCostLabel = findViewById(R.id.costLabel1)
        totalCostLabel = findViewById(R.id.costLabel4)
        fuelCostLabel = findViewById(R.id.costLabel2)
        otherCostLabel = findViewById(R.id.costLabel3)
        detailBtn = findViewById(R.id.carDetailsButton)
        updateBtn = findViewById(R.id.updateOdoButton)
        recordBtn = findViewById(R.id.historyButton)
        trendBtn = findViewById(R.id.trendButton)
        vehicleLogo = findViewById(R.id.vehicleImage)

        // Receive intent
        uniqueName = intent.getStringExtra("nickname").toString()

        // Set theme
        setTheme()

        // Show vehicle details
        setScreenDetails()

        // Display reminders for due logs
        alertBoxForActiveLogs()

        // Add listeners to buttons
        detailBtn.setOnClickListener(CarDetailsClickListener(this))
        // Opens the odometer entry dialog built by updateOdo.
        updateBtn.setOnClickListener({ updateOdo() })
        // Opens the chooser in showLogInputDialog, which leaves this screen once a log type is
        // picked.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener({ showLogInputDialog()  })
        recordBtn.setOnClickListener(LogViewClickListener(this))
        trendBtn.setOnClickListener(ShowTrendClickListener(this))
    }

    /**
     * Fills the name, make, model, year, odometer and odometer date from the stored record. The
     * cost totals and fuel economy are filled only when isAvailable succeeds; otherwise they keep
     * their layout text and only a Snackbar is shown.
     */
    fun setScreenDetails(){
        val dataEntriesSeparator =
                DataEntriesSeparator(filesDir)
        if (dataEntriesSeparator.isAvailable(uniqueName)) {
            carNickName_Textview.text = uniqueName
            carManufacturer_Textview.text = dataEntriesSeparator.getManufacturer()
            carModel_Textview.text = dataEntriesSeparator.getModel()
            carYear_Textview.text = dataEntriesSeparator.getCarYear()
            // The odometer text is returnOdo's output, a space, then the distance unit.
            odometerValue_Textview.text = commaAdder
                    .returnOdo(dataEntriesSeparator
                            .getOdometerValue()) + " " +
                    dataEntriesSeparator.getDistanceUnit()
            odoDate_Textview.text = dataEntriesSeparator.getOdometerDate()

            // setCostsDetails and setFuelEconomy each open their own readers, so this order only
            // sets which views are filled first.
            setCostsDetails()
            setFuelEconomy()
        } else {
            // Shown on the window's root view because a failed load leaves no screen content to
            // anchor it to.
            Snackbar.make(this.window.decorView.rootView, "Loading failed!",
                Snackbar.LENGTH_LONG).show()
        }
    }

    // Set total costs when return
    fun setCostsDetails(){
        // Get currency settings
        var currency = ""
        // Without settings the currency stays empty and each cost line begins with a single space.
        val settingsAvailable =
                DataEntriesSeparator(filesDir)
        if (settingsAvailable.isSettingsAvailable()) {
            currency = settingsAvailable.getSettingsCurrency()
        }
        val logRetriever =
                DataEntriesSeparator(filesDir)
        // Every total starts at 0.0, so a log type with no entries shows 0.00.
        var maintenanceTotal = 0.0
        var fuelTotal = 0.0
        var otherTotal = 0.0
        var totalCost = 0.0

        // Maintenance records
        if (logRetriever.isLogAvailable(uniqueName, "Maintenance")) {
            // The list size and each getLogCost are read right after the matching isLogAvailable
            // call on the same reader; the fuel and other loops follow the same pattern.
            val lengthOfList = logRetriever.getLogListArray().size
            for (i in 0 until lengthOfList) {
                maintenanceTotal += logRetriever.getLogCost(i).toDouble()
            }
        }

        if (logRetriever.isLogAvailable(uniqueName, "Fuel Refill")) {
            val lengthOfList = logRetriever.getLogListArray().size
            for (i in 0 until lengthOfList) {
                fuelTotal += logRetriever.getLogCost(i).toDouble()
            }
        }

        if (logRetriever.isLogAvailable(uniqueName, "Others")) {
            val lengthOfList = logRetriever.getLogListArray().size
            for (i in 0 until lengthOfList) {
                otherTotal += logRetriever.getLogCost(i).toDouble()
            }
        }

        val commaAdder = EasyValueMaker()

        // For example, 120.5 maintenance, 80 fuel and 0 other give a total of 200.5, shown from
        // "200.50".
        totalCost = (maintenanceTotal + fuelTotal + otherTotal)

        // Set the total costs
        var cost: String = String.format(Locale.US, "%.2f",maintenanceTotal)
        // The dot is kept for returnCost, which reads the text back as a number and formats it
        // in the device's locale.
        // With no settings the currency is empty and the text begins with a space.
        maintenanceCosts_Textview.text = currency + " " + commaAdder.returnCost(cost)
        // Each total is formatted with two decimals in Locale.US before returnCost; for example
        // 1234.5 becomes "1234.50".
        cost = String.format(Locale.US, "%.2f",otherTotal)
        otherCosts_Textview.text = currency + " " + commaAdder.returnCost(cost)
        cost = String.format(Locale.US, "%.2f",fuelTotal)
        fuelCosts_Textview.text = currency + " " + commaAdder.returnCost(cost)
        cost = String.format(Locale.US, "%.2f",totalCost)
        totalCosts_Textview.text = currency + " " + commaAdder.returnCost(cost)
    }

    // Set fuel economy when back to Overview Display
    fun setFuelEconomy(){
        // Get fuel economy unit
        val fuelEconomyRetriever =
                DataEntriesSeparator(filesDir)
        fuelEconomyRetriever.isAvailable(uniqueName) // Need to run this function to access the units
        val fuelUnit = fuelEconomyRetriever.getFuelUnit()
        val distanceUnit = fuelEconomyRetriever.getDistanceUnit()

        // Get fuel economy value
        val logRetriever =
                DataEntriesSeparator(filesDir)
        // Stays 0.0 when there are no fuel logs, and the display then falls back to "--.--".
        var totalAverage = 0.0
        if (logRetriever.isLogAvailable(uniqueName, "Fuel Refill")) {
            val lengthOfList = logRetriever.getLogListArray().size
            // This variable is to contain the sum of all km/L values before the total
            // average is computed
            var sumOfAverages = 0.0
            // One Tripmeter fuel record has different distance value than those without
            // Get total distance traveled since the last record
            var setDistance: Double
            // Each record adds its own distance-per-volume ratio. Example: a Tripmeter entry of
            // 300 over 20 gives 15.0, and an odometer entry from 10100 to 10500 over 25 gives
            // 16.0, so the average below is (15.0 + 16.0) / 2 = 15.5.
            for (i in 0 until lengthOfList) {
                // Get the set of distance that has been traveled
                // Check log type and get odometer accordingly
                if (logRetriever.getLogType(i) == "Tripmeter") {
                    // A Tripmeter record stores the distance travelled itself in its odometer
                    // field, so no subtraction is needed.
                    setDistance = logRetriever.getLogOdometer(i).toDouble()
                } else {
                    // If not tripmeter
                    val a = logRetriever.getLogOdometer(i).toInt()
                    // Both readings go through toInt, so text with a decimal part throws
                    // NumberFormatException; the distance is the new reading minus the old one.
                    val b = logRetriever.getLogOldOdometer(i).toInt()
                    setDistance = (a - b).toDouble()
                }

                // Then compute for the average, do this for all entries
                val set = setDistance / logRetriever.getLogVolume(i).toDouble()
                // This is the mean of the per-record ratios, not total distance over total volume;
                // a record with a small volume therefore counts as much as a large one. Division
                // by a zero volume gives Infinity, or NaN when the distance is also zero.
                sumOfAverages += set
            }
            // Compute for total average now
            totalAverage = sumOfAverages / lengthOfList
        }

        var fuelAverage = ""
        // Any average that is not above zero, including a negative one from a lower new reading,
        // shows "--.--".
        fuelAverage = if (totalAverage > 0) {
            // The value passes through toFloat before formatting, and String.format without a
            // Locale uses the device locale, so the decimal separator can be a comma.
            String.format("%.2f", totalAverage.toString().toFloat())
        } else {
            "--.--"
        }

        // Format the string with the proper unit
        if (fuelUnit == "Gallons" && distanceUnit == "Miles") {
            // Only the exact pairing of Gallons with Miles gets the short form, for example "15.50
            // mpg".
            fuelAverage += " mpg"
        } else {
            // Any other pairing is shown as distance over fuel unit; with units "km" and "L", 15.5
            // would read "15.50 km/L".
            fuelAverage += " " + distanceUnit + "/" + fuelUnit
        }
        // The text is replaced on every call, so a new onCreate shows fresh values.
        fuelAverage_Textview.setText(fuelAverage)
    }

    /**
     * Offers the three log types and opens the matching entry screen for the vehicle in
     * uniqueName.
     */
    private fun showLogInputDialog() {

        // Show selection dialog box to ask what type of record the user
        // wants to fill
        val options = arrayOf<CharSequence>("Fuel Refill", "Maintenance", "Others")
        val typeDialog =
                AlertDialog.Builder(this)
        typeDialog.setTitle("What do you want to log?")
        // which is the position in options, so the labels double as the "type" extra sent on.
        typeDialog.setItems(options) { _, which ->
            val typeHint = options[which].toString()

            // Maintenance and Others share one entry screen, and only that path also sends
            // "filter" as "none".
            if (typeHint == "Maintenance" || typeHint == "Others"){
                val nextIntent =
                        Intent(this, NewMaintenanceOther::class.java)
                nextIntent.putExtra("nickname", uniqueName)
                nextIntent.putExtra("type", typeHint)
                // "old index" is the text "null", not a null value.
                nextIntent.putExtra("old index", "null")
                nextIntent.putExtra("filter", "none")
                startActivity(nextIntent)
                // This screen is finished, so coming back rebuilds it from the files, and that
                // refreshes the totals.
                finish()
            }else{
                val nextIntent =
                        Intent(this, NewFuelEntry::class.java)
                nextIntent.putExtra("nickname", uniqueName)
                nextIntent.putExtra("type", typeHint)
                nextIntent.putExtra("old index", "null")
                // Fuel Refill goes to its own entry screen with the same nickname, type and "old
                // index" extras.
                startActivity(nextIntent)
                finish()
            }

        }
        val mileageDialog = typeDialog.create()
        mileageDialog.show()
    }

    /**
     * Lets the user pick one of five trends and opens TrendsGraph for this vehicle, closing this
     * screen.
     */
    fun showTrendDialog(){
        // Show selection dialog box to ask which trend the user
        // wants to check
        val options = arrayOf("Yearly Costs Trend", "Monthly Costs Trend", "Fuel Prices Trend",
                "Maintenance Costs Trend", "Other Costs Trend")

        val typeDialog =
                AlertDialog.Builder(this)
        typeDialog.setTitle("Which trends do you want to check?")
        typeDialog.setItems(options) { _, which ->
            val typeHint = options[which]

            val nextIntent =
                    Intent(this, TrendsGraph::class.java)
            nextIntent.putExtra("nickname", uniqueName)
            // The label text itself is the "trend" value, so renaming a label changes what is
            // sent.
            nextIntent.putExtra("trend", typeHint)
            startActivity(nextIntent)
            // As with the log chooser, finishing here means a return builds a fresh summary.
            finish()
        }
        val mileageDialog = typeDialog.create()
        mileageDialog.show()
    }

    /**
     * colorIndex selects from two eleven-entry icon arrays in the same order as color_accentArray,
     * so it must be 0 to 10 or the array access throws. setTheme passes only indexOf results
     * clamped to at least 0, which keeps it in that range.
     */
    fun updateLogo(colorIndex : Int){
        val colorIntArray = arrayOf(
            R.drawable.ic_car_blue_24dp,
            R.drawable.ic_car_brown_24dp,
            R.drawable.ic_car_cyan_24dp,
            R.drawable.ic_car_grey_24dp,
            R.drawable.ic_car_green_24dp,
            R.drawable.ic_car_orange_24dp,
            R.drawable.ic_car_pink_24dp,
            R.drawable.ic_car_purple_24dp,
            R.drawable.ic_car_red_24dp,
            R.drawable.ic_car_teal_24dp,
            R.drawable.ic_car_yellow_24dp
        )

        val colorIntArrayBike = arrayOf(
            R.drawable.ic_motorcycle_blue_24dp,
            R.drawable.ic_motorcycle_brown_24dp,
            R.drawable.ic_motorcycle_cyan_24dp,
            R.drawable.ic_motorcycle_grey_24dp,
            R.drawable.ic_motorcycle_green_24dp,
            R.drawable.ic_motorcycle_orange_24dp,
            R.drawable.ic_motorcycle_pink_24dp,
            R.drawable.ic_motorcycle_purple_24dp,
            R.drawable.ic_motorcycle_red_24dp,
            R.drawable.ic_motorcycle_teal_24dp,
            R.drawable.ic_motorcycle_yellow_24dp
        )

        val data =
                DataEntriesSeparator(filesDir)
        var isMotorcycle = false
        // The body type is compared only when the record loads.
        if (data.isAvailable(uniqueName)) {
            val bikeTypes =
                    arrayOf("Bike Body", "Cruiser", "Off Road", "Standard", "Scooter", "Sports",
                            "Touring")
            // The loop checks indices 1 through 6, Cruiser to Touring; entry 0 is not compared.
            // The isMotorcycle guard stops further comparisons after the first match.
            for (i in 1..6) {
                if (!isMotorcycle) {
                    if (data.getCarBodyType().equals(bikeTypes[i])) {
                        isMotorcycle = true
                    }
                }
            }
        }

        // A record that cannot be loaded leaves isMotorcycle false, so the car icon is shown.
        if (isMotorcycle){
            // The same colorIndex picks the matching colour from the motorcycle set.
            vehicleLogo.setImageDrawable(ContextCompat.getDrawable(applicationContext,
                    colorIntArrayBike[colorIndex]))
        }else{
            vehicleLogo.setImageDrawable(ContextCompat.getDrawable(applicationContext,
                    colorIntArray[colorIndex]))
        }
    }

    /**
     * Builds the odometer entry dialog; the date parts and readers are handed to
     * OdoUpdateClickListener, which runs when Update is pressed.
     */
    fun updateOdo() {
        val monthName = arrayOf("January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December")

        val cal = Calendar.getInstance()
        val year = cal[Calendar.YEAR]
        // Calendar.MONTH is zero-based, January being 0, so it fits monthName's indices directly.
        val month = cal[Calendar.MONTH]
        val day = cal[Calendar.DAY_OF_MONTH]
        // Starts empty and is passed on only inside a holder.
        var readCompileDate = ""

        val readOdometer =
                DataEntriesSeparator(filesDir)
        val testOdometer =
                CheckOdometer()

        var oldOdoOutput = ""
        var odometerHint = ""

        // If the record does not load, the hint stays empty.
        if (readOdometer.isAvailable(uniqueName)) {
            odometerHint = readOdometer.getOdometerValue()
        }

        val updateOdoDialog =
                AlertDialog.Builder(this)
        updateOdoDialog.setTitle("Update")
        updateOdoDialog.setMessage("Enter new odometer value.")

        val odoTyper = EditText(updateOdoDialog.context)
        // The current reading is shown as a hint with a leading space, so the field itself starts
        // empty.
        odoTyper.hint = " $odometerHint"
        // TYPE_CLASS_NUMBER brings up a digits-only keyboard, with no decimal point or sign.
        odoTyper.inputType = InputType.TYPE_CLASS_NUMBER
        // Each value goes into a new Ref holder, so writes through the holders inside the listener
        // never reach these local variables.
        updateOdoDialog.setPositiveButton("Update", OdoUpdateClickListener(this,
                    Ref.ObjectRef<EditText>().apply { element = odoTyper }, Ref.ObjectRef<String>().apply { element = odometerHint },
                    Ref.ObjectRef<String>().apply { element = oldOdoOutput }, Ref.IntRef().apply { element = year },
                    Ref.IntRef().apply { element = month }, Ref.IntRef().apply { element = day },
                    Ref.ObjectRef<String>().apply { element = readCompileDate }, monthName, testOdometer, readOdometer))
        // The cancel button has its own listener, DismissClickListener.
        updateOdoDialog.setNegativeButton("Cancel", DismissClickListener)

        val updateOdoBox = updateOdoDialog.create()
        // The input field is attached to the created dialog before show, so it appears below the
        // message.
        updateOdoBox.setView(odoTyper)
        updateOdoBox.show()
    }

    /**
     * Rewrites the vehicle record with a new odometer value and date, copying every other field
     * from the stored record. Returns false when the record cannot be loaded or when overwrite
     * returns false.
     */
    fun overwriteRecordForOdoUpdate(newOdo: String, newDate: String): Boolean {
        var isSaved = false
        val recoverOdometer =
                DataEntriesSeparator(filesDir)
        if (recoverOdometer.isAvailable(uniqueName)) {

            // Fields are joined with ^ in a fixed order of 15: nickname, odometer, date, then
            // manufacturer through secondary fuel type. For example, a record for "Civic" updated
            // to 12000 begins "Civic^12000^".
            var odoLog = uniqueName + "^"
            odoLog += "$newOdo^"
            odoLog += newDate + "^"
            odoLog += recoverOdometer.getManufacturer().toString() + "^"
            odoLog += recoverOdometer.getModel().toString() + "^"
            odoLog += recoverOdometer.getCarYear().toString() + "^"
            odoLog += recoverOdometer.getRegNumber().toString() + "^"
            odoLog += recoverOdometer.getTransmissionType().toString() + "^"
            odoLog += recoverOdometer.getEngineDisp().toString() + "^"
            odoLog += recoverOdometer.getCarColor().toString() + "^"
            odoLog += recoverOdometer.getCarBodyType().toString() + "^"
            odoLog += recoverOdometer.getFuelUnit().toString() + "^"
            odoLog += recoverOdometer.getDistanceUnit().toString() + "^"
            odoLog += recoverOdometer.getPrimaryFuelType().toString() + "^"
            // The last field also ends with ^ before the newline, so the line holds 15 fields each
            // followed by a caret.
            odoLog += recoverOdometer.getSecondaryFuelType().toString() + "^" + "\n"

            val saveOdoUpdate =
                    SaveFile(filesDir)
            // The saved result is whatever overwrite returns for this nickname.
            isSaved = saveOdoUpdate.overwrite(uniqueName, odoLog)
        }
        return isSaved
    }

    // Reminder if the setting has been enabled
    fun alertBoxForActiveLogs(){
        // Get reminder settings
        var userSetDistance = 0
        // With no settings the reminder distance stays 0, so only entries that are due now or
        // overdue are listed.
        val settingsAvailable = DataEntriesSeparator(filesDir)
        if (settingsAvailable.isSettingsAvailable()) {
            // toInt throws if the stored reminder distance is not whole-number text.
            userSetDistance = settingsAvailable.getSettingsRemindMileage().toInt()
        }

        // Get current odometer only
        val dataEntriesSeparator =
                DataEntriesSeparator(filesDir)
        dataEntriesSeparator.isAvailable(uniqueName) // Need to run this function to access odometer value

        // The current odometer must also be whole-number text, or toInt throws before any log is
        // checked.
        val currentOdometer = dataEntriesSeparator.getOdometerValue().toInt()
        val distanceUnit = dataEntriesSeparator.getDistanceUnit()

        // Check maintenance logs, if has frequency and active, and compare the due odometer
        // (odometer + frequency) to the current odometer to see if the remaining distance is
        // within the reminder distance
        val maintenanceLogs =
                DataEntriesSeparator(filesDir)
        // numberOfLogs, tempOutput and showAlert are shared by the maintenance pass and the others
        // pass, so both feed one message.
        var numberOfLogs = 0
        var tempOutput = ""
        var showAlert = false

        // Do this for maintenance log
        if (maintenanceLogs.isLogAvailable(uniqueName, "Maintenance")) {
            // The list size is read right after the Maintenance check, and every index below
            // refers to that list.
            numberOfLogs = maintenanceLogs.getLogListArray().size
            for (i in 0 until numberOfLogs) {
                val status = maintenanceLogs.getLogStatus(i)
                val frequency = maintenanceLogs.getLogFrequency(i)
                // Only entries marked "active" with a frequency other than "none" are checked;
                // frequency must then be whole-number text.
                if (status == "active" && frequency != "none") {
                    val baseOdometer = maintenanceLogs.getLogOdometer(i).toInt()
                    val setFrequency = frequency.toInt()
                    val dueOdometer = baseOdometer + setFrequency
                    // Example: a base of 10000 and a frequency of 5000 give a due reading of
                    // 15000; at 14200 the difference is 800, which is listed if the reminder
                    // distance is 1000 or more.
                    val difference = dueOdometer - currentOdometer
                    // An overdue entry gives a negative difference, which passes whenever the
                    // reminder distance is 0 or more; it is then shown as a negative "remaining"
                    // distance.
                    if (difference <= userSetDistance) {
                        tempOutput += maintenanceLogs.getLogDate(i) + "\n" +
                                maintenanceLogs.getLogType(i) + "\nremaining " +
                                difference + " " + distanceUnit + "\n\n"
                        // Each match adds its date, type and remaining distance, followed by a
                        // blank line.
                        showAlert = true
                    }
                }
            }
        }

        // Do this for others log
        val otherLogs =
                DataEntriesSeparator(filesDir)
        // Same check for Others entries, which are added after any maintenance entries.
        if (otherLogs.isLogAvailable(uniqueName, "Others")) {
            numberOfLogs = otherLogs.getLogListArray().size
            for (i in 0 until numberOfLogs) {
                val status = otherLogs.getLogStatus(i)
                val frequency = otherLogs.getLogFrequency(i)
                if (status == "active" && frequency != "none") {
                    val baseOdometer = otherLogs.getLogOdometer(i).toInt()
                    val setFrequency = frequency.toInt()
                    val dueOdometer = baseOdometer + setFrequency
                    val difference = dueOdometer - currentOdometer
                    if (difference <= userSetDistance) {
                        tempOutput += otherLogs.getLogDate(i) + "\n" +
                                otherLogs.getLogType(i) + "\nremaining " +
                                difference + " " + distanceUnit + "\n\n"
                        showAlert = true
                    }
                }
            }
        }

        // One dialog lists every due entry from both passes; nothing is shown when none match.
        if (showAlert) {
            // Show alert dialog that tells the user certain log items are due
            val alertDialog =
                    AlertDialog.Builder(this)
            alertDialog.setTitle("Work that needs replacing!")
            alertDialog.setMessage(tempOutput)
            // Pressing OK only closes the dialog through AlertBoxNoOpListener.
            alertDialog.setPositiveButton("OK", AlertBoxNoOpListener)
            val cautionDialog = alertDialog.create()
            cautionDialog.show()
        }
    }

    /**
     * Back starts MainActivity and finishes this one instead of returning through the back stack.
     * Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Go back to main activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens a new MainActivity and closes this screen.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // Returning true for Back consumes the key, so the default back handling does not also
        // run.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    // Set general theme; tinting the background, buttons, and their respective texts
    fun setTheme(){
        // Everything below runs only when settings exist; without them the layout colours stay and
        // updateLogo is never called, so the layout's own vehicle image remains.
        val settingsRetriever =
                DataEntriesSeparator(filesDir)
        if (settingsRetriever.isSettingsAvailable()) {
            currentTheme = settingsRetriever.getSettingsMainTheme()
            val colorTheme = settingsRetriever.getSettingsColorTheme()
            val accentTheme = settingsRetriever.getSettingsAccentTheme()
            // These three arrays and color_accentArray must keep the same order and length; one
            // index picks the base, dark and light shade of a colour.
            val colorIntArray = arrayOf(
                R.color.Blue,
                R.color.Brown,
                R.color.Cyan,
                R.color.Grey,
                R.color.Green,
                R.color.Orange,
                R.color.Pink,
                R.color.Purple,
                R.color.Red,
                R.color.Teal,
                R.color.Yellow
            )
            val darkerColorIntArray = arrayOf(
                R.color.BlueDark,
                R.color.BrownDark,
                R.color.CyanDark,
                R.color.GreyDark,
                R.color.GreenDark,
                R.color.OrangeDark,
                R.color.PinkDark,
                R.color.PurpleDark,
                R.color.RedDark,
                R.color.TealDark,
                R.color.YellowDark
            )
            val lighterColorIntArray = arrayOf(
                R.color.BlueLight,
                R.color.BrownLight,
                R.color.CyanLight,
                R.color.GreyLight,
                R.color.GreenLight,
                R.color.OrangeLight,
                R.color.PinkLight,
                R.color.PurpleLight,
                R.color.RedLight,
                R.color.TealLight,
                R.color.YellowLight
            )

            // Check if theme is Light
            if (currentTheme == "Light") {
                // Light mode uses a white background with black text and white-icon drawables.
                theme.applyStyle(R.style.AppTheme, true)

                // Set the theme
                layout.setBackgroundColor(Color.WHITE)

                // Set Buttons text color to light mode
                detailBtn.setTextColor(Color.WHITE)
                // White button text relies on the accent tint applied further down for contrast.
                updateBtn.setTextColor(Color.WHITE)
                recordBtn.setTextColor(Color.WHITE)
                trendBtn.setTextColor(Color.WHITE)

                // Set textviews to light mode
                carNickName_Textview.setTextColor(Color.BLACK)
                carManufacturer_Textview.setTextColor(Color.BLACK)
                carModel_Textview.setTextColor(Color.BLACK)
                odometerValue_Textview.setTextColor(Color.BLACK)
                odoDate_Textview.setTextColor(Color.BLACK)
                fuelAverage_Textview.setTextColor(Color.BLACK)
                maintenanceCosts_Textview.setTextColor(Color.BLACK)
                fuelCosts_Textview.setTextColor(Color.BLACK)
                otherCosts_Textview.setTextColor(Color.BLACK)
                totalCosts_Textview.setTextColor(Color.BLACK)
                carYear_Textview.setTextColor(Color.BLACK)

                // Change button drawable colors
                var img = resources
                        .getDrawable(R.drawable.ic_keyboard_white_24dp)
                // setCompoundDrawables draws nothing unless the drawable's bounds are set first,
                // so each icon is given its intrinsic size.
                val h = img.intrinsicHeight
                val w = img.intrinsicWidth
                img.setBounds(0, 0, w, h)
                updateBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_assessment_white_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                detailBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_history_white_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                recordBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_trending_white_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                trendBtn.setCompoundDrawables(img, null, null, null)

                // Add color to detail plus button
                findViewById<FloatingActionButton>(R.id.fab).setColorFilter(Color.WHITE)
            }

            // Check if theme is Dark
            if (currentTheme == "Dark") {
                // Dark mode uses a dark grey background (50, 50, 50) and the same grey for button
                // text and icons.
                theme.applyStyle(R.style.Theme_AppCompat, true)

                // Set the theme
                layout.setBackgroundColor(Color.rgb(50, 50, 50))

                // Set Buttons text color to dark mode
                detailBtn.setTextColor(Color.rgb(50, 50, 50))
                updateBtn.setTextColor(Color.rgb(50, 50, 50))
                recordBtn.setTextColor(Color.rgb(50, 50, 50))
                trendBtn.setTextColor(Color.rgb(50, 50, 50))

                // Set textview to dark mode
                carNickName_Textview.setTextColor(Color.WHITE)
                carManufacturer_Textview.setTextColor(Color.WHITE)
                carModel_Textview.setTextColor(Color.WHITE)
                odometerValue_Textview.setTextColor(Color.WHITE)
                odoDate_Textview.setTextColor(Color.WHITE)
                fuelAverage_Textview.setTextColor(Color.WHITE)
                maintenanceCosts_Textview.setTextColor(Color.WHITE)
                fuelCosts_Textview.setTextColor(Color.WHITE)
                otherCosts_Textview.setTextColor(Color.WHITE)
                totalCosts_Textview.setTextColor(Color.WHITE)
                carYear_Textview.setTextColor(Color.WHITE)

                // Change button drawable colors
                var img = resources
                        .getDrawable(R.drawable.ic_keyboard_dark_24dp)
                val h = img.intrinsicHeight
                val w = img.intrinsicWidth
                img.setBounds(0, 0, w, h)
                updateBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_assessment_dark_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                detailBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_history_dark_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                recordBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_trending_dark_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                trendBtn.setCompoundDrawables(img, null, null, null)

                // Add color to detail plus button
                findViewById<FloatingActionButton>(R.id.fab).setColorFilter(Color.rgb(50, 50, 50))

            }

            // Check if theme is Amoled
            if (currentTheme == "Amoled") {
                // Amoled uses pure black for the background, button text and icons.
                theme.applyStyle(R.style.Theme_AppCompat, true)

                // Set the theme
                layout.setBackgroundColor(Color.BLACK)

                // Set Buttons text color to dark mode
                detailBtn.setTextColor(Color.BLACK)
                updateBtn.setTextColor(Color.BLACK)
                recordBtn.setTextColor(Color.BLACK)
                trendBtn.setTextColor(Color.BLACK)

                // Set textview to dark mode
                carNickName_Textview.setTextColor(Color.WHITE)
                carManufacturer_Textview.setTextColor(Color.WHITE)
                carModel_Textview.setTextColor(Color.WHITE)
                odometerValue_Textview.setTextColor(Color.WHITE)
                odoDate_Textview.setTextColor(Color.WHITE)
                fuelAverage_Textview.setTextColor(Color.WHITE)
                maintenanceCosts_Textview.setTextColor(Color.WHITE)
                fuelCosts_Textview.setTextColor(Color.WHITE)
                otherCosts_Textview.setTextColor(Color.WHITE)
                totalCosts_Textview.setTextColor(Color.WHITE)
                carYear_Textview.setTextColor(Color.WHITE)

                // Change button drawable colors
                var img = resources
                        .getDrawable(R.drawable.ic_keyboard_black_24dp)
                val h = img.intrinsicHeight
                val w = img.intrinsicWidth
                img.setBounds(0, 0, w, h)
                updateBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_assessment_black_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                detailBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_history_black_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                recordBtn.setCompoundDrawables(img, null, null, null)
                img = resources
                        .getDrawable(R.drawable.ic_trending_black_24dp)
                img.setBounds(
                        0, 0, img
                        .intrinsicWidth, img.intrinsicHeight
                )
                trendBtn.setCompoundDrawables(img, null, null, null)

                // Add color to detail plus button
                findViewById<FloatingActionButton>(R.id.fab).setColorFilter(Color.BLACK)
            }

            // Pick color for text, actionbar, and status bar
            var selectedPosition = color_accentArray.indexOf(colorTheme)
            // A stored colour name not found in color_accentArray falls back to index 0, Blue.
            if (selectedPosition < 0) {
                selectedPosition = 0
            }

            // Set color for header texts
            economyLabel.setTextColor(resources.getColor(lighterColorIntArray[selectedPosition]))
            // The section labels use the lighter shade of the main colour.
            odoLabel.setTextColor(resources.getColor(lighterColorIntArray[selectedPosition]))
            dateLabel.setTextColor(resources.getColor(lighterColorIntArray[selectedPosition]))
            mainCostLabel.setTextColor(resources.getColor(lighterColorIntArray[selectedPosition]))
            totalCostLabel.setTextColor(resources.getColor(lighterColorIntArray[selectedPosition]))
            fuelCostLabel.setTextColor(resources.getColor(lighterColorIntArray[selectedPosition]))
            otherCostLabel.setTextColor(resources.getColor(lighterColorIntArray[selectedPosition]))

            // Add color to detail plus button
            findViewById<FloatingActionButton>(R.id.fab).setRippleColor(resources.getColor(
                lighterColorIntArray[selectedPosition]))

            // Set the proper color of action bar
            val colorDrawable = ColorDrawable(resources.getColor(colorIntArray[selectedPosition]))
            // The toolbar set at the start of onCreate supplies this action bar; without that the
            // !! would throw.
            supportActionBar!!.setBackgroundDrawable(colorDrawable)

            // Set status bar color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The window must draw system bar backgrounds for statusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = resources.getColor(darkerColorIntArray[selectedPosition])
            }

            // Set button background tinting
            var accentPosition = color_accentArray.indexOf(accentTheme)
            // The accent falls back to Blue the same way the main colour does.
            if (accentPosition < 0) {
                accentPosition = 0
            }

            // Tint buttons background
            detailBtn.setBackgroundTintList(ContextCompat
                    .getColorStateList(applicationContext,
                            lighterColorIntArray[accentPosition]))
            updateBtn.setBackgroundTintList(ContextCompat
                    .getColorStateList(applicationContext,
                            lighterColorIntArray[accentPosition]))
            recordBtn.setBackgroundTintList(ContextCompat
                    .getColorStateList(applicationContext,
                            lighterColorIntArray[accentPosition]))
            trendBtn.setBackgroundTintList(ContextCompat
                .getColorStateList(applicationContext,
                    lighterColorIntArray[accentPosition]))

            // The vehicle image follows the accent colour, not the main colour, and updateLogo
            // reads the record again to choose a car or a motorcycle.
            updateLogo(accentPosition)

            // Change plus button color
            findViewById<FloatingActionButton>(R.id.fab).setBackgroundTintList(ColorStateList.valueOf(resources.
            getColor(lighterColorIntArray[accentPosition])))
        }
    }
}
