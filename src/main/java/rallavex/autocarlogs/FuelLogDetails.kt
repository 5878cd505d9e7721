/*
 * Shows the details of one saved fuel log entry for a car. onCreate binds every view, reads the
 * "nickname", "type" and "position" extras, then calls setScreen to fill in the values and
 * setTheme to apply colours. Both steps read data from DataEntriesSeparator objects built on the
 * app's filesDir. Every lateinit view and both view arrays must be assigned before either step
 * runs. Pressing back reopens LogView with the same nickname and type.
 */
package rallavex.autocarlogs

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

/**
 * A screen that only displays values; it writes nothing to the stored logs or settings.
 */
class FuelLogDetails : AppCompatActivity() {

    lateinit var mAdView : AdView
    lateinit var dateTextView : TextView
    lateinit var odoTypeOutputTextView : TextView
    lateinit var noteTextView : TextView
    lateinit var averageTextView : TextView
    lateinit var volumeTextView : TextView
    lateinit var priceTextView : TextView
    lateinit var totalCostTextView : TextView
    lateinit var distanceTextView : TextView
    lateinit var fuelTypeTextView : TextView
    lateinit var oldOdoLabel : TextView
    lateinit var oldOdoOutput : TextView
    lateinit var newOdoLabel : TextView
    lateinit var newOdoOutput : TextView
    lateinit var fuelLabelMain : TextView
    lateinit var dateLabel : TextView
    lateinit var odoTypeOutputLabel : TextView
    lateinit var noteLabel : TextView
    lateinit var averageLabel : TextView
    lateinit var volumeLabel : TextView
    lateinit var priceLabel : TextView
    lateinit var totalCostLabel : TextView
    lateinit var distanceLabel : TextView
    lateinit var fuelTypeLabel : TextView
    lateinit var layout : ConstraintLayout

    /**
     * Value views, plus the fuelLabelMain heading, all recoloured black or white by setTheme
     * depending on the main theme.
     */
    lateinit var textArray: Array<TextView>
    /**
     * Label views, all recoloured with the light shade of the chosen accent colour.
     */
    lateinit var textLabelArray: Array<TextView>
    var currentTheme = "Light"
    /**
     * The order must match the three resource lists in setTheme entry by entry, because the index
     * of the matching name picks a colour from each list.
     */
    val color_accentArray = arrayOf("Blue", "Brown", "Cyan", "Grey", "Green", "Orange", "Pink", "Purple", "Red", "Teal", "Yellow")

    // variables
    var carName : String = ""
    var typeOfEntry = ""
    /**
     * Falls back to 0 when the "position" extra is missing, which selects the first log after
     * sorting.
     */
    var indexPosition = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fuel_log_details)

        // ads
        MobileAds.initialize(this) { }
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)


        // references
        dateTextView        = findViewById(R.id.dateDisplay)
        odoTypeOutputTextView = findViewById(R.id.odoTypeDisplay)
        noteTextView        = findViewById(R.id.noteDisplay)
        averageTextView     = findViewById(R.id.averageDisplay)
        volumeTextView      = findViewById(R.id.volumeDisplay)
        priceTextView       = findViewById(R.id.priceDisplay)
        totalCostTextView   = findViewById(R.id.totalCostDisplay)
        distanceTextView    = findViewById(R.id.odoValueDisplay)
        fuelTypeTextView    = findViewById(R.id.fuelTypeDisplay)
        oldOdoLabel         = findViewById(R.id.oldOdoLabel)
        oldOdoOutput        = findViewById(R.id.oldOdoDisplay)
        newOdoLabel         = findViewById(R.id.newOdoLabel)
        newOdoOutput        = findViewById(R.id.newOdoDisplay)
        fuelLabelMain       = findViewById(R.id.fuelLabel)
        dateLabel           = findViewById(R.id.dateLabel)
        odoTypeOutputLabel    = findViewById(R.id.odoTypeLabel)
        noteLabel           = findViewById(R.id.noteLabel)
        averageLabel        = findViewById(R.id.averageLabel)
        volumeLabel         = findViewById(R.id.volumeLabel)
        priceLabel          = findViewById(R.id.priceLabel)
        totalCostLabel      = findViewById(R.id.totalCostLabel)
        distanceLabel       = findViewById(R.id.odoValueLabel)
        fuelTypeLabel       = findViewById(R.id.fuelTypeLabel)

        // scrollable fuel notes
        noteTextView.movementMethod = ScrollingMovementMethod()


        // get text and label list
        textArray = arrayOf(dateTextView, odoTypeOutputTextView, noteTextView, averageTextView, volumeTextView, priceTextView, totalCostTextView, distanceTextView, fuelTypeTextView, oldOdoOutput, newOdoOutput, fuelLabelMain)
        // Built only after every findViewById call above, because setTheme loops over these
        // arrays.
        textLabelArray = arrayOf(oldOdoLabel, newOdoLabel, dateLabel, odoTypeOutputLabel, noteLabel, averageLabel, volumeLabel, priceLabel, totalCostLabel, distanceLabel, fuelTypeLabel)

        // get layout element to change
        layout              = findViewById(R.id.backgroundLayout)

        // pass data
        carName             = intent.getStringExtra("nickname")!!
        typeOfEntry         = intent.getStringExtra("type")!!
        indexPosition       = intent.getIntExtra("position", 0)

        // setScreen has to come before setTheme here, and both need layout and the arrays assigned
        // first.
        setScreen()
        setTheme()
    }

    fun setScreen() {
        val maker = EasyValueMaker()
        // settings values
        val settings                    = DataEntriesSeparator(this.filesDir)
        val settingsCurrency            : String
        // With no settings the currency is empty, so prices print with a leading space, such as "
        // 12.00".
        settingsCurrency                = if(settings.isSettingsAvailable())
            settings.getSettingsCurrency() else ""

        val units                   = DataEntriesSeparator(this.filesDir)
        // Called on this instance before getFuelUnit and getDistanceUnit read from it.
        units.isAvailable(carName)
        val fuelUnit                = units.getFuelUnit()
        val distanceUnit            = units.getDistanceUnit()

        val logs = DataEntriesSeparator(this.filesDir)
        // The logs are loaded and then sorted before any lookup, so indexPosition counts positions
        // in the sorted order, not in the order the entries were saved.
        logs.isLogAvailable(carName, typeOfEntry)
        logs.sortAllLogs()

        // outputs
        dateTextView.text = logs.getLogDate(indexPosition)
        odoTypeOutputTextView.text = logs.getLogType(indexPosition)
        // A "|" stored in a note is shown as a line break.
        noteTextView.text = logs.getLogNote(indexPosition).replace("|", "\n")
        volumeTextView.text =  "${maker.returnCost(logs.getLogVolume(indexPosition))} $fuelUnit"
        priceTextView.text = "$settingsCurrency ${maker.returnCost(logs.getLogCostPerVolume(indexPosition))}"
        totalCostTextView.text = "$settingsCurrency ${maker.returnCost(logs.getLogCost(indexPosition))}"
        fuelTypeTextView.text = logs.getLogFuelType(indexPosition)

        // distance travelled
        var totalDistance = logs.getLogOdometer(indexPosition)

        // conditions
        if (logs.getLogType(indexPosition) == "Tripmeter")
        {
            distanceTextView.text = "${logs.getLogOdometer(indexPosition)} $distanceUnit"

            // show distances
            oldOdoLabel.visibility = View.VISIBLE
            oldOdoOutput.visibility = View.VISIBLE
            newOdoOutput.visibility = View.VISIBLE
            newOdoLabel.visibility = View.VISIBLE

            // calculate new odometer
            val oldOdo = logs.getLogOldOdometer(indexPosition)
            val tripDistance = logs.getLogOdometer(indexPosition)
            oldOdoOutput.text = "${maker.returnOdo(oldOdo)} $distanceUnit"
            // toInt throws NumberFormatException if either stored value is not a plain integer
            // string, such as "12000.5".
            newOdoOutput.text = "${maker.returnOdo((tripDistance.toInt() + oldOdo.toInt()).toString())} $distanceUnit"

            distanceTextView.text = "${maker.returnOdo(totalDistance)} $distanceUnit"
        }
        else
        {
            // In this branch the stored value is the full odometer reading, so the distance is the
            // new reading minus the old one, e.g. 12350 - 12000 = 350.
            oldOdoLabel.visibility = View.VISIBLE
            oldOdoOutput.visibility = View.VISIBLE
            newOdoOutput.visibility = View.VISIBLE
            newOdoLabel.visibility = View.VISIBLE

            // calculate new odo

            val oldOdo          = logs.getLogOldOdometer(indexPosition)
            val newOdo          = logs.getLogOdometer(indexPosition)
            oldOdoOutput.text   = "${maker.returnOdo(oldOdo)} $distanceUnit"
            newOdoOutput.text   = "${maker.returnOdo(newOdo)} $distanceUnit"

            totalDistance = (newOdo.toInt() - oldOdo.toInt()).toString()
            distanceTextView.text   = "${maker.returnOdo(totalDistance)} $distanceUnit"
        }

        // get average by dividing total distance travelled and volume of fuel refuelled
        val average = (totalDistance.toDouble() / logs.getLogVolume(indexPosition).toDouble()).toString()
        // String.format uses the device's default locale, so the decimal separator may be a comma.
        val avg = String.format("%.2f", average.toFloat()) // rounded to 2 decimal places
        // Only the exact pair "Gallons" and "Miles" is shortened to "mpg"; every other pair prints
        // as "distanceUnit/fuelUnit".
        if (fuelUnit == "Gallons" && distanceUnit == "Miles")
        {
            averageTextView.text = "$avg mpg"
        }
        else
        {
            averageTextView.text = "$avg $distanceUnit/$fuelUnit"
        }

    }

    /**
     * Back starts a new LogView with the nickname and type but no position, then finishes this
     * activity so it is not left on the stack. All other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // extra data
        val name : String = this.carName
        val entryType : String = this.typeOfEntry
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            val loadActivity = Intent(this, LogView::class.java)
            loadActivity.putExtra("nickname", name)
            loadActivity.putExtra("type", entryType)
            startActivity(loadActivity)

            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Does nothing at all when no settings are available, so the layout keeps the colours defined
     * in its XML.
     */
    fun setTheme() {

        // get theme
        val settings = DataEntriesSeparator(this.filesDir)
        if(settings.isSettingsAvailable()) {
            currentTheme = settings.getSettingsMainTheme()

            val settingsColorTheme    = settings.getSettingsColorTheme()
            settings.getSettingsAccentTheme()

            // constants
            val accentColorArray        = listOf(R.color.Blue,R.color.Brown,R.color.Cyan,R.color.Grey,R.color.Green,R.color.Orange,R.color.Pink,R.color.Purple,R.color.Red,R.color.Teal,R.color.Yellow)
            val darkColorStatusBarArray = listOf(R.color.BlueDark,R.color.BrownDark,R.color.CyanDark,R.color.GreyDark,R.color.GreenDark,R.color.OrangeDark,R.color.PinkDark,R.color.PurpleDark,R.color.RedDark,R.color.TealDark,R.color.YellowDark)
            val lightColorTextArray    = listOf(R.color.BlueLight,R.color.BrownLight,R.color.CyanLight,R.color.GreyLight,R.color.GreenLight,R.color.OrangeLight,R.color.PinkLight,R.color.PurpleLight,R.color.RedLight,R.color.TealLight,R.color.YellowLight)


            // set theme
            if (currentTheme == "Light") {
                theme.applyStyle(R.style.AppTheme, true)
                layout.setBackgroundColor(Color.WHITE)

                for (x in 0 until textArray.size) {
                    textArray[x].setTextColor(Color.BLACK)
                }
            }
            if (currentTheme == "Dark") {
                theme.applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.rgb(50, 50, 50))

                for (x in 0 until textArray.size) {
                    textArray[x].setTextColor(Color.WHITE)
                }
            }
            if (currentTheme == "Amoled") {
                theme.applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.BLACK)

                for (x in 0 until textArray.size) {
                    textArray[x].setTextColor(Color.WHITE)
                }
            }

            // Get accent theme
            var x = 0
            while (x < color_accentArray.size) {
                if (settingsColorTheme == color_accentArray[x]) {
                    break
                }
                x++
            }
            // unknown accent falls back to the first colour
            if (x >= color_accentArray.size) {
                x = 0
            }
            for (y in 0 until textLabelArray.size) {
                // Resources.getColor(int) without a theme argument is deprecated on newer API
                // levels but still returns the colour.
                textLabelArray[y].setTextColor(this.resources.getColor(lightColorTextArray[x]))
            }
            // The !! throws if the activity's theme provides no support action bar.
            this.supportActionBar!!.setBackgroundDrawable(
                ColorDrawable(
                    this.resources.getColor(
                        accentColorArray[x]
                    )
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This flag must be set for the statusBarColor assignment below to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                // Update the status bar color to a darker shade for devices running Android 5.0 and beyond.
                window.statusBarColor = this.resources.getColor(darkColorStatusBarArray[x])
            }

        }

    }
}
