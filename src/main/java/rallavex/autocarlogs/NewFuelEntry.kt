/*
 * Lets the user add a new fuel log for a car or edit an existing one, then writes the log and the
 * car's updated odometer to app storage. onCreate loads the car's units, odometer and fuel types
 * through DataEntriesSeparator and builds the two spinners. When an old log index is passed it
 * switches to edit mode and fills every field from the sorted log list. While the user types,
 * TextWatchers gated by a shared pair of focus markers fill in the third of volume, price and
 * total cost. The add button runs checkInputs, checkSymbols and greaterOdometer in that order;
 * only if all pass is a '^'-separated record built, saved through SaveFile and followed by a
 * rewrite of the car record.
 */
package rallavex.autocarlogs

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.Calendar
import java.util.Locale

/**
 * Form state lives in mutable fields shared by the listeners set up in onCreate; nothing is
 * restored from savedInstanceState.
 */
class NewFuelEntry : AppCompatActivity(){
    lateinit var fuelTypeSpinner : Spinner
    lateinit var odoTypeSpinner : Spinner
    lateinit var odoInputLayout : TextInputLayout
    lateinit var volumeLayout : TextInputLayout
    lateinit var costperVolLayout : TextInputLayout
    lateinit var totalCostLayout : TextInputLayout
    lateinit var odoInput : TextInputEditText
    lateinit var volumeInput : TextInputEditText
    lateinit var costperVolInput : TextInputEditText
    lateinit var totalCostInput : TextInputEditText
    lateinit var noteInput : EditText
    lateinit var dateButton : Button
    lateinit var addButton : Button
    lateinit var oldOdoTextview : TextView
    lateinit var noteLabel : TextView
    lateinit var layout : ConstraintLayout
    /**
     * Holds odometer, volume, price and total cost in that order. checkInputs and checkSymbols
     * index errorMessageInput and errorMessageSymbol by position in this array, so the three must
     * stay aligned.
     */
    lateinit var editText_array : Array<EditText>
    lateinit var mAdView : AdView

    /**
     * Stays "Light" when no settings exist. setTheme runs before setOdoSpinner and setFuelSpinner,
     * so the spinners pick the matching dropdown layout and tint.
     */
    var currentTheme : String = "Light"
    val color_accentArray = arrayOf("Blue", "Brown", "Cyan", "Grey", "Green", "Orange",
        "Pink", "Purple", "Red", "Teal", "Yellow")
    val errorMessageInput = arrayOf("no Odometer/Tripmeter value entered", "no Volume entered", "no Price entered", "no Total Cost entered")
    val errorMessageSymbol = arrayOf("illegal symbol ^ or | found in Odometer/Tripmeter",
        "illegal symbol ^ or | found in Volume", "illegal symbol ^ or | found in Price",
        "illegal symbol ^ or | found in Total Cost")

    /**
     * Car details are read once in onCreate. carOdo is the odometer stored in the car record; it
     * is the lower bound for a new Odometer entry and the base that a new Tripmeter value is added
     * to.
     */
    var carName  : String = ""
    var carFuelUnit : String = ""
    var carDistanceUnit : String = ""
    var carOdo : String = ""
    var currency : String = ""

    /**
     * typeOfEntry and oldIndex come from the launching intent. oldRecord and oldODO are filled
     * only in edit mode and hold the unedited log line and its meter value.
     */
    var typeOfEntry : String = ""
    var oldIndex : String = ""
    var oldRecord : String = ""
    var oldODO : String = ""


    /**
     * dateAdded tells checkInputs and onKeyDown whether a date was chosen. dateFormat holds that
     * date as text. odoTypeString and fuelTypeString mirror the spinner selections, including
     * their placeholder entries.
     */
    var dateAdded : Boolean = false
    var dateFormat : String = ""
    var odoTypeString : String = ""
    var fuelTypeString : String = ""

    /**
     * Focus markers: currentEditText names the amount field that last gained focus ("volume",
     * "cost" or "total cost") and previousEditText the one before it. The TextWatchers in
     * automateFuelEntries read the pair to decide which value to compute.
     */
    var previousEditText : String = "none"
    var currentEditText : String = "none"
    /**
     * editFile selects edit mode. It changes the save call, the odometer check, the baseline
     * odometer written into the record and the screen returned to.
     */
    var editFile : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_fuel_entry)

        // MobileAds is started with an empty completion callback, and the banner ad request is
        // made straight away.
        MobileAds.initialize(this) {

        }
        mAdView = findViewById<AdView>(R.id.adView)
        var adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)


        fuelTypeSpinner = findViewById<Spinner>(R.id.fuelTypeSpinner)
        odoTypeSpinner = findViewById<Spinner>(R.id.odoSpinner)
        odoInputLayout = findViewById<TextInputLayout>(R.id.odoLayout)
        odoInput = findViewById<TextInputEditText>(R.id.odoInput)
        volumeLayout = findViewById<TextInputLayout>(R.id.volumeLayout)
        volumeInput = findViewById<TextInputEditText>(R.id.volumeInput)
        costperVolLayout = findViewById<TextInputLayout>(R.id.costVolLayout)
        costperVolInput = findViewById<TextInputEditText>(R.id.costVolInput)
        totalCostLayout = findViewById<TextInputLayout>(R.id.totalCostLayout)
        totalCostInput = findViewById<TextInputEditText>(R.id.totalCostInput)
        noteInput = findViewById<EditText>(R.id.noteInput)
        dateButton = findViewById<Button>(R.id.dateButton)
        addButton = findViewById<Button>(R.id.addButton)
        oldOdoTextview = findViewById<TextView>(R.id.oldOdoData)
        noteLabel = findViewById<TextView>(R.id.noteLabel)
        layout = findViewById<ConstraintLayout>(R.id.backgroundLayout)

        editText_array = arrayOf(odoInput, volumeInput, costperVolInput, totalCostInput)

        dateButton.text = "Date"
        // The old-odometer line is shown only when an Odometer log is opened for editing.
        oldOdoTextview.visibility = View.GONE


        // Must run before the spinners are built, since setOdoSpinner and setFuelSpinner read
        // currentTheme to pick their dropdown layouts.
        setTheme()

        carName = intent.getStringExtra("nickname")
        typeOfEntry = intent.getStringExtra("type")
        // Edit mode is entered only when the "old index" extra is not the text "null"; the index
        // is then applied to the log list after sortAllLogs.
        oldIndex = intent.getStringExtra("old index")
        editFile = false

        // isAvailable(carName) is called before the getters so they read this car's record. A
        // second separator is made for the settings lookup, and currency stays empty when no
        // settings exist.
        var dataSeparator = DataEntriesSeparator(filesDir)
        dataSeparator.isAvailable(carName)
        carFuelUnit = dataSeparator.getFuelUnit()
        carDistanceUnit = dataSeparator.getDistanceUnit()
        carOdo = dataSeparator.getOdometerValue()
        currency = ""

        dataSeparator = DataEntriesSeparator(filesDir)
        if (dataSeparator.isSettingsAvailable()){
            currency = dataSeparator.getSettingsCurrency()
        }

        // Hints carry the units, e.g. fuel unit L and currency EUR give "Price (EUR/L):".
        volumeLayout.hint = "Volume (${carFuelUnit}):"
        costperVolLayout.hint = "Price (${currency}/${carFuelUnit}):"
        totalCostLayout.hint = "Total Cost (${currency}):"

        // The spinners are built before setScreenforEdit so it can select items in them. It builds
        // its fuel-type array the same way setFuelSpinner does, so the positions match.
        setOdoSpinner()
        setFuelSpinner()

        if (oldIndex != "null"){
            editFile = true
            setScreenforEdit()
        }

        // Returning false lets the spinner still handle the touch and open its list after the
        // keyboard is hidden.
        fuelTypeSpinner.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideKeyboard(this@NewFuelEntry)
                return false
            }
        })
        odoTypeSpinner.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideKeyboard(this@NewFuelEntry)
                return false
            }
        })

        // The odometer field starts disabled. The meter-type spinner's selection listener enables
        // it once Odometer or Tripmeter is selected, and clears and disables it again for the
        // placeholder.
        odoInput.setEnabled(false)

        // Watchers are added after setScreenforEdit has filled the fields, so the loaded values do
        // not set off an automatic calculation.
        automateFuelEntries()


        dateButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                hideKeyboard(this@NewFuelEntry)
                setDate()
            }
        })

        addButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The three checks run in order, and each stops the save with its own message:
                // empty fields, date and fuel type first, then symbols, then the odometer rule.
                if (checkInputs()){
                    if (checkSymbols()){
                        if (greaterOdometer()){
                            val saver = SaveFile(filesDir)
                            if(!editFile){
                                // recordToSave runs here, before the car record is overwritten, so
                                // a new log stores the car's odometer as it was before this entry.
                                val saveResult : Boolean = saver.saveLog(carName, recordToSave(), typeOfEntry)
                                // On success the car record is rewritten. An Odometer entry sets
                                // it to the entered reading; a Tripmeter entry adds the trip, e.g.
                                // car 10000 plus trip 150 gives 10150.
                                if (saveResult){
                                    Toast.makeText(this@NewFuelEntry, "Log Saved!", Toast.LENGTH_SHORT).show()
                                    //if odometer type
                                    if (odoTypeString == "Odometer"){
                                        saver.overwrite(carName, getCarRecordToOverwrite(odoInput.text.toString()))
                                    }
                                    else{
                                        //if tripmeter type
                                        saver.overwrite(carName, getCarRecordToOverwrite(
                                            (carOdo.toInt() + odoInput.text.toString().toInt()).toString()
                                        ))
                                    }
                                    // A new entry returns to the overview screen, and finish
                                    // removes this screen from the back stack.
                                    val intent = Intent(this@NewFuelEntry, OverviewDisplay::class.java)
                                    intent.putExtra("nickname", carName)
                                    startActivity(intent)
                                    finish()
                                }
                                else{
                                    Toast.makeText(this@NewFuelEntry, "Couldn't Save!", Toast.LENGTH_SHORT).show()
                                }
                            }
                            else {
                                //edit file
                                val saveResult : Boolean = saver.overwriteLog(carName, oldRecord, recordToSave(), typeOfEntry)

                                // overwriteLog is given oldRecord, the log line as it was loaded,
                                // together with the rebuilt line that replaces it.
                                if (saveResult){
                                    Toast.makeText(this@NewFuelEntry, "Log Edited!", Toast.LENGTH_SHORT).show()
                                    //if odometer type
                                    if (odoTypeString == "Odometer"){
                                        // The car odometer is moved only when CheckOdometer
                                        // returns "greater" for the edited reading against the
                                        // car's currently stored odometer. Editing an older log
                                        // therefore never lowers it.
                                        val checkOdo = CheckOdometer()
                                        val separator = DataEntriesSeparator(filesDir)
                                        separator.isAvailable(carName)
                                        if (checkOdo.check(separator.getOdometerValue(), odoInput.text.toString()) == "greater"){
                                            //if only new entry has greater odometer than all others
                                            saver.overwrite(carName, getCarRecordToOverwrite(odoInput.text.toString()))
                                        }
                                    }
                                    else{
                                        //if tripmeter type
                                        //overwrite odometer in car record
                                        val checkOdo = CheckOdometer()

                                        // For a Tripmeter edit, the car odometer is shifted by the
                                        // change in trip length. Old trip 120 edited to 150 adds
                                        // 30 (10000 becomes 10030); edited to 100 it subtracts 20,
                                        // giving 9980. An unchanged value takes the subtract
                                        // branch with a difference of 0.
                                        val dataSeparator = DataEntriesSeparator(filesDir)
                                        dataSeparator.isAvailable(carName)
                                        val presentOdo = dataSeparator.getOdometerValue()

                                        val logSeparator = DataEntriesSeparator(filesDir)
                                        logSeparator.isLogAvailable(carName, typeOfEntry)
                                        logSeparator.sortAllLogs()

                                        val newOdo = odoInput.text.toString()
                                        var result : String = ""

                                        val oldTripValue : Int
                                        val newTripValue : Int

                                        if (checkOdo.check(oldODO, newOdo) == "greater"){
                                            //greater newTrip by oldTrip then add
                                            newTripValue = newOdo.toInt() - oldODO.toInt()
                                            result = (presentOdo.toInt() + newTripValue).toString()
                                        }
                                        else{
                                            //then subtract
                                            oldTripValue = oldODO.toInt() - newOdo.toInt()
                                            result = (presentOdo.toInt() - oldTripValue).toString()
                                        }
                                        saver.overwrite(carName, getCarRecordToOverwrite(result))
                                    }
                                    // An edit returns to the log list for the same car and entry
                                    // type.
                                    val intent = Intent(this@NewFuelEntry, LogView::class.java)
                                    intent.putExtra("nickname", carName)
                                    intent.putExtra("type", typeOfEntry)
                                    startActivity(intent)
                                    finish()
                                }
                                else{
                                    Toast.makeText(this@NewFuelEntry, "Couldn't edit!", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Fills the form from the log at oldIndex. Fuel-type and meter-type strings are matched
     * against arrays built like the spinner adapters, so the matching position is the spinner
     * position. With a single fuel type the spinner holds only that item and position 0 is
     * selected. The meter-type spinner is then disabled, so the log keeps its Odometer or
     * Tripmeter type.
     */
    fun setScreenforEdit(){
        var fuelTypeArray : Array<String> = arrayOf<String>()
        val odoTypeArray = arrayOf("Meter Type", "Odometer", "Tripmeter")

        val dataSeparator = DataEntriesSeparator(filesDir)
        var fuel2 = ""
        if (dataSeparator.isAvailable(carName)){
            var fuel1 = dataSeparator.getPrimaryFuelType()
            fuel2 = dataSeparator.getSecondaryFuelType()

            if(fuel2 == "none"){
                fuelTypeArray = arrayOf(fuel1)
                fuelTypeSpinner.setSelection(0)
                fuelTypeString = fuel1
            }
            else{
                fuelTypeArray = arrayOf("Fuel Type", fuel1, fuel2)
            }
        }
        addButton.text = "Edit"

        val logSeparator = DataEntriesSeparator(filesDir)
        if (logSeparator.isLogAvailable(carName, typeOfEntry)){
            logSeparator.sortAllLogs()
            // Logs are sorted before indexing, so oldIndex is applied to the sorted order.
            // recordToSave and greaterOdometer sort again before using the same index.
            oldRecord = logSeparator.getLogRecord(oldIndex.toInt())

            if (fuel2 != "none"){
                var logFuelType = logSeparator.getLogFuelType(oldIndex.toInt())
                for (i in 0 until fuelTypeArray.size){
                    if (logFuelType == fuelTypeArray[i]){
                        fuelTypeSpinner.setSelection(i)
                        fuelTypeString = fuelTypeArray[i]
                        break
                    }
                }
            }

            var logType = logSeparator.getLogType(oldIndex.toInt())
            for (j in 0 until odoTypeArray.size){
                if (logType == odoTypeArray[j]){
                    odoTypeSpinner.setSelection(j)
                    odoTypeString = odoTypeArray[j]
                    break
                }
            }
            odoTypeSpinner.isEnabled = false
            odoInput.setText(logSeparator.getLogOdometer(oldIndex.toInt()))
            // oldODO keeps the unedited meter value for the Tripmeter difference computed on save.
            oldODO = logSeparator.getLogOdometer(oldIndex.toInt())
            volumeInput.setText(logSeparator.getLogVolume(oldIndex.toInt()))
            costperVolInput.setText(logSeparator.getLogCostPerVolume(oldIndex.toInt()))
            totalCostInput.setText(logSeparator.getLogCost(oldIndex.toInt()))
            dateButton.text = logSeparator.getLogDate(oldIndex.toInt())
            // Setting dateAdded lets the stored date pass checkInputs without reopening the
            // picker.
            dateAdded = true
            dateFormat = logSeparator.getLogDate(oldIndex.toInt())
            // Notes are stored with line breaks as '|', so they are turned back into newlines for
            // display.
            noteInput.setText(logSeparator.getLogNote(oldIndex.toInt()).replace("|","\n"))

            // Only Odometer logs show the car odometer recorded when the log was first saved,
            // which is the lower bound greaterOdometer enforces on edit.
            if (odoTypeString == "Odometer"){
                oldOdoTextview.visibility = View.VISIBLE
                oldOdoTextview.text = "vehicle odometer at log entry time: " + logSeparator.getLogOldOdometer(oldIndex.toInt()) + " ${carDistanceUnit}"
            }
        }
    }

    /**
     * Builds one log line of ten '^'-terminated fields followed by a newline: meter type, reading,
     * date, volume, price, total cost, fuel type, note, entry type and the car's odometer before
     * this log. Amounts are written with two decimals and a dot, e.g. volume "20.5" becomes
     * "20.50". An empty note is written as "none".
     */
    fun recordToSave() : String{
        var record : String = ""
        record += "${odoTypeString}^"
        record += "${odoInput.text.toString()}^"
        record += "${dateFormat}^"
        record += "${String.format(Locale.US, "%.2f",volumeInput.text.toString().toFloat())}^"
        record += "${String.format(Locale.US, "%.2f",costperVolInput.text.toString().toFloat())}^"
        record += "${String.format(Locale.US, "%.2f",totalCostInput.text.toString().toFloat())}^"
        record += "${fuelTypeString}^"
        if (noteInput.text.toString().length > 0){
            // Both \n and \r become '|', keeping the note inside one line of the log file; a CRLF
            // break therefore becomes "||".
            record += "${noteInput.text.toString().replace("\n","|").replace("\r","|")}^"
        }
        else{
            record += "none^"
        }
        record += "${typeOfEntry}^"

        //note the oldOdo at the time of new log entry
        if (!editFile){
            // A new log records the car's current stored odometer. An edit copies the value saved
            // with the original log, so its baseline does not move.
            val dataSeparator = DataEntriesSeparator(filesDir)
            dataSeparator.isAvailable(carName)
            record += "${dataSeparator.getOdometerValue()}^\n"
        }
        else{
            val dataSeparator = DataEntriesSeparator(filesDir)
            dataSeparator.isLogAvailable(carName, typeOfEntry)
            dataSeparator.sortAllLogs()
            record += "${dataSeparator.getLogOldOdometer(oldIndex.toInt())}^\n"
        }
        return record
    }

    /**
     * Returns false and shows a dialog when an Odometer reading does not get "greater" from
     * CheckOdometer. A new entry is compared with the car odometer; an edit is compared with the
     * odometer recorded in the log itself. Tripmeter entries always pass. With the "Meter Type"
     * placeholder selected, the odometer field is cleared and disabled, so checkInputs has already
     * rejected it as empty.
     */
    fun greaterOdometer() : Boolean{
        //skip the check for Tripmeter
        var returnValue : Boolean = true

        if (odoTypeString != "Tripmeter"){
            val checker = CheckOdometer()
            val odo = odoInput.text.toString()

            if (!editFile){
                if (checker.check(carOdo, odo) != "greater"){
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Error")
                    builder.setMessage("Entered odometer value (${odo} ${carDistanceUnit}) is not greater than car odometer (${carOdo} ${carDistanceUnit})!")
                    builder.setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    val dialog = builder.create()
                    dialog.show()
                    returnValue = false
                }
            }
            else{
                //editing file case
                val separator = DataEntriesSeparator(filesDir)
                separator.isLogAvailable(carName, typeOfEntry)
                separator.sortAllLogs()

                if (checker.check(separator.getLogOldOdometer(oldIndex.toInt()), odo) != "greater"){
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Error")
                    builder.setMessage("Entered odometer value (${odo} ${carDistanceUnit}) is not greater than car's previous odometer (${separator.getLogOldOdometer(oldIndex.toInt())} ${carDistanceUnit})!")
                    builder.setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    val dialog = builder.create()
                    dialog.show()
                    returnValue = false
                }
            }

        }
        return returnValue

    }

    /**
     * Rebuilds the whole car record with only the odometer replaced. The date field takes this
     * log's dateFormat and the distance unit comes from carDistanceUnit; every other field is
     * re-read from the stored record. SaveFile.overwrite receives this line for the car.
     */
    fun getCarRecordToOverwrite (odoValue : String) : String{
        var record : String = ""
        val separator = DataEntriesSeparator(filesDir)
        separator.isAvailable(carName)

        record += "${carName}^"
        record += "${odoValue}^"
        record += "${dateFormat}^"
        record += "${separator.getManufacturer()}^"
        record += "${separator.getModel()}^"
        record += "${separator.getCarYear()}^"
        record += "${separator.getRegNumber()}^"
        record += "${separator.getTransmissionType()}^"
        record += "${separator.getEngineDisp()}^"
        record += "${separator.getCarColor()}^"
        record += "${separator.getCarBodyType()}^"
        record += "${separator.getFuelUnit()}^"
        record += "${carDistanceUnit}^"
        record += "${separator.getPrimaryFuelType()}^"
        record += "${separator.getSecondaryFuelType()}^\n"

        return record
    }

    /**
     * Checks the four numeric fields in array order and stops at the first failure, so only one
     * message shows. The note is checked only when the numbers passed and the note is not empty.
     */
    fun checkSymbols() : Boolean{
        var valid : Boolean = true
        val symbolChecker = SymbolChecker()

        for(i in 0 until editText_array.size){
            if (!symbolChecker.check(editText_array[i].text.toString())){
                Snackbar.make(window.decorView.rootView, errorMessageSymbol[i], Snackbar.LENGTH_LONG).show()
                valid = false
                break
            }
        }
        if (noteInput.text.toString().length > 0 && valid){
            if (!symbolChecker.check(noteInput.text.toString())){
                Snackbar.make(window.decorView.rootView, "illegal symbol ^ or | found in Note", Snackbar.LENGTH_LONG).show()
                valid = false
            }
        }
        return valid
    }

    /**
     * Sets up automatic price arithmetic. A field gaining focus shifts the focus markers, and each
     * watcher acts only when currentEditText names its own field. Text written into another field
     * by setText therefore does not set off a second calculation. A parse error, such as a lone
     * "." or "-", is caught and the other fields are left as they were.
     */
    fun automateFuelEntries(){
        volumeInput.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus && (currentEditText != "volume")){
                    previousEditText = currentEditText
                    currentEditText = "volume"
                    // On the first focus of the screen (previous "none"), an already filled price
                    // counts as the earlier field. In edit mode, typing a new volume then
                    // recomputes the total from the stored price.
                    if ((previousEditText == "none") && (costperVolInput.text.toString().length > 0)){
                        previousEditText = "cost"
                    }
                }
            }
        }
        costperVolInput.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus && (currentEditText != "cost")){
                    previousEditText = currentEditText
                    currentEditText = "cost"
                    // When the price field is focused first and already holds text, previous
                    // becomes "volume". Changing the price then recomputes the total as volume
                    // times price.
                    if ((previousEditText == "none") && (costperVolInput.text.toString().length > 0)){
                        previousEditText = "volume"
                    }
                }
            }
        }
        totalCostInput.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus && (currentEditText != "total cost")){
                    previousEditText = currentEditText
                    currentEditText = "total cost"
                    // Likewise, previous "volume" lets a changed total recompute the price as
                    // total divided by volume.
                    if ((previousEditText == "none") && (costperVolInput.text.toString().length > 0)){
                        previousEditText = "volume"
                    }
                }

            }
        }

        val volumeWatcher = object : TextWatcher {
            var result : Double = 0.0
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // After a total was entered, typing the volume fills the price: total 50 and volume 20
            // give 2.5, shown as "2.5" because the Double's own toString is used. After a price
            // was entered, typing the volume fills the total instead: 2.5 times 20 gives "50.0".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try{
                    if (previousEditText == "total cost" && (currentEditText == "volume")){
                        if(totalCostInput.text.toString().length > 0){
                            // Inputs are rounded to two decimals before the calculation, and the
                            // result is rounded again, with a dot whatever the device's locale.
                            val totalCost = String.format(Locale.US, "%.2f",totalCostInput.text.toString().toFloat()).toDouble()
                            if(volumeInput.text.toString().length > 0){
                                val volume = String.format(Locale.US, "%.2f",volumeInput.text.toString().toFloat()).toDouble()
                                result = String.format(Locale.US, "%.2f",(totalCost / volume).toString().toFloat()).toDouble()
                                costperVolInput.setText(result.toString())
                            }
                        }
                    }
                    if (previousEditText == "cost" && (currentEditText == "volume")){
                        if (costperVolInput.text.toString().length > 0){
                            val costVol = String.format(Locale.US, "%.2f",costperVolInput.text.toString().toFloat()).toDouble()
                            if (volumeInput.text.toString().length > 0){
                                val volume = String.format(Locale.US, "%.2f",volumeInput.text.toString().toFloat()).toDouble()
                                result = String.format(Locale.US, "%.2f", (costVol * volume).toString().toFloat()).toDouble()
                                totalCostInput.setText(result.toString())
                            }
                        }
                    }
                }
                catch (e : Exception){

                }
            }

        }

        val costWatcher = object : TextWatcher {
            var result : Double = 0.0
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // In both branches, typing the price fills the total as volume times price, whether
            // the volume or the total had focus before.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try{
                    if ((previousEditText == "volume") && (currentEditText == "cost")){
                        if (volumeInput.text.toString().length > 0){
                            val volume = String.format(Locale.US, "%.2f",volumeInput.text.toString().toFloat()).toDouble()
                            if(costperVolInput.text.toString().length > 0){
                                val costVol = String.format(Locale.US, "%.2f",costperVolInput.text.toString().toFloat()).toDouble()
                                result = String.format(Locale.US, "%.2f",(volume * costVol).toString().toFloat()).toDouble()
                                totalCostInput.setText(result.toString())
                            }
                        }
                    }
                    if ((previousEditText == "total cost") && (currentEditText == "cost")){
                        if (volumeInput.text.toString().length > 0){
                            val volume = String.format(Locale.US, "%.2f",volumeInput.text.toString().toFloat()).toDouble()
                            if(costperVolInput.text.toString().length > 0){
                                val costVol = String.format(Locale.US, "%.2f",costperVolInput.text.toString().toFloat()).toDouble()
                                result = String.format(Locale.US, "%.2f",(volume * costVol).toString().toFloat()).toDouble()
                                totalCostInput.setText(result.toString())
                            }
                        }
                    }
                }
                catch (e : Exception){

                }
            }

        }

        val totalCostWatcher = object : TextWatcher {
            var result : Double = 0.0
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Typing the total fills the price as total over volume, e.g. 45 over 18 gives 2.5.
            // Nothing happens while the volume field is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try{
                    if ((previousEditText == "volume" || previousEditText == "cost") && currentEditText == "total cost" ){
                        if (volumeInput.text.toString().length > 0){
                            val volume = String.format(Locale.US, "%.2f",volumeInput.text.toString().toFloat()).toDouble()
                            if (totalCostInput.text.toString().length > 0){
                                val totalCost = String.format(Locale.US, "%.2f",totalCostInput.text.toString().toFloat()).toDouble()
                                result = String.format(Locale.US, "%.2f",(totalCost/volume).toString().toFloat()).toDouble()
                                costperVolInput.setText(result.toString())
                            }
                        }
                    }
                }
                catch (e : Exception){

                }
            }

        }
        // Watchers fire on both typing and setText, which is why the focus markers gate them.
        volumeInput.addTextChangedListener(volumeWatcher)
        costperVolInput.addTextChangedListener(costWatcher)
        totalCostInput.addTextChangedListener(totalCostWatcher)
    }

    /**
     * Checks in a fixed order and reports only the first problem: each of the four fields for
     * emptiness, then the date, then the fuel-type placeholder. With a single fuel type,
     * fuelTypeString is set to that type up front, so the last check cannot fail.
     */
    fun checkInputs() : Boolean{
        var valid : Boolean = true

        for(i in 0 until editText_array.size){
            if(editText_array[i].text.toString().length <= 0){
                Snackbar.make(window.decorView.rootView, errorMessageInput[i], Snackbar.LENGTH_LONG).show()
                valid = false
                break
            }
        }

        if (!dateAdded && valid){
            Snackbar.make(window.decorView.rootView, "no Date entered", Snackbar.LENGTH_LONG).show()
            valid = false
        }

        if (fuelTypeString == "Fuel Type" && valid){
            Snackbar.make(window.decorView.rootView, "no Fuel Type selected", Snackbar.LENGTH_LONG).show()
            valid = false
        }
        return valid
    }

    /**
     * Resets odoTypeString to the placeholder and fills the spinner from a local array.
     * onItemSelected maps the selected position back into that same array.
     */
    fun setOdoSpinner(){
        odoTypeString = "Meter Type"
        val odoTypeArray = arrayOf("Meter Type", "Odometer", "Tripmeter")
        val odoTypeAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, odoTypeArray)
        if(currentTheme == "Light"){
            odoTypeAdapter!!.setDropDownViewResource(R.layout.spinner_dropdown_text)
            odoTypeSpinner.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
        }
        else{
            odoTypeAdapter!!.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            odoTypeSpinner.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
        }

        odoTypeSpinner.setAdapter(odoTypeAdapter)

        odoTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                odoTypeString = odoTypeArray[position]
                // Recolours the selected item's view to suit the theme: black on Light, white on
                // any other theme.
                if (currentTheme == "Light"){
                    (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                }
                else{
                    (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                }

                // The Odometer hint shows the car's current odometer, the value a new reading must
                // exceed, e.g. "Odometer (10000 km):".
                if (odoTypeString != "Meter Type"){
                    odoInput.setEnabled(true)
                    if (odoTypeString == "Odometer"){
                        odoInputLayout.hint = "Odometer (${carOdo} ${carDistanceUnit}):"
                    }
                    else{
                        odoInputLayout.hint = "Tripmeter (${carDistanceUnit}):"
                    }
                }
                else{
                    odoInputLayout.hint = "Select Meter Type First"
                    odoInput.setText("")
                    odoInput.setEnabled(false)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    /**
     * With no secondary fuel ("none"), the spinner offers only the primary type and fuelTypeString
     * is set to it at once. Otherwise a "Fuel Type" placeholder comes first and stays in
     * fuelTypeString until the user picks a type; checkInputs rejects the placeholder.
     */
    fun setFuelSpinner(){
        var fuelTypeArray : Array<String> = arrayOf("")
        fuelTypeString = "Fuel Type"
        val dataSeparator = DataEntriesSeparator(filesDir)
        dataSeparator.isAvailable(carName)
        val fuelType1 = dataSeparator.getPrimaryFuelType()
        val fuelType2 = dataSeparator.getSecondaryFuelType()

        if(fuelType2 == "none"){
            fuelTypeArray = arrayOf(fuelType1)
            fuelTypeString = fuelType1
        }
        else{
            fuelTypeArray = arrayOf("Fuel Type", fuelType1, fuelType2)
        }

        var fuelTypeAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fuelTypeArray)
        if(currentTheme == "Light"){
            fuelTypeAdapter!!.setDropDownViewResource(R.layout.spinner_dropdown_text)
            fuelTypeSpinner.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
        }
        else{
            fuelTypeAdapter!!.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            fuelTypeSpinner.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
        }

        fuelTypeSpinner.setAdapter(fuelTypeAdapter)

        fuelTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                fuelTypeString = fuelTypeArray[position]
                if (currentTheme == "Light"){
                    (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                }
                else{
                    (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }


        }

    }

    /**
     * Opens a date picker starting at today's date. The chosen date is stored as month name,
     * zero-padded day and year, e.g. month index 2 and day 5 give "March 05, " followed by the
     * year. okClick lets only the OK button commit a date.
     */
    fun setDate(){
        val monthSet = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
        val c : Calendar = Calendar.getInstance()
        var mYear : Int = c.get(Calendar.YEAR)
        var mMonth : Int = c.get(Calendar.MONTH)
        var mDay : Int = c.get(Calendar.DAY_OF_MONTH)
        // A date already set stays when the picker is cancelled.
        if (!dateAdded) dateFormat = ""

        var okClick : Boolean = false

        val dateSetListener = object : DatePickerDialog.OnDateSetListener{
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                if (okClick){
                    mYear = year
                    mMonth = monthOfYear
                    mDay = dayOfMonth

                    // monthOfYear is zero-based, matching the index into monthSet.
                    dateFormat = monthSet[mMonth] + " "
                    if (mDay < 10)
                        dateFormat += "0" + mDay + ", "
                    else
                        dateFormat += "${mDay}, "
                    dateFormat += mYear
                    dateButton.text = dateFormat
                    dateAdded = true
                }
                // The flag is cleared after each call, so a later onDateSet without a fresh OK
                // press changes nothing.
                okClick = false
            }

        }
        val datePickerDialog = DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay)
        datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", DialogInterface.OnClickListener { _, _ ->
            okClick = false
        })
        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", DialogInterface.OnClickListener { _, _ ->
            // only a confirmed selection updates the date
            okClick = true
            val picker = datePickerDialog.datePicker
            dateSetListener.onDateSet(picker, picker.year, picker.month, picker.dayOfMonth)
        })
        datePickerDialog.show()
    }

    /**
     * Back leaves at once only when nothing was entered: all four number fields and the note
     * empty, no date, and the meter placeholder still selected. In any other state a confirmation
     * dialog appears first. In edit mode the loaded log sets the date and meter type, so Back asks
     * whenever that log was loaded.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            //check if no values in edit text
            var emptyLayout : Boolean = true
            for (i in 0 until editText_array.size){
                if (editText_array[i].text.toString().length > 0){
                    emptyLayout = false
                    break
                }
            }
            emptyLayout = if (noteInput.text.toString().length > 0){
                false
            } else {
                emptyLayout
            }
            emptyLayout = if (dateAdded){
                false
            } else{
                emptyLayout
            }
            emptyLayout = if (odoTypeString != "Meter Type"){
                false
            }
            else{
                emptyLayout
            }

            if (emptyLayout){
                //return immediately
                val intent : Intent = Intent(this, OverviewDisplay::class.java)
                intent.putExtra("nickname", carName)
                startActivity(intent)
                finish()
                return true
            }
            else{
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Confirm Exit?")
                // The message and the target screen follow editFile: the overview for a new entry,
                // or the log list of the same type for an edit.
                if (!editFile){
                    builder.setMessage("Are you sure you want to return to overview screen?\nAll unsaved changes will be lost.")
                }
                else{
                    builder.setMessage("Are you sure you want to return to logview screen?\nAll unsaved changes will be lost.")
                }

                builder.setPositiveButton("Yes", object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        if (!editFile){
                            val intent : Intent = Intent(this@NewFuelEntry, OverviewDisplay::class.java)
                            intent.putExtra("nickname", carName)
                            startActivity(intent)
                            finish()
                        }
                        else{
                            val intent : Intent = Intent(this@NewFuelEntry, LogView::class.java)
                            intent.putExtra("nickname", carName)
                            intent.putExtra("type", typeOfEntry)
                            startActivity(intent)
                            finish()
                        }

                    }

                })
                builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                val dialog = builder.create()
                dialog.show()
                return true
            }
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * When no view has focus, a fresh View is created so a view's window token can still be passed
     * to hideSoftInputFromWindow.
     */
    fun hideKeyboard(activity: Activity) {
        val imm : InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var view : View? = activity.currentFocus
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Applies stored appearance settings. Without a settings record nothing changes and
     * currentTheme stays "Light". The main theme picks background, text and icon colours for the
     * three named themes; any other name leaves these as the layout defines them.
     */
    fun setTheme(){
        var dataSeparator = DataEntriesSeparator(filesDir)

        if (dataSeparator.isSettingsAvailable()){
            currentTheme = dataSeparator.getSettingsMainTheme()
            val colorTheme = dataSeparator.getSettingsColorTheme()
            val accentTheme = dataSeparator.getSettingsAccentTheme()

            // The four arrays are parallel to color_accentArray, so one index picks the same
            // colour family in each.
            val color_accentIntArray = arrayOf(R.color.Blue, R.color.Brown, R.color.Cyan, R.color.Grey, R.color.Green, R.color.Orange,
                R.color.Pink, R.color.Purple, R.color.Red, R.color.Teal, R.color.Yellow)
            val color_primaryDarkIntArray = arrayOf(R.color.BlueDark, R.color.BrownDark, R.color.CyanDark, R.color.GreyDark, R.color.GreenDark, R.color.OrangeDark,
                R.color.PinkDark, R.color.PurpleDark, R.color.RedDark, R.color.TealDark, R.color.YellowDark)
            val color_primaryLightIntArray = arrayOf(R.color.BlueLight, R.color.BrownLight, R.color.CyanLight, R.color.GreyLight, R.color.GreenLight, R.color.OrangeLight,
                R.color.PinkLight, R.color.PurpleLight, R.color.RedLight, R.color.TealLight, R.color.YellowLight)
            val accent_IntArray = arrayOf(R.style.BlueHint, R.style.BrownHint, R.style.CyanHint, R.style.GreyHint, R.style.GreenHint,  R.style.OrangeHint,
                R.style.PinkHint, R.style.PurpleHint, R.style.RedHint, R.style.TealHint, R.style.YellowHint)

            odoInput.setHintTextColor(resources.getColor(android.R.color.darker_gray))
            noteInput.setHintTextColor(resources.getColor(android.R.color.darker_gray))

            if (currentTheme == "Light"){
                super.getTheme().applyStyle(R.style.AppTheme, true)
                layout.setBackgroundColor(Color.WHITE)
                odoTypeSpinner.setPopupBackgroundResource(R.color.White)
                fuelTypeSpinner.setPopupBackgroundResource(R.color.White)
                addButton.setTextColor(Color.WHITE)
                dateButton.setTextColor(Color.WHITE)
                odoInput.setTextColor(Color.BLACK)
                volumeInput.setTextColor(Color.BLACK)
                costperVolInput.setTextColor(Color.BLACK)
                totalCostInput.setTextColor(Color.BLACK)
                noteInput.setTextColor(Color.BLACK)
                val dr : Drawable = resources.getDrawable(R.drawable.ic_check_white_24dp)
                val h : Int = dr.getIntrinsicHeight()
                val w : Int = dr.getIntrinsicWidth()
                dr.setBounds( 0, 0, w, h )
                addButton.setCompoundDrawables(null,null,dr,null)
            }
            if (currentTheme == "Dark"){
                super.getTheme().applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.rgb(50, 50, 50))
                odoTypeSpinner.setPopupBackgroundResource(R.color.darkBackground)
                fuelTypeSpinner.setPopupBackgroundResource(R.color.darkBackground)
                addButton.setTextColor(Color.rgb(50, 50, 50))
                dateButton.setTextColor(Color.rgb(50, 50, 50))
                odoInput.setTextColor(Color.WHITE)
                volumeInput.setTextColor(Color.WHITE)
                costperVolInput.setTextColor(Color.WHITE)
                totalCostInput.setTextColor(Color.WHITE)
                noteInput.setTextColor(Color.WHITE)
                val dr : Drawable = resources.getDrawable(R.drawable.ic_check_dark_24dp)
                val h : Int = dr.intrinsicHeight
                val w : Int = dr.intrinsicWidth
                dr.setBounds( 0, 0, w, h )
                addButton.setCompoundDrawables(null,null,dr,null)
            }
            if (currentTheme == "Amoled"){
                super.getTheme().applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.BLACK)
                odoTypeSpinner.setPopupBackgroundResource(R.color.Black)
                fuelTypeSpinner.setPopupBackgroundResource(R.color.Black)
                addButton.setTextColor(Color.BLACK)
                dateButton.setTextColor(Color.BLACK)
                odoInput.setTextColor(Color.WHITE)
                volumeInput.setTextColor(Color.WHITE)
                costperVolInput.setTextColor(Color.WHITE)
                totalCostInput.setTextColor(Color.WHITE)
                noteInput.setTextColor(Color.WHITE)
                val dr : Drawable = resources.getDrawable(R.drawable.ic_check_black_24dp)
                val h : Int = dr.intrinsicHeight
                val w : Int = dr.intrinsicWidth
                dr.setBounds( 0, 0, w, h )
                addButton.setCompoundDrawables(null,null,dr,null)
            }


            // An unmatched colour name leaves the index at 0, the first entry, Blue.
            var indexNumber = 0
            for (i in 0 until color_accentArray.size){ // to find the index number by matching strings
                if (colorTheme == color_accentArray[i]){
                    indexNumber = i
                    break
                }
            }

            // The colour theme drives the note label, the field hints, the action bar and, from
            // Lollipop on, the status bar. The accent theme, matched separately below, tints the
            // two buttons.
            noteLabel.setTextColor(resources.getColor(color_primaryLightIntArray[indexNumber]))
            odoInputLayout.setHintTextAppearance(accent_IntArray[indexNumber])
            costperVolLayout.setHintTextAppearance(accent_IntArray[indexNumber])
            totalCostLayout.setHintTextAppearance(accent_IntArray[indexNumber])
            volumeLayout.setHintTextAppearance(accent_IntArray[indexNumber])

            val color = resources.getColor(color_accentIntArray[indexNumber])
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(color))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = resources.getColor(color_primaryDarkIntArray[indexNumber])
            }


            // Reset so an unmatched accent name also falls back to index 0 instead of reusing the
            // colour-theme index.
            indexNumber = 0
            for (i in 0 until color_accentArray.size){ //find the index number by matching strings
                if (accentTheme == color_accentArray[i]){
                    indexNumber = i
                    break
                }
            }

            addButton.backgroundTintList =  ContextCompat.getColorStateList(applicationContext, color_primaryLightIntArray[indexNumber])
            dateButton.backgroundTintList = ContextCompat.getColorStateList(applicationContext, color_primaryLightIntArray[indexNumber])

        }
    }
}
