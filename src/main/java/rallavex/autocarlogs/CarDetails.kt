/*
 * Shows one vehicle's stored details, summed costs and average fuel economy, and colors the screen
 * from the saved settings. onCreate binds every view and reads the vehicle nickname from the
 * launching intent. It then calls setScreenDetails, which fills the value fields and runs
 * setCostsDetails and setFuelEconomy, and finally setTheme, which sets colors and ends by choosing
 * the vehicle icon through updateLogo. Each of these methods builds its own DataEntriesSeparator
 * over filesDir, picks an entry or log with isAvailable, isLogAvailable or isSettingsAvailable,
 * and then reads getters from that same instance. Pressing Back returns to OverviewDisplay with
 * the same nickname.
 */
package rallavex.autocarlogs

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.util.Locale

class CarDetails : AppCompatActivity() {
    /**
     * Replaced by the saved main theme in setTheme and compared only there; only the values
     * "Light", "Dark" and "Amoled" change the background and text colors.
     */
    var currentTheme = "Light"

    lateinit var carNickName_Textview:TextView
    lateinit var carManufacturer_Textview:TextView
    lateinit var carModel_Textview:TextView
    lateinit var odometerValue_Textview:TextView
    lateinit var carYear_Textview:TextView
    lateinit var carBody_Textview:TextView
    lateinit var carColor_Textview:TextView
    lateinit var regNum_Textview:TextView
    lateinit var carEngine_Textview:TextView
    lateinit var fuel1_Textview:TextView
    lateinit var fuel2_Textview:TextView
    lateinit var fuelUnit_Textview:TextView
    lateinit var distanceUnit_Textview:TextView
    lateinit var transmission_Textview:TextView
    lateinit var maintenanceCosts_Textview:TextView
    lateinit var fuelCosts_Textview:TextView
    lateinit var otherCosts_Textview:TextView
    lateinit var totalCosts_Textview:TextView
    lateinit var fuelAverage_Textview:TextView
    lateinit var layout:ConstraintLayout
    lateinit var vehicleLogo:ImageView
    lateinit var mAdView: AdView

    //Label
    lateinit var odometerValue_Label:TextView
    lateinit var carYear_Label:TextView
    lateinit var carBody_Label:TextView
    lateinit var carColor_Label:TextView
    lateinit var regNum_Label:TextView
    lateinit var carEngine_Label:TextView
    lateinit var fuel1_Label:TextView
    lateinit var fuel2_Label:TextView
    lateinit var fuelUnit_Label:TextView
    lateinit var distanceUnit_Label:TextView
    lateinit var transmission_Label:TextView
    lateinit var fuelAverage_Label:TextView
    lateinit var maintenanceCosts_Label:TextView
    lateinit var fuelCosts_Label:TextView
    lateinit var otherCosts_Label:TextView
    lateinit var totalCosts_Label:TextView

    /**
     * Color names matched against the saved color and accent settings. A name's position is the
     * index used in the color resource arrays in setTheme and in the icon arrays in updateLogo, so
     * all of those must list colors in this order.
     */
    val color_accentArray = arrayOf(
        "Blue",
        "Brown",
        "Cyan",
        "Grey",
        "Green",
        "Orange",
        "Pink",
        "Purple",
        "Red",
        "Teal",
        "Yellow"
    )

    /**
     * Nickname from the launching intent; every lookup in this class and the extra passed back to
     * OverviewDisplay use it.
     */
    lateinit var uniqueName:String

    /**
     * Filled in onCreate and recolored as groups in setTheme: value views turn black or white with
     * the main theme, and label views take the accent color.
     */
    lateinit var textArray:Array<TextView>
    lateinit var textLabelArray:Array<TextView>

    /**
     * Formatter used for the odometer text; setCostsDetails makes its own local one.
     */
    val commaAdder = EasyValueMaker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_details)

        // Ads are initialized before the banner request is built and loaded; the empty lambda
        // ignores the initialization result.
        MobileAds.initialize(this) {}

        // Load Banner Ads here
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        carNickName_Textview = findViewById(R.id.carNickNameDisplay)
        carManufacturer_Textview = findViewById(R.id.manufacturerDisplay)
        carModel_Textview = findViewById(R.id.modelDisplay)
        odometerValue_Textview = findViewById(R.id.odoTypeDisplay)
        carYear_Textview = findViewById(R.id.yearDisplay)
        carBody_Textview = findViewById(R.id.bodyDisplay)
        carColor_Textview = findViewById(R.id.colorDisplay)
        regNum_Textview = findViewById(R.id.regDisplay)
        carEngine_Textview = findViewById(R.id.engineDisplay)
        fuel1_Textview = findViewById(R.id.fuel1Display)
        fuel2_Textview = findViewById(R.id.fuel2Display)
        fuelUnit_Textview = findViewById(R.id.fuelUnitDisplay)
        distanceUnit_Textview = findViewById(R.id.distanceUnitDisplay)
        transmission_Textview = findViewById(R.id.transmissionDisplay)
        maintenanceCosts_Textview = findViewById(R.id.mainCostDisplay)
        fuelCosts_Textview = findViewById(R.id.refuelCosts)
        otherCosts_Textview = findViewById(R.id.otherCosts)
        totalCosts_Textview = findViewById(R.id.totalCosts)
        fuelAverage_Textview = findViewById(R.id.economyDisplay)
        layout = findViewById(R.id.backgroundLayout)

        //Label
        odometerValue_Label = findViewById(R.id.odoLabel)
        carYear_Label = findViewById(R.id.yearLabel)
        carBody_Label = findViewById(R.id.bodyLabel)
        carColor_Label = findViewById(R.id.colorLabel)
        regNum_Label = findViewById(R.id.regLabel)
        carEngine_Label = findViewById(R.id.engineLabel)
        fuel1_Label = findViewById(R.id.fuel1Label)
        fuel2_Label = findViewById(R.id.fuel2Label)
        fuelUnit_Label = findViewById(R.id.fuelUnitLabel)
        distanceUnit_Label = findViewById(R.id.distanceUnitLabel)
        transmission_Label = findViewById(R.id.transmissionLabel)
        fuelAverage_Label= findViewById(R.id.economyLabel)
        maintenanceCosts_Label = findViewById(R.id.costLabel1)
        fuelCosts_Label = findViewById(R.id.costLabel2)
        otherCosts_Label = findViewById(R.id.costLabel3)
        totalCosts_Label = findViewById(R.id.costLabel4)

        vehicleLogo = findViewById(R.id.vehicleImage)

        // Also holds the nickname, manufacturer and model views, which have no matching label, so
        // this array is longer than textLabelArray.
        textArray = arrayOf(
            carNickName_Textview,
            carManufacturer_Textview,
            carModel_Textview,
            odometerValue_Textview,
            carYear_Textview,
            carBody_Textview,
            carColor_Textview,
            regNum_Textview,
            carEngine_Textview,
            fuel1_Textview,
            fuel2_Textview,
            fuelUnit_Textview,
            distanceUnit_Textview,
            transmission_Textview,
            fuelAverage_Textview,
            maintenanceCosts_Textview,
            fuelCosts_Textview,
            otherCosts_Textview,
            totalCosts_Textview
        )

        // These labels take the accent color from colorTheme instead of the black or white used
        // for values.
        textLabelArray = arrayOf(
            odometerValue_Label,
            carYear_Label,
            carBody_Label,
            carColor_Label,
            regNum_Label,
            carEngine_Label,
            fuel1_Label,
            fuel2_Label,
            fuelUnit_Label,
            distanceUnit_Label,
            transmission_Label,
            fuelAverage_Label,
            maintenanceCosts_Label,
            fuelCosts_Label,
            otherCosts_Label,
            totalCosts_Label
        )

        // getStringExtra returns null when the extra is absent, and toString then yields the text
        // "null", which is used as the nickname.
        uniqueName = intent.getStringExtra("nickname").toString()

        // Must run after all views and both arrays are assigned. setScreenDetails writes to the
        // views, and setTheme loops over textArray and textLabelArray and calls updateLogo, which
        // reads uniqueName.
        setScreenDetails()
        setTheme()
    }

    fun setScreenDetails() {
        //Getting nickName, model and year details
        val path = this.filesDir
        val dataSeparator = DataEntriesSeparator(path)
        // The getters below are read only after isAvailable accepted uniqueName on this instance;
        // otherwise no field, cost or economy value is set and only the toast shows.
        if (dataSeparator.isAvailable(uniqueName)) {
            carNickName_Textview.text = uniqueName
            carManufacturer_Textview.text = dataSeparator.getManufacturer()
            carModel_Textview.text = dataSeparator.getModel()
            carYear_Textview.text = dataSeparator.getCarYear()
            carBody_Textview.text = dataSeparator.getCarBodyType()
            carColor_Textview.text = dataSeparator.getCarColor()
            regNum_Textview.text = dataSeparator.getRegNumber()
            transmission_Textview.text = dataSeparator.getTransmissionType()
            carEngine_Textview.text = dataSeparator.getEngineDisp()
            fuel1_Textview.text = dataSeparator.getPrimaryFuelType()
            fuel2_Textview.text = dataSeparator.getSecondaryFuelType()
            fuelUnit_Textview.text = dataSeparator.getFuelUnit()
            distanceUnit_Textview.text = dataSeparator.getDistanceUnit()
            // Joins returnOdo's text for the reading, a space and the distance unit, so a unit of
            // Km ends the text with " Km".
            odometerValue_Textview.text = "${commaAdder.returnOdo(dataSeparator.getOdometerValue())} ${dataSeparator.getDistanceUnit()}"

            // Both helpers build their own separators and look the vehicle up again by uniqueName,
            // and they run only for a vehicle that was found here.
            setCostsDetails()
            setFuelEconomy()
        } else
            Toast.makeText(this, "Loading failed!", Toast.LENGTH_SHORT).show()
    }

    fun setCostsDetails(){
        //Getting and setting costs
        val path = this.filesDir
        val settingsSeparator = DataEntriesSeparator(path)
        // Stays empty when no settings exist, so each cost text then begins with a space.
        var currency = ""

        if (settingsSeparator.isSettingsAvailable())
            currency = settingsSeparator.getSettingsCurrency()

        var maintenanceTotal = 0.0
        // The same instance is reused for all three categories; each loop reads getLogListArray
        // and getLogCost right after the isLogAvailable call for its category. A category whose
        // check fails adds nothing and stays 0.0.
        val dataSeparator = DataEntriesSeparator(path)
        if (dataSeparator.isLogAvailable(uniqueName, "Maintenance")) {
            val arraySize = dataSeparator.getLogListArray().size
            for (i in 0 until arraySize) {
                maintenanceTotal += dataSeparator.getLogCost(i).toDouble()
            }
        }

        var fuelTotal = 0.0
        if (dataSeparator.isLogAvailable(uniqueName, "Fuel Refill")){
            val arraySize = dataSeparator.getLogListArray().size
            for (i in 0 until arraySize) {
                fuelTotal += dataSeparator.getLogCost(i).toDouble()
            }
        }

        var otherTotal = 0.0
        if (dataSeparator.isLogAvailable(uniqueName, "Others")){
            val arraySize = dataSeparator.getLogListArray().size
            for (i in 0 until arraySize) {
                otherTotal += dataSeparator.getLogCost(i).toDouble()
            }
        }

        val commaAdder = EasyValueMaker()
        // Worked example: 120.5 maintenance, 80 fuel and 0 other give a total of 200.5, formatted
        // as "200.50". Locale.US keeps a dot as the decimal separator in the text handed to
        // returnCost.
        val totalTotal = maintenanceTotal + fuelTotal + otherTotal
        val maintenance = "%.2f".format(Locale.US, maintenanceTotal)
        maintenanceCosts_Textview.text = "$currency ${commaAdder.returnCost(maintenance)}"
        val other = "%.2f".format(Locale.US, otherTotal)
        otherCosts_Textview.text = "$currency ${commaAdder.returnCost(other)}"
        val fuel = "%.2f".format(Locale.US, fuelTotal)
        fuelCosts_Textview.text = "$currency ${commaAdder.returnCost(fuel)}"
        val totals = "%.2f".format(Locale.US, totalTotal)
        totalCosts_Textview.text = "$currency ${commaAdder.returnCost(totals)}"
    }

    fun setFuelEconomy(){
        //Getting and setting Fuel Economy
        val path = this.filesDir
        val dataSeparator = DataEntriesSeparator(path)
        // Called to select the vehicle entry so getFuelUnit and getDistanceUnit read its units.
        // setFuelEconomy runs only from setScreenDetails after the same lookup succeeded, so the
        // result is not needed here.
        dataSeparator.isAvailable(uniqueName)

        val unit = dataSeparator.getFuelUnit()
        val distance = dataSeparator.getDistanceUnit()

        var average = 0.0

        //Gets fuel Average
        val dataSeparatorFuel = DataEntriesSeparator(path)
        if (dataSeparatorFuel.isLogAvailable(uniqueName, "Fuel Refill")){
            val arraySize = dataSeparatorFuel.getLogListArray().size
            var totalFuelEconomy = 0.0
            for (i in 0 until arraySize) {

                var kmTravelled = 1.0
                val fuelVolume = dataSeparatorFuel.getLogVolume(i).toDouble()

                // A "Tripmeter" entry is read as holding the distance driven in its odometer
                // field; any other type is read as an odometer reading, and the distance is that
                // reading minus getLogOldOdometer.
                if (dataSeparatorFuel.getLogType(i) == "Tripmeter")
                    kmTravelled = dataSeparatorFuel.getLogOdometer(i).toDouble()
                else {
                    // Here both readings must be whole-number text, since toInt throws on anything
                    // else.
                    val currentOdo = dataSeparatorFuel.getLogOdometer(i).toInt()
                    val oldOdo = dataSeparatorFuel.getLogOldOdometer(i).toInt()
                    kmTravelled = (currentOdo - oldOdo).toDouble()
                }
                // Economy is averaged per refill, not taken as total distance over total fuel. A
                // Tripmeter refill of 300 over 20 gives 15, and a reading refill of 12500 minus
                // 12000 over 25 gives 20, so the average is (15 + 20) / 2 = 17.5.
                totalFuelEconomy += (kmTravelled/fuelVolume)
            }
            average = (totalFuelEconomy/arraySize)
        }

        var average_S = "--.--"
        // No refill log leaves average at 0.0, and a NaN average also fails this comparison, so
        // both show "--.--". Other values are rounded to two decimals in the device's default
        // locale.
        if (average > 0.0)
            average_S = "%.2f".format(average.toString().toFloat())

        // Only the exact pair Gallons and Miles gets the "mpg" suffix. Every other pair shows
        // distance over fuel unit, so 17.5 with Km and Liters becomes "17.50 Km/Liters" in a
        // dot-decimal locale.
        if (unit == "Gallons" && distance == "Miles")
            average_S += " mpg"
        else
            average_S += " $distance/$unit"

        fuelAverage_Textview.text = average_S
    }

    /**
     * colorIndex must be 0 to 10, the range of both icon arrays, which follow the color order of
     * color_accentArray. setTheme keeps this by passing either a position in color_accentArray or
     * 0.
     */
    fun updateLogo(colorIndex: Int){
        val carLogoArray = arrayOf(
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

        val motorLogoArray = arrayOf(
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

        val path = this.filesDir
        val dataSeparator = DataEntriesSeparator(path)

        var isMotorcycle = false
        if (dataSeparator.isAvailable(uniqueName)) {
            val testVariants =
                arrayOf("Bike Body", "Cruiser", "Off Road", "Standard", "Scooter", "Sports", "Touring")
            var i = 1

            // The loop stops at the first matching body type. With no match, or when the vehicle
            // is not found, isMotorcycle stays false and the car icon is used.
            while ((i < testVariants.size) && !isMotorcycle) {
                if (dataSeparator.getCarBodyType() == testVariants[i])
                    isMotorcycle = true
                i++
            }
        }

        //Sets the vehicle logo based on colorIndex
        if (isMotorcycle)
            vehicleLogo.setImageDrawable(ContextCompat.getDrawable(applicationContext,motorLogoArray[colorIndex]))
        else
            vehicleLogo.setImageDrawable(ContextCompat.getDrawable(applicationContext,carLogoArray[colorIndex]))


    }

    /**
     * Back is handled here instead of by the default: OverviewDisplay is started with the same
     * nickname and this activity finishes. Returning true for Back consumes the key, and every
     * other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(this, OverviewDisplay::class.java)
            intent.putExtra("nickname", uniqueName)
            startActivity(intent)
            finish()
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    fun setTheme(){
        //Sets theme defined by user for AppTheme

        //Restore preferences based present items in folder
        val path = this.filesDir
        val dataSeparator = DataEntriesSeparator(path)

        // Without saved settings nothing here runs, so the layout's own colors stay and updateLogo
        // is never called, leaving vehicleLogo as the layout set it.
        if (dataSeparator.isSettingsAvailable()){
            currentTheme = dataSeparator.getSettingsMainTheme()
            val colorTheme = dataSeparator.getSettingsColorTheme()
            val accentTheme = dataSeparator.getSettingsAccentTheme()

            // These three resource arrays are indexed by the position of a name in
            // color_accentArray, so all of them must keep that order.
            val color_accentColors = arrayOf(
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

            val color_accentTextsDarks = arrayOf(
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

            val color_accentTextsLights = arrayOf(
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

            // determine themes
            if (currentTheme == "Light"){
                // Each branch applies a style to the activity theme and then sets the background
                // and value text colors directly. A theme name other than these three leaves them
                // as the layout defines them.
                super.getTheme().applyStyle(R.style.AppTheme,true)
                // change layout and text color depending on main color theme
                layout.setBackgroundColor(Color.WHITE)

                for (i in textArray.indices)
                    textArray[i].setTextColor(Color.BLACK)
            }
            if (currentTheme == "Dark"){
                // Dark uses a 50,50,50 gray background; Amoled below differs only in using pure
                // black.
                super.getTheme().applyStyle(R.style.Theme_AppCompat,true)
                // change layout and text color depending on main color theme
                layout.setBackgroundColor(Color.rgb(50,50,50))

                for (i in textArray.indices)
                    textArray[i].setTextColor(Color.WHITE)
            }
            if (currentTheme == "Amoled"){
                super.getTheme().applyStyle(R.style.Theme_AppCompat,true)
                // change layout and text color depending on main color theme
                layout.setBackgroundColor(Color.BLACK)

                for (i in textArray.indices)
                    textArray[i].setTextColor(Color.WHITE)
            }

            // change actionbar colors including statusbar color
            var designSelection = 0
            // A colorTheme that matches no name leaves designSelection at 0, the Blue entries. For
            // example, "Teal" gives 9, selecting TealLight, Teal and TealDark.
            for (i in color_accentArray.indices) {
                if (colorTheme == color_accentArray[i]) {
                    designSelection = i
                    break
                }
            }

            // The labels use the Light variant, the action bar the base color and the status bar
            // the Dark variant, all picked by colorTheme.
            for (i in textLabelArray.indices){
                textLabelArray[i].setTextColor(resources.getColor(color_accentTextsLights[designSelection]))
            }

            // The !! throws if the activity has no support action bar, so the activity theme must
            // provide one.
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(resources.getColor(color_accentColors[designSelection])))

            // The status bar color is set only on Lollipop and later. The flag lets the window
            // draw the system bar background so the color shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.setStatusBarColor(resources.getColor(color_accentTextsDarks[designSelection]))
            }
            // Update the vehicle logo according to the accent color theme
            var accentSelection = 0
            // The accent setting picks the icon color separately from colorTheme, with the same
            // fallback to index 0 when no name matches.
            for (i in color_accentArray.indices) {
                if (accentTheme == color_accentArray[i]) {
                    accentSelection = i
                    break
                }
            }

            updateLogo(accentSelection)
        }
    }
}
