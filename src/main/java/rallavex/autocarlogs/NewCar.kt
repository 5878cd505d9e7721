/*
 * Runs the screen for adding a vehicle, or for editing one whose nickname arrives in the launching
 * intent. onCreate binds the views, applies the saved theme colors and fills each spinner from a
 * string array whose index 0 is a prompt. When editing, it preloads the stored record and locks
 * the unit spinners. Spinner listeners copy each choice into a string field, which checkInputs,
 * checkEmptyFieldsForExit and takeFullDetails later read alongside the text fields. The add button
 * hides the keyboard and hands this activity to SaveCarClickListener, and back opens a
 * confirmation unless the form is untouched.
 */
package rallavex.autocarlogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

import java.util.Calendar

import kotlin.jvm.internal.Ref

class NewCar : AppCompatActivity() {
    /**
     * The eight text inputs; editText_array lists them in a fixed order that both error-message
     * arrays mirror.
     */
    lateinit var carNick: EditText
    lateinit var carMake: EditText
    lateinit var carModel: EditText
    lateinit var carYear: EditText
    lateinit var carEngine: EditText
    lateinit var carNum: EditText
    lateinit var carColor: EditText
    lateinit var carOdo: EditText

    /**
     * Each spinner's choice is copied into one of the String fields below by the listener that its
     * matching set...List method installs.
     */
    lateinit var transmissionSpinner: Spinner
    lateinit var buttonAdd: Button
    lateinit var bodyListSpinner: Spinner
    lateinit var fuelListSpinner1: Spinner
    lateinit var fuelListSpinner2: Spinner
    lateinit var fuelUnitListSpinner: Spinner
    lateinit var distanceUnitSpinner: Spinner

    /**
     * Labels and input layouts that setTheme recolors from the chosen color theme.
     */
    lateinit var nickTitleLabel: TextView
    lateinit var makeLayout: TextInputLayout
    lateinit var modelLayout: TextInputLayout
    lateinit var yearLayout: TextInputLayout
    lateinit var engineLayout: TextInputLayout
    lateinit var regNumLayout: TextInputLayout
    lateinit var colorLayout: TextInputLayout
    lateinit var odoLayout: TextInputLayout
    lateinit var priFuelLabel: TextView
    lateinit var secFuelLabel: TextView

    /**
     * Index 0 of every option array is a prompt rather than a value. checkInputs and
     * checkEmptyFieldsForExit detect an unmade choice by comparing against these prompt strings.
     * carTypeArray and bikeTypeArray take turns in the same body spinner according to
     * vehicleSwitch.
     */
    val carTypeArray = arrayOf("Car Body", "CUV", "Coupe", "Camper Van", "Convertible", "Hatchback", "Limousine", "Micro", "Mini Truck", "Mini Van", "Pickup", "Roadster", "Sedan", "Sport", "SUV", "Truck", "Van")
    val bikeTypeArray = arrayOf("Bike Body", "Cruiser", "Off Road", "Standard", "Scooter", "Sports", "Touring")
    val transmissionTypeArray = arrayOf("Transmission", "Manual", "Automatic")
    val fuelTypeArray1 = arrayOf("Primary Fuel", "Petrol", "Diesel", "LPG", "CNG", "Ethanol", "Biodiesel", "Electric")
    /**
     * Unlike the primary list, this one offers "none" at index 1. Leaving it on the prompt is
     * accepted, and takeFullDetails saves that as "none".
     */
    val fuelTypeArray2 = arrayOf("Secondary Fuel", "none", "Petrol", "Diesel", "LPG", "CNG", "Ethanol", "Biodiesel", "Electric")
    val fuelUnitArray = arrayOf("Volume Unit", "L", "Gallons", "kWh")
    val distanceUnitArray = arrayOf("Distance Unit", "Km", "Miles")
    /**
     * Built in onCreate as nickname, make, model, year, engine, registration, color, odometer;
     * position i here matches errorMessage_array[i] and errorMessageSymbols[i].
     */
    lateinit var editText_array: Array<EditText>
    //accent theme value arrays
    val color_accentArray = arrayOf("Blue", "Brown", "Cyan", "Grey", "Green", "Orange", "Pink", "Purple", "Red", "Teal", "Yellow")
    /**
     * Current spinner choices, empty until each listener first fires; after that they hold the
     * selected array entry, prompt included, and takeFullDetails writes them as they are.
     */
    var carBodyString = ""
    var transmissionString = ""
    var fuelTypeString1 = ""
    var fuelTypeString2 = ""
    var fuelUnitString = ""
    var distanceUnitString = ""

    /**
     * oldCarEntryName holds the nickname extra as text, and editFile becomes true only after the
     * edit branch in onCreate has loaded that record; checkOverWrite and returnDate behave
     * differently when it is true.
     */
    var oldCarEntryName = ""
    var editFile = false

    lateinit var layout : ConstraintLayout
    lateinit var vehicleSwitch : Switch
    /**
     * Stays "Light" unless a settings file supplies another name; every spinner setup reads it, so
     * setTheme has to run before them.
     */
    var currentTheme = "Light"

    /**
     * Eight messages each, in editText_array order, so the index of the failing field picks its
     * message.
     */
    val errorMessage_array = arrayOf("no Title added", "no Manufacturer added", "no Model added", "no Manufacturing Year added", "no Engine Displacement added", "no Registration Number added", "no Car Color added", "no Odometer value added")
    val errorMessageSymbols = arrayOf("illegal symbol ^ or | found in Nickname/Title", "illegal symbol ^ or | found in Manufacturer", "illegal symbol ^ or | found in Model", "illegal symbol ^ or | found in Manufacturing Year", "illegal symbol ^ or | found in Engine Displacement", "illegal symbol ^ or | found in Registration Number", "illegal symbol ^ or | found in Color", "illegal symbol ^ or | found in Odometer")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_car)

        buttonAdd = findViewById(R.id.addButton)
        carNick = findViewById(R.id.carNickNameEntry)
        carMake = findViewById(R.id.carMake)
        carModel = findViewById(R.id.carModel)
        carYear = findViewById(R.id.carYear)
        carEngine = findViewById(R.id.engineDisp)
        carNum = findViewById(R.id.regNum)
        carColor = findViewById(R.id.carColor)
        carOdo = findViewById(R.id.odoValue)
        bodyListSpinner = findViewById(R.id.carTypeList)
        fuelListSpinner1 = findViewById(R.id.fuelTypeList1)
        fuelListSpinner2 = findViewById(R.id.fuelTypeList2)
        fuelUnitListSpinner = findViewById(R.id.fuelUnitList)
        distanceUnitSpinner = findViewById(R.id.distanceUnitList)
        transmissionSpinner = findViewById(R.id.transmissionList)
        nickTitleLabel = findViewById(R.id.carNickNameTitle)
        makeLayout = findViewById(R.id.carMakeLayout)
        modelLayout = findViewById(R.id.carModelLayout)
        yearLayout = findViewById(R.id.carYearLayout)
        engineLayout = findViewById(R.id.engineDispLayout)
        regNumLayout = findViewById(R.id.regNumLayout)
        colorLayout = findViewById(R.id.carColorLayout)
        odoLayout = findViewById(R.id.odoLayout)
        layout = findViewById(R.id.backgroundLayout)
        priFuelLabel = findViewById(R.id.primaryFuelLabel)
        secFuelLabel = findViewById(R.id.secondaryFuelLabel)
        vehicleSwitch = findViewById(R.id.vehicleSwitch)

        // Order matters: checkInputs, checkSymbols and checkEmptyFieldsForExit use a field's
        // position here to index the message arrays.
        editText_array = arrayOf(carNick, carMake, carModel, carYear, carEngine, carNum, carColor, carOdo)

        // Runs before the spinner setups because they choose dropdown layouts and arrow tints from
        // currentTheme.
        setTheme()

        // Car mode is the starting state; findVehicleType may switch to bike mode below when an
        // edited record holds a bike body type.
        vehicleSwitch.text = "Car Mode"
        vehicleSwitch.isChecked = true
        // These calls attach adapters and listeners to all six spinners; the edit branch below
        // relies on the adapters already being in place so that selectSpinner can set positions.
        setBodyTypeList()
        setFuelTypeList()
        setFuelUnitList()
        setDistanceUnitList()
        setTransmissionTypeList()
        setHideKeyboardforSpinners()

        // getStringExtra gives null when no nickname was passed, and Kotlin's toString on a null
        // String? yields the text "null", so a missing extra takes the add path.
        oldCarEntryName = intent.getStringExtra("nickname").toString()
        editFile = false
        if (!oldCarEntryName.equals("null")) {//edit existing vehicle file
            // Must come before setScreenDetails, which picks carTypeArray or bikeTypeArray from
            // the switch state; otherwise a stored bike body would be searched in the car list.
            findVehicleType()
            setScreenDetails(oldCarEntryName)
            editFile = true
            // Units are locked while editing, so the stored fuel and distance units stay as
            // loaded.
            fuelUnitListSpinner.isEnabled = false
            distanceUnitSpinner.isEnabled = false
            buttonAdd.text = "Edit"
        }//end edit existing vehicle file
        // Each toggle relabels the switch and rebuilds the body list from the other array,
        // replacing both its adapter and its selection listener.
        vehicleSwitch.setOnClickListener {
            if (vehicleSwitch.isChecked) {
                vehicleSwitch.text = "Car Mode"
            } else {
                vehicleSwitch.text = "Bike Mode"
            }
            setBodyTypeList()
        }
        // The keyboard is hidden first. Saving is delegated to SaveCarClickListener, which
        // receives this activity and a fresh BooleanRef.
        buttonAdd.setOnClickListener {
            hideKeyboard(this)
            SaveCarClickListener(this, Ref.BooleanRef()).onClick(it)
        }
    }

    /**
     * Loads the record for oldCarEntryName and, if its body type equals a bikeTypeArray entry
     * after the prompt at index 0, switches to bike mode and rebuilds the body list. A stored
     * "Scooter", for example, matches at index 4, and flag then ends the loop. A car body type or
     * a missing record leaves car mode unchanged.
     */
    fun findVehicleType() {
        val ds = DataEntriesSeparator(filesDir)
        if (ds.isAvailable(oldCarEntryName)) {
            var i = 1
            var flag = false
            while (i < bikeTypeArray.size && flag == false) {
                if (ds.getCarBodyType().equals(bikeTypeArray[i])) {
                    vehicleSwitch.text = "Bike Mode"
                    vehicleSwitch.isChecked = false
                    setBodyTypeList()
                    flag = true
                }
                i++
            }
        }
    }

    /**
     * Each touch listener hides the keyboard and returns false, so the touch is not consumed and
     * the spinner still opens its list.
     */
    fun setHideKeyboardforSpinners() {
        bodyListSpinner.setOnTouchListener { view, motionEvent ->
            hideKeyboard(this)
            false
        }
        fuelListSpinner1.setOnTouchListener { view, motionEvent ->
            hideKeyboard(this)
            false
        }
        fuelListSpinner2.setOnTouchListener { view, motionEvent ->
            hideKeyboard(this)
            false
        }
        transmissionSpinner.setOnTouchListener { view, motionEvent ->
            hideKeyboard(this)
            false
        }
        fuelUnitListSpinner.setOnTouchListener { view, motionEvent ->
            hideKeyboard(this)
            false
        }
        distanceUnitSpinner.setOnTouchListener { view, motionEvent ->
            hideKeyboard(this)
            false
        }
    }

    /**
     * Runs SymbolChecker over the eight fields in editText_array order and stops at the first text
     * it rejects, showing that field's entry from errorMessageSymbols. Returns true only when
     * every field passes. The messages name ^ and |, and ^ is also the separator that
     * takeFullDetails writes between fields.
     */
    fun checkSymbols() : Boolean {
        val symChecker = SymbolChecker()
        for (i in 0..editText_array.size - 1) {
            val text = editText_array[i].text.toString()
            if (!symChecker.check(text)) {
                Snackbar.make(window.decorView.rootView, errorMessageSymbols[i], Snackbar.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    //returns the string to be saved into the file
    fun takeFullDetails() : String {
        // Builds one line of fifteen fields, each followed by ^, with a newline after the last:
        // nickname, odometer, date, make, model, year, registration, transmission, engine, color,
        // body, fuel unit, distance unit, primary fuel and secondary fuel. Text fields are written
        // exactly as typed, with no trimming.
        var dataSet = ""
        dataSet += carNick.text.toString() + "^"
        dataSet += carOdo.text.toString() + "^"
        // When editing with an unchanged odometer, returnDate gives back the stored date instead
        // of today's.
        dataSet += returnDate() + "^"
        dataSet += carMake.text.toString() + "^"
        dataSet += carModel.text.toString() + "^"
        dataSet += carYear.text.toString() + "^"
        dataSet += carNum.text.toString() + "^"
        dataSet += transmissionString + "^"
        dataSet += carEngine.text.toString() + "^"
        dataSet += carColor.text.toString() + "^"
        dataSet += carBodyString + "^"
        dataSet += fuelUnitString + "^"
        dataSet += distanceUnitString + "^"
        dataSet += fuelTypeString1 + "^"
        //check when selected secondary fuel is "Secondary Fuel", then its not needed so sending "none" instead
        if (fuelTypeString2.equals("Secondary Fuel")) dataSet += "none^\n"
        else dataSet += fuelTypeString2 + "^\n"

        return dataSet
    }

    /**
     * Fills the form from the record that DataEntriesSeparator finds for uniqueName; when
     * isAvailable is false the form stays as it was. The nickname field gets uniqueName itself
     * rather than a stored value. Spinner values go through selectSpinner, so a stored string
     * missing from its array leaves that spinner unchanged.
     */
    fun setScreenDetails(uniqueName: String) {
        //load frame for the specific entry
        val ds = DataEntriesSeparator(filesDir)
        if (ds.isAvailable(uniqueName)) {//data available for uniqueName
            //set current data into corresponding fields
            carNick.setText(uniqueName)
            carMake.setText(ds.getManufacturer())
            carModel.setText(ds.getModel())
            carYear.setText(ds.getCarYear())
            carEngine.setText(ds.getEngineDisp())
            carNum.setText(ds.getRegNumber())
            carColor.setText(ds.getCarColor())
            carOdo.setText(ds.getOdometerValue())
            // The body array follows the switch, which findVehicleType has already turned off for
            // bike records.
            if (vehicleSwitch.isChecked) selectSpinner(ds.getCarBodyType(), carTypeArray, bodyListSpinner)
            else selectSpinner(ds.getCarBodyType(), bikeTypeArray, bodyListSpinner)
            selectSpinner(ds.getPrimaryFuelType(), fuelTypeArray1, fuelListSpinner1)
            selectSpinner(ds.getSecondaryFuelType(), fuelTypeArray2, fuelListSpinner2)
            selectSpinner(ds.getFuelUnit(), fuelUnitArray, fuelUnitListSpinner)
            selectSpinner(ds.getDistanceUnit(), distanceUnitArray, distanceUnitSpinner)
            selectSpinner(ds.getTransmissionType(), transmissionTypeArray, transmissionSpinner)
        }//end data available for uniqueName
    }//end setScreenDetails

    /**
     * Searches the array in order and selects the index of the first entry equal to itemToSelect;
     * setting i to the size and setting flag each end the loop. For example "Diesel" in
     * fuelTypeArray1 is found at index 2. With no match, the spinner keeps its current selection.
     */
    fun selectSpinner(itemToSelect: String, arrayToSearch : Array<String>, spinnerToSet: Spinner) {
        var i = 0
        var flag = false
        while (i < arrayToSearch.size && flag == false) {
            if (arrayToSearch[i].equals(itemToSelect)) {
                spinnerToSet.setSelection(i)
                i = arrayToSearch.size
                flag = true
            }
            i++
        }
    }

    /**
     * Formats today's date as the month name, a two-digit day, a comma and the year.
     * Calendar.MONTH counts from 0, so index 0 of monthArray is January. When editing a record
     * whose odometer CheckOdometer reports as "same", the stored odometer date replaces today's.
     */
    fun returnDate() : String {
        val monthArray = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
        //find system date
        var calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val monthIndex = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        var date = monthArray[monthIndex] + " "

        // Day 5 becomes "05, " while day 17 stays "17, ", so the day always has two digits.
        if (day < 10) {
            date += "0" + day.toString() + ", "
        } else date += day.toString() + ", "
        date += year.toString()

        //when editing, an unchanged odometer keeps its stored date
        if (editFile) {
            val sep = DataEntriesSeparator(filesDir)
            // Without a stored record the date computed above is kept.
            if (sep.isAvailable(oldCarEntryName)) {
                val tempOdo = sep.getOdometerValue()//initial odo value
                val newOdo = carOdo.text.toString()//newOdo value
                val comparator = CheckOdometer()
                val result = comparator.check(tempOdo, newOdo)
                if (result.equals("same")) {//retain date and return same date
                    date = sep.getOdometerDate()
                }
                if (result.equals("greater")) {//update with the new date

                }
            }
        }

        return date
    }

    /**
     * Reports only the first problem found. It checks the first empty text field in editText_array
     * order. If none is empty, it checks the spinners in the order body, primary fuel, volume
     * unit, distance unit, transmission, and each fails while still on its prompt. Secondary fuel
     * is never required. Returns true only when nothing failed.
     */
    fun checkInputs() : Boolean {
        var flag = true
        for (i in 0..editText_array.size - 1) {
            // Only zero length counts as empty, so a field holding only spaces passes.
            if (editText_array[i].text.toString().length <= 0) {
                flag = false
                Snackbar.make(window.decorView.rootView, errorMessage_array[i], Snackbar.LENGTH_LONG).show()
                break
            }
        }
        if (flag) {
            // Both body prompts are tested because the spinner may hold either the car or the bike
            // list.
            if (carBodyString.equals("Car Body") || carBodyString.equals("Bike Body")) {
                Snackbar.make(window.decorView.rootView, "no Body Type selected", Snackbar.LENGTH_LONG).show()
                return false
            }
            if (fuelTypeString1.equals("Primary Fuel")) {
                Snackbar.make(window.decorView.rootView, "no Primary Fuel selected", Snackbar.LENGTH_LONG).show()
                return false
            }
            if (fuelUnitString.equals("Volume Unit")) {
                Snackbar.make(window.decorView.rootView, "no Fuel Volume Unit selected", Snackbar.LENGTH_LONG).show()
                return false
            }
            if (distanceUnitString.equals("Distance Unit")) {
                Snackbar.make(window.decorView.rootView, "no Distance Unit selected", Snackbar.LENGTH_LONG).show()
                return false
            }
            if (transmissionString.equals("Transmission")) {
                Snackbar.make(window.decorView.rootView, "no Transmission Type selected", Snackbar.LENGTH_LONG).show()
                return false
            }
        }
        return flag
    }

    /**
     * Returns false when name equals an existing nickname, unless editing and that nickname is the
     * one being edited. Editing "Daily" and keeping the name returns true, while renaming it to an
     * existing "Work" returns false. If loadNickNames reports no names, it returns true.
     */
    fun checkOverWrite(name: String) : Boolean {
        //checks if entry with same name already exists
        val fileLoader = LoadFile(filesDir)
        if (fileLoader.loadNickNames()) {//if there are prior nick names
            val nickNames = fileLoader.getNickNameArrayList()
            var flag = true
            // Checks every entry without stopping early; any non-exempt match leaves flag false.
            for (i in 0..nickNames.size - 1) {
                if (name.equals(nickNames[i])) {
                    if (editFile) {//check for same old name
                        if (!nickNames[i].equals(oldCarEntryName)) flag = false//file already exists
                    } else flag = false//file already and no editfile
                }
            }
            return flag
        }//endif there are prior nick names
        return true
    }//end fun checkOverwrite

    /**
     * Gives the body spinner a fresh adapter from carTypeArray when the switch is checked,
     * otherwise from bikeTypeArray. The dropdown layout and arrow tint are black for "Light" and
     * white for any other theme. The listener indexes the same array its adapter was built from,
     * so carBodyString always names an entry of the list on screen.
     */
    fun setBodyTypeList() {
        if (vehicleSwitch.isChecked) {//array to use = carTypeArray
            val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, carTypeArray)
            if (currentTheme.equals("Light")) {
                aa.setDropDownViewResource(R.layout.spinner_dropdown_text)
                // SRC_ATOP paints the given color over the spinner's background drawable, arrow
                // included.
                bodyListSpinner.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
            } else {
                aa.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
                bodyListSpinner.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
            }
            bodyListSpinner.adapter = aa

            bodyListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Recolors the collapsed item view at child 0 on every selection so the shown text
                // matches the theme chosen in setTheme.
                override fun onItemSelected(parent : AdapterView<*>, view : View, pos : Int, id : Long) {
                    carBodyString = carTypeArray[pos]
                    if (currentTheme.equals("Light")) {
                        (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                    } else {
                        (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                    }
                }
                override fun onNothingSelected(parent : AdapterView<*>?) {
                }
            }
        } else {//array to use = bikeTypeArray
            val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, bikeTypeArray)
            if (currentTheme.equals("Light")) {
                aa.setDropDownViewResource(R.layout.spinner_dropdown_text)
                bodyListSpinner.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
            } else {
                aa.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
                bodyListSpinner.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
            }
            bodyListSpinner.adapter = aa

            bodyListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent : AdapterView<*>, view : View, pos : Int, id : Long) {
                    // Reads bikeTypeArray, matching this branch's adapter; using carTypeArray here
                    // would pair positions with the wrong names.
                    carBodyString = bikeTypeArray[pos]
                    if (currentTheme.equals("Light")) {
                        (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                    } else {
                        (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                    }
                }
                override fun onNothingSelected(parent : AdapterView<*>?) {
                }
            }
        }
    }

    /**
     * Follows the same pattern as the body list: a theme-dependent dropdown and tint, and a
     * listener that copies the chosen entry, prompt included, into transmissionString.
     */
    fun setTransmissionTypeList() {
        val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, transmissionTypeArray)
        if (currentTheme.equals("Light")) {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text)
            transmissionSpinner.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
        } else {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            transmissionSpinner.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
        }
        transmissionSpinner.adapter = aa

        transmissionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                transmissionString = transmissionTypeArray[pos]
                if (currentTheme.equals("Light")) {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                } else {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Sets up both fuel spinners in turn and reuses aa for the second adapter. Each listener
     * writes its own field from its own array. Positions differ between the two because
     * fuelTypeArray2 has the extra "none" at index 1, so "Petrol" is index 1 in the first and
     * index 2 in the second.
     */
    fun setFuelTypeList() {
        var aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, fuelTypeArray1)
        if (currentTheme.equals("Light")) {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text)
            fuelListSpinner1.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
        } else {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            fuelListSpinner1.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
        }
        fuelListSpinner1.adapter = aa

        fuelListSpinner1.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                fuelTypeString1 = fuelTypeArray1[pos]
                if (currentTheme.equals("Light")) {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                } else {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, fuelTypeArray2)
        if (currentTheme.equals("Light")) {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text)
            fuelListSpinner2.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
        } else {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            fuelListSpinner2.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
        }
        fuelListSpinner2.adapter = aa

        fuelListSpinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                fuelTypeString2 = fuelTypeArray2[pos]
                if (currentTheme.equals("Light")) {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                } else {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Fuel unit list; when editing, onCreate disables this spinner after setScreenDetails has
     * selected the stored unit.
     */
    fun setFuelUnitList() {
        val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, fuelUnitArray)
        if (currentTheme.equals("Light")) {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text)
            fuelUnitListSpinner.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
        } else {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            fuelUnitListSpinner.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
        }
        fuelUnitListSpinner.adapter = aa

        fuelUnitListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                fuelUnitString = fuelUnitArray[pos]
                if (currentTheme.equals("Light")) {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                } else {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Distance unit list, built the same way and likewise disabled while editing.
     */
    fun setDistanceUnitList() {
        val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, distanceUnitArray)
        if (currentTheme.equals("Light")) {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text)
            distanceUnitSpinner.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
        } else {
            aa.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            distanceUnitSpinner.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
        }
        distanceUnitSpinner.adapter = aa

        distanceUnitSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                distanceUnitString = distanceUnitArray[pos]
                if (currentTheme.equals("Light")) {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                } else {
                    (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Returning true for back means it only reaches confirmDialogForExit and the default finish
     * never runs. Other keys get the default handling.
     */
    override fun onKeyDown(keycode : Int, event : KeyEvent) : Boolean {
        when (keycode) {
            KeyEvent.KEYCODE_BACK -> {
                confirmDialogForExit()
            }
        }
        // True for back consumes the key; every other key code falls through to the default
        // handling.
        return keycode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keycode, event)
    }

    /**
     * True only when all eight text fields are empty and every spinner string still equals its
     * prompt. A single typed character or any real spinner choice makes it false.
     */
    fun checkEmptyFieldsForExit() : Boolean {
        var flag = true
        for (i in 0..editText_array.size - 1) {
            if (editText_array[i].text.toString().length > 0) {
                flag = false
                break
            }
        }
        return flag &&
                transmissionString.equals("Transmission") &&
                carBodyString.equals("Car Body") &&
                fuelUnitString.equals("Volume Unit") &&
                distanceUnitString.equals("Distance Unit") &&
                fuelTypeString1.equals("Primary Fuel") &&
                fuelTypeString2.equals("Secondary Fuel")
    }

    /**
     * An untouched form returns to MainActivity at once; otherwise a dialog asks first. Both exits
     * start MainActivity and then finish this activity, while "No" only dismisses the dialog.
     */
    fun confirmDialogForExit() {
        if (checkEmptyFieldsForExit()) {
            Intent(this, MainActivity::class.java).also {
                startActivity(it)
            }
            finish()
        } else {
            val alertDialog : AlertDialog.Builder = AlertDialog.Builder(this)
            alertDialog.setTitle("Confirm Exit?")
            alertDialog.setMessage("Are you sure you want to return to main screen?\nAll unsaved changes will be lost.")
            alertDialog.setPositiveButton("Yes") { dialog, id ->
                Intent(this, MainActivity::class.java).also {
                    startActivity(it)
                }
                finish()
            }
            alertDialog.setNegativeButton("No") { _, _ -> }
            val box = alertDialog.create()
            box.show()
        }
    }

    /**
     * Called from the spinner touch listeners and the add button, so the soft keyboard does not
     * stay over the lists.
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing without a settings file, so currentTheme stays "Light" and the layout's own
     * colors remain. Otherwise the main theme sets the background, text and icon colors. The color
     * theme picks the palette index maPos for labels, hints, the action bar and the status bar.
     * The accent theme picks a separate index pos for the button and the switch.
     */
    fun setTheme() {
        //load theme details by loading settings file
        val settings = DataEntriesSeparator(filesDir)
        if (settings.isSettingsAvailable()) {//has settings file
            //get theme details
            currentTheme = settings.getSettingsMainTheme()
            val mAccent = settings.getSettingsColorTheme()
            val aAccent = settings.getSettingsAccentTheme()

            //arrays for setting colors dynamically for colorTheme
            val colors = arrayOf(R.color.Blue, R.color.Brown, R.color.Cyan, R.color.Grey, R.color.Green, R.color.Orange, R.color.Pink, R.color.Purple, R.color.Red, R.color.Teal, R.color.Yellow)
            //arrays for setting colors dynamically for dark mode
            val darkColors = arrayOf(R.color.BlueDark, R.color.BrownDark, R.color.CyanDark, R.color.GreyDark, R.color.GreenDark, R.color.OrangeDark, R.color.PinkDark, R.color.PurpleDark, R.color.RedDark, R.color.TealDark, R.color.YellowDark)
            //arrays for setting colors dynamically for accent theme
            val aColors = arrayOf(R.color.BlueLight, R.color.BrownLight, R.color.CyanLight, R.color.GreyLight, R.color.GreenLight, R.color.OrangeLight, R.color.PinkLight, R.color.PurpleLight, R.color.RedLight, R.color.TealLight, R.color.YellowLight)
            //arrays for setting hint styles dynamically for the input layouts
            val hintThemes = arrayOf(R.style.BlueHint, R.style.BrownHint, R.style.CyanHint, R.style.GreyHint, R.style.GreenHint, R.style.OrangeHint, R.style.PinkHint, R.style.PurpleHint, R.style.RedHint, R.style.TealHint, R.style.YellowHint)

            // Set before the theme branches, so every theme shows the same gray hint in the
            // nickname field.
            carNick.setHintTextColor(resources.getColor(android.R.color.darker_gray))

            //apply restricted style to this screen
            if (currentTheme.equals("Light")) {//if light theme
                // The three theme blocks compare exact names; a value matching none of them skips
                // all three, while the spinner setups still treat it as non-Light and use white
                // dropdown text.
                super.getTheme().applyStyle(R.style.AppTheme, true)
                layout.setBackgroundColor(Color.WHITE)
                bodyListSpinner.setPopupBackgroundResource(R.color.White)
                transmissionSpinner.setPopupBackgroundResource(R.color.White)
                fuelUnitListSpinner.setPopupBackgroundResource(R.color.White)
                distanceUnitSpinner.setPopupBackgroundResource(R.color.White)
                fuelListSpinner1.setPopupBackgroundResource(R.color.White)
                fuelListSpinner2.setPopupBackgroundResource(R.color.White)
                buttonAdd.setTextColor(Color.WHITE)
                carNick.setTextColor(Color.BLACK)
                carMake.setTextColor(Color.BLACK)
                carModel.setTextColor(Color.BLACK)
                carYear.setTextColor(Color.BLACK)
                carEngine.setTextColor(Color.BLACK)
                carNum.setTextColor(Color.BLACK)
                carColor.setTextColor(Color.BLACK)
                carOdo.setTextColor(Color.BLACK)

                val img = resources.getDrawable(R.drawable.ic_check_white_24dp)
                // setCompoundDrawables draws nothing useful without bounds, so the icon gets its
                // intrinsic size first.
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight())
                buttonAdd.setCompoundDrawables(null, null, img, null)
            }//end if light theme
            if (currentTheme.equals("Dark")) {//if dark theme
                super.getTheme().applyStyle(R.style.Theme_AppCompat, true)
                // Dark mode uses grey (50, 50, 50) for both the background and the button text.
                layout.setBackgroundColor(Color.rgb(50, 50, 50))
                bodyListSpinner.setPopupBackgroundResource(R.color.darkBackground)
                transmissionSpinner.setPopupBackgroundResource(R.color.darkBackground)
                fuelUnitListSpinner.setPopupBackgroundResource(R.color.darkBackground)
                distanceUnitSpinner.setPopupBackgroundResource(R.color.darkBackground)
                fuelListSpinner1.setPopupBackgroundResource(R.color.darkBackground)
                fuelListSpinner2.setPopupBackgroundResource(R.color.darkBackground)
                buttonAdd.setTextColor(Color.rgb(50, 50, 50))
                carNick.setTextColor(Color.WHITE)
                carMake.setTextColor(Color.WHITE)
                carModel.setTextColor(Color.WHITE)
                carYear.setTextColor(Color.WHITE)
                carEngine.setTextColor(Color.WHITE)
                carNum.setTextColor(Color.WHITE)
                carColor.setTextColor(Color.WHITE)
                carOdo.setTextColor(Color.WHITE)

                val img = resources.getDrawable(R.drawable.ic_check_dark_24dp)
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight())
                buttonAdd.setCompoundDrawables(null, null, img, null)
            }//end if dark theme
            // Amoled is like Dark but uses pure black for the background, popups and button text.
            if (currentTheme.equals("Amoled")) {//if amoled theme
                super.getTheme().applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.BLACK)
                bodyListSpinner.setPopupBackgroundResource(R.color.Black)
                transmissionSpinner.setPopupBackgroundResource(R.color.Black)
                fuelUnitListSpinner.setPopupBackgroundResource(R.color.Black)
                distanceUnitSpinner.setPopupBackgroundResource(R.color.Black)
                fuelListSpinner1.setPopupBackgroundResource(R.color.Black)
                fuelListSpinner2.setPopupBackgroundResource(R.color.Black)
                buttonAdd.setTextColor(Color.BLACK)
                carNick.setTextColor(Color.WHITE)
                carMake.setTextColor(Color.WHITE)
                carModel.setTextColor(Color.WHITE)
                carYear.setTextColor(Color.WHITE)
                carEngine.setTextColor(Color.WHITE)
                carNum.setTextColor(Color.WHITE)
                carColor.setTextColor(Color.WHITE)
                carOdo.setTextColor(Color.WHITE)

                val img = resources.getDrawable(R.drawable.ic_check_black_24dp)
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight())
                buttonAdd.setCompoundDrawables(null, null, img, null)
            }//end if amoled theme
            // colors, darkColors, aColors and hintThemes list the eleven palettes in
            // color_accentArray's order, so one index picks matching shades. For example "Orange"
            // gives index 5 and the Orange, OrangeDark, OrangeLight and OrangeHint resources. A
            // name not found leaves index 0, the Blue entries.
            var maPos = 0
            for (i in 0..color_accentArray.size - 1) {
                if (mAccent.equals(color_accentArray[i])) {
                    maPos = i
                    break
                }
            }
            //set colors obtained from the accent theme settings
            nickTitleLabel.setTextColor(resources.getColor(aColors[maPos]))
            priFuelLabel.setTextColor(resources.getColor(aColors[maPos]))
            secFuelLabel.setTextColor(resources.getColor(aColors[maPos]))
            makeLayout.setHintTextAppearance(hintThemes[maPos])
            modelLayout.setHintTextAppearance(hintThemes[maPos])
            yearLayout.setHintTextAppearance(hintThemes[maPos])
            engineLayout.setHintTextAppearance(hintThemes[maPos])
            regNumLayout.setHintTextAppearance(hintThemes[maPos])
            colorLayout.setHintTextAppearance(hintThemes[maPos])
            odoLayout.setHintTextAppearance(hintThemes[maPos])

            //update colored components
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(resources.getColor(colors[maPos])))
            // statusBarColor exists from Lollipop on, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must
            // be set for the window to paint that color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.also {
                    it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    it.statusBarColor = resources.getColor(darkColors[maPos])
                }
            }

            //update accent theme values
            var pos = 0
            // A second lookup in the same list, for the accent setting. It is independent of
            // maPos, so the button and switch can use a different palette than the bars, and an
            // unknown name again falls back to index 0.
            for (i in 0..color_accentArray.size - 1) {
                if (aAccent.equals(color_accentArray[i])) {
                    pos = i
                    break
                }
            }
            // backgroundTintList takes a ColorStateList, hence ContextCompat.getColorStateList
            // rather than getColor.
            buttonAdd.backgroundTintList = ContextCompat.getColorStateList(applicationContext, aColors[pos])
            vehicleSwitch.setTextColor(resources.getColor(aColors[pos]))
            // Tints the switch thumb with the accent color, the same way the spinner arrows are
            // tinted.
            vehicleSwitch.thumbDrawable.setColorFilter(resources.getColor(aColors[pos]), PorterDuff.Mode.SRC_ATOP)
        }//end has settings file
    }
}
