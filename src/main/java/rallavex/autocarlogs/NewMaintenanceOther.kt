/*
 * Lets the user add a maintenance or other-work log for one car, or edit an existing one, and
 * stores it as a ^-separated text record through SaveFile. onCreate binds the views, applies the
 * saved theme and reads the car name, entry type, old index and filter from the intent. It then
 * fills the hints through setScreen and, when an old index was passed, loads that log through
 * setScreenForEdit. The add button runs checkInputs, checkSymbol and checkOdo in that order, asks
 * for confirmation when the odometer is below the car's, then saves or overwrites and moves on.
 * checkOdo also fills carOdo and carDistanceUnit, which the dialog text and the rebuilt car record
 * depend on.
 */
package rallavex.autocarlogs

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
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
 * Every method reads view references and form state from the fields at the bottom, which onCreate
 * fills, so no other method may run before onCreate has bound the views.
 */
class NewMaintenanceOther : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_maintenance_other)

        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        typeLabel = findViewById(R.id.typeLabel)
        noteLabel = findViewById(R.id.noteLabel)

        typeInput = findViewById(R.id.typeInput)
        costInput = findViewById(R.id.costInput)
        noteInput = findViewById(R.id.noteInput)
        odoInput = findViewById(R.id.odoInput)
        frequencyInput = findViewById(R.id.changeInput)
        // The order type, cost, odometer matches errorMessageInput and errorMessageSymbol index by
        // index, so a failure at index 1 shows the cost message. Note and frequency are left out
        // because both are optional and are checked separately.
        editText_array = arrayOf(typeInput, costInput, odoInput)

        costLayout = findViewById(R.id.costInputLayout)
        odoLayout = findViewById(R.id.odoInputLayout)
        frequencyLayout = findViewById(R.id.changeLayout)

        addButton = findViewById(R.id.addLogButton)
        dateButton = findViewById(R.id.dateButton)

        frequencyCheckBox = findViewById(R.id.changeCheck)

        layout = findViewById(R.id.backgroundLayout)

        // The theme is applied before the extras are read because it uses only the settings, but
        // every view it colours must already be bound above.
        setTheme()

        // A missing extra becomes the string "null"
        carName = intent.getStringExtra("nickname").toString()
        typeOfEntry = intent.getStringExtra("type").toString()
        oldIndex = intent.getStringExtra("old index").toString()
        filterType = intent.getStringExtra("filter").toString()
        editFile = false

        // setScreen must run after carName and typeOfEntry are set, since it reads the car's unit
        // and odometer and picks its labels by entry type. setScreenForEdit then replaces its
        // checkbox and hint defaults with the stored log's values.
        setScreen()

        // Edit mode is chosen only by the old index extra; the type and filter extras are used in
        // both modes.
        if (!oldIndex.equals("null")) {
            editFile = true
            setScreenForEdit()
        }

        // The toggle only enables the field and changes its hint. Any typed frequency is kept, but
        // getRecordToSave ignores it while the box is unticked.
        frequencyCheckBox.setOnClickListener {
            if (frequencyCheckBox.isChecked!!) {
                frequencyInput.isEnabled = true
                frequencyLayout.hint = "frequency(" + distanceUnit + "):"
            } else {
                frequencyInput.isEnabled = false
                frequencyLayout.hint = "none"
            }
        }

        dateButton.setOnClickListener {
            hideKeyboard(this)
            setDate()
        }

        addButton.setOnClickListener {
            // && stops at the first failing check, so each press shows at most one Snackbar.
            if (checkInputs() && checkSymbol()) {
                // checkOdo also loads carOdo and carDistanceUnit, which the confirmation text and
                // getCarRecordToOverwrite read afterwards.
                if (checkOdo(odoInput.text.toString())) {
                    val file = SaveFile(applicationContext.filesDir)
                    // A new log returns to the overview. An edited log replaces oldRecord and
                    // returns to the log list, which also receives the entry type.
                    if (!editFile) {
                        if (file.saveLog(carName, getRecordToSave(), typeOfEntry)) {
                            Toast.makeText(this, "Log Saved!", Toast.LENGTH_SHORT).show()
                            val intent = Intent(this, OverviewDisplay::class.java)
                            intent.putExtra("nickname", carName)
                            startActivity(intent)
                            finish()
                        } else {
                            Snackbar.make(window.decorView.rootView, "couldn't save", Snackbar.LENGTH_LONG).show()
                        }
                    } else {
                        if (file.overwriteLog(carName, oldRecord, getRecordToSave(), typeOfEntry)) {
                            Toast.makeText(this, "Log Edited!", Toast.LENGTH_SHORT).show()
                            val intent = Intent(this, LogView::class.java)
                            intent.putExtra("nickname", carName)
                            intent.putExtra("type", typeOfEntry)
                            startActivity(intent)
                            finish()
                        } else {
                            Snackbar.make(window.decorView.rootView, "couldn't edit", Snackbar.LENGTH_LONG).show()
                        }
                    }
                    // The car's own odometer and date are replaced only when the log was stored (the
                    // screen is then finishing) and the entered value is strictly above the stored
                    // one. An equal value leaves the car record as it is.
                    if(isFinishing && CheckOdometer().check(carOdo, odoInput.text.toString()) == "greater")
                        file.overwrite(carName, getCarRecordToOverwrite())
                }
                else {
                    // An odometer below the car's stored value needs explicit confirmation. The
                    // Yes path saves exactly as above but never rewrites the car record, so the
                    // car keeps its higher stored odometer.
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Confirm?")
                    builder.setMessage(
                        "Entered odometer value (" + odoInput.text.toString() + " " + carDistanceUnit +
                        ") is less than vehicle odometer (" + carOdo + " " + carDistanceUnit + ").\n" +
                        "Are you sure you want to enter this value?")
                    builder.setPositiveButton("Yes") { dialog, which ->
                        val file = SaveFile(applicationContext.filesDir)
                        if (!editFile) {
                            if (file.saveLog(carName, getRecordToSave(), typeOfEntry)) {
                                Toast.makeText(this, "Log Saved!", Toast.LENGTH_SHORT).show()
                                val intent = Intent(this, OverviewDisplay::class.java)
                                intent.putExtra("nickname", carName)
                                startActivity(intent)
                                finish()
                            } else {
                                Snackbar.make(window.decorView.rootView, "couldn't save", Snackbar.LENGTH_LONG).show()
                            }
                        } else {
                            if (file.overwriteLog(carName, oldRecord, getRecordToSave(), typeOfEntry)) {
                                Toast.makeText(this, "Log Edited!", Toast.LENGTH_SHORT).show()
                                val intent = Intent(this, LogView::class.java)
                                intent.putExtra("nickname", carName)
                                intent.putExtra("type", typeOfEntry)
                                startActivity(intent)
                                finish()
                            } else {
                                Snackbar.make(window.decorView.rootView, "couldn't edit", Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }
                    // No only closes the dialog and leaves the form as typed.
                    builder.setNegativeButton("No") { dialog, which ->}
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
            }
        }
    }

    /**
     * Loads the log being edited. The logs are sorted and, for every type except Fuel Refill,
     * narrowed by the active or inactive filter from the intent, so oldIndex is read from a list
     * sorted and filtered that way. Without the same steps the index could point at a different
     * log.
     */
    fun setScreenForEdit() {
        val separator = DataEntriesSeparator(applicationContext.filesDir)
        separator.isLogAvailable(carName, typeOfEntry)
        separator.sortAllLogs()
        if(!typeOfEntry.equals("Fuel Refill")) {
            if (filterType.equals("Active only")) {
                separator.setLogsToActiveOnly()
            }
            if (filterType.equals("Inactive only")) {
                separator.setLogsToInactiveOnly()
            }
        }
        // oldRecord keeps the log's stored text so overwriteLog can find the record it replaces.
        oldRecord = separator.getLogRecord(oldIndex.toInt())

        addButton.text = "Edit"
        typeInput.setText(separator.getLogType(oldIndex.toInt()))
        odoInput.setText(separator.getLogOdometer(oldIndex.toInt()))
        // Stored notes hold line breaks as |, written by getRecordToSave; they are turned back
        // into newlines for editing.
        noteInput.setText(separator.getLogNote(oldIndex.toInt()).replace("|", "\n"))
        costInput.setText(separator.getLogCost(oldIndex.toInt()))
        dateButton.text = separator.getLogDate(oldIndex.toInt())
        // Marking the date as set lets an unchanged date pass checkInputs and stops setDate from
        // clearing dateFormat when the picker is cancelled.
        dateAdded = true
        dateFormat = separator.getLogDate(oldIndex.toInt())
        // A stored frequency of none means the log was saved with the checkbox unticked.
        if(separator.getLogFrequency(oldIndex.toInt()).equals("none")) {
            frequencyCheckBox.isChecked = false
            frequencyInput.setEnabled(false)
            frequencyLayout.hint = "none"
        }
        else {
            frequencyCheckBox.isChecked = true
            frequencyInput.setEnabled(true)
            frequencyLayout.hint = "frequency(" + distanceUnit + "):"
            frequencyInput.setText(separator.getLogFrequency(oldIndex.toInt()))
        }
    }

    /**
     * Sets labels and hints for a fresh form. Currency comes from the settings and stays empty
     * without them, giving Total Cost():. The car's odometer and unit go into the odometer hint,
     * so 52000 and km give Odometer(52000 km):. Maintenance entries start with frequency enabled;
     * any other type starts with it off.
     */
    fun setScreen() {
        val separatorSettings = DataEntriesSeparator(applicationContext.filesDir)
        var currency = ""
        if(separatorSettings.isSettingsAvailable())
            currency = separatorSettings.getSettingsCurrency()
        var odo = ""
        val separatorLog = DataEntriesSeparator(applicationContext.filesDir)
        if(separatorLog.isAvailable(carName)) {
            distanceUnit = separatorLog.getDistanceUnit()
            odo = separatorLog.getOdometerValue()
        }
        if(typeOfEntry.equals("Maintenance")) {
            typeLabel.text = "Type of Maintenance"
            typeInput.hint = "e.g Engine Oil"

            frequencyCheckBox.isChecked = true
            frequencyInput.setEnabled(true)
            frequencyLayout.hint = "frequency(" + distanceUnit + "):"
        }
        else {
            typeLabel.text = "Type of Work Done"
            typeInput.hint = "e.g New Rims"

            frequencyCheckBox.isChecked = false
            frequencyInput.setEnabled(false)
            frequencyLayout.hint = "none"
        }
        odoLayout.hint = "Odometer(" + odo + " " + distanceUnit + "):"
        costLayout.hint = "Total Cost(" + currency + "):"
    }

    /**
     * Rebuilds the car record with the entered odometer and the log's date in fields two and
     * three, copying the other fields from the stored car. Field 13 uses carDistanceUnit, which
     * checkOdo fills, so this must run after checkOdo; it is called only from the add path once
     * that check has passed.
     */
    fun getCarRecordToOverwrite() : String {
        val separator = DataEntriesSeparator(applicationContext.filesDir)
        separator.isAvailable(carName)
        return (
                carName + "^" +
                odoInput.text.toString() + "^" +
                dateFormat + "^" +
                separator.getManufacturer() + "^" +
                separator.getModel() + "^" +
                separator.getCarYear() + "^" +
                separator.getRegNumber() + "^" +
                separator.getTransmissionType() + "^" +
                separator.getEngineDisp() + "^" +
                separator.getCarColor() + "^" +
                separator.getCarBodyType() + "^" +
                separator.getFuelUnit() + "^" +
                carDistanceUnit + "^" +
                separator.getPrimaryFuelType() + "^" +
                separator.getSecondaryFuelType() + "^\n"
                )
    }

    /**
     * Builds a log as type^cost^date^odometer^frequency^note^status^entry type^ followed by a
     * newline. Cost is parsed as a float and printed with two decimals in the US locale, so 12.5
     * becomes 12.50 with a dot on any device locale. An unticked frequency and an empty note are
     * both stored as none.
     */
    fun getRecordToSave(): String {
        val check = CheckOdometer()
        val separator = DataEntriesSeparator(applicationContext.filesDir)
        // isAvailable is called before the getters are read, in the same order checkOdo uses.
        separator.isAvailable(carName)
        val previousOdometerValue = separator.getOdometerValue()
        var s = ""
        s += typeInput.text.toString() + "^"
        s += String.format(Locale.US, "%.2f", costInput.text.toString().toFloat()) + "^"
        s += dateFormat + "^"
        s += odoInput.text.toString() + "^"
        if(frequencyCheckBox.isChecked!!)
            s += frequencyInput.text.toString() + "^"
        else
            s += "none^"
        if(noteInput.text.toString().length > 0)
            // Both kinds of line break become |, so a note never splits the one-line record;
            // setScreenForEdit turns them back.
            s += noteInput.text.toString().replace("\n", "|").replace("\r", "|") + "^"
        else
            s += "none^"
        // With frequency on and an entered odometer below the car's, the log is active only if
        // entered plus frequency passes the car's value. With the car at 50000 and 45000 entered,
        // a frequency of 3000 gives 48000 and inactive, while 6000 gives 51000 and active. Equal
        // or higher readings with frequency on are active, and frequency off is always inactive.
        if(frequencyCheckBox.isChecked!!) {
            if(check.check(previousOdometerValue, odoInput.text.toString()) == "lesser") {
                val frequency = frequencyInput.text.toString().toInt()
                var current = odoInput.text.toString().toInt()
                current += frequency
                if(check.check(previousOdometerValue, current.toString()) == "greater")
                    s += "active^"
                else
                    s += "inactive^"
            }
            else
                s += "active^"
        }
        else
            s += "inactive^"
        s += typeOfEntry + "^\n"
        return s
    }

    /**
     * Returns true when isAvailable finds no car, so a missing car record never blocks saving.
     * Otherwise it stores carOdo and carDistanceUnit as a side effect and accepts only same or
     * greater, meaning an entry at or above the car's stored odometer.
     */
    fun checkOdo(newOdo: String) : Boolean {
        val check = CheckOdometer()
        val separator = DataEntriesSeparator(applicationContext.filesDir)
        var result = true
        if(separator.isAvailable(carName)) {
            carOdo = separator.getOdometerValue()
            carDistanceUnit = separator.getDistanceUnit()
            val status = check.check(carOdo, newOdo)
            if(status == "same" || status == "greater")
                result = true
            else
                result = false
        }
        return result
    }

    /**
     * Checks emptiness in a fixed order: type, cost and odometer, then frequency only while its
     * box is ticked, then the date. The note may stay empty. Only the first missing item is
     * reported.
     */
    fun checkInputs(): Boolean {
        var inputOkay = true
        for(index in editText_array.indices) {
            if(editText_array[index].text.toString().length <= 0) {
                Snackbar.make(window.decorView.rootView, errorMessageInput[index], Snackbar.LENGTH_LONG).show()
                inputOkay = false
                break
            }
        }
        if(inputOkay) {
            if(frequencyCheckBox.isChecked!!) {
                if(frequencyInput.text.toString().length <= 0) {
                    Snackbar.make(window.decorView.rootView, "no Frequency value added", Snackbar.LENGTH_LONG).show()
                    inputOkay = false
                }
            }
            if(!dateAdded && inputOkay) {
                Snackbar.make(window.decorView.rootView, "no Date added", Snackbar.LENGTH_LONG).show()
                inputOkay = false
            }
        }
        return inputOkay
    }

    /**
     * The messages name ^ and |, which getRecordToSave uses as the field separator and the note
     * line-break marker, so either character inside a field would shift the record's fields.
     * Checking stops at the first rejected field. The note and frequency are checked only when
     * non-empty, and frequency only while ticked.
     */
    fun checkSymbol(): Boolean {
        var inputOkay = true
        val symbolChecker = SymbolChecker()
        for(index in editText_array.indices) {
            if (!symbolChecker.check(editText_array[index].text.toString())) {
                Snackbar.make(window.decorView.rootView, errorMessageSymbol[index], Snackbar.LENGTH_LONG).show()
                inputOkay = false
                break
            }
        }
        if(inputOkay) {
            if(noteInput.text.toString().length > 0) {
                if(!symbolChecker.check(noteInput.text.toString())) {
                    Snackbar.make(window.decorView.rootView, "illegal symbols ^ or | found in Note Entry", Snackbar.LENGTH_LONG).show()
                    inputOkay = false
                }
            }
            if(frequencyCheckBox.isChecked!! && inputOkay) {
                if(frequencyInput.text.toString().length > 0) {
                    if(!symbolChecker.check(frequencyInput.text.toString())) {
                        Snackbar.make(window.decorView.rootView, "illegal symbols ^ or | found in Frequency Entry", Snackbar.LENGTH_LONG).show()
                        inputOkay = false
                    }
                }
            }
        }
        return inputOkay
    }

    /**
     * Opens a date picker and writes the choice into dateFormat as the full month name, a
     * two-digit day and the year.
     */
    fun setDate() {
        val monthName = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
        var day: Int
        var month: Int
        var year: Int
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        // A date already set stays when the picker is cancelled.
        if(!dateAdded) dateFormat = ""
        var okButton = false
        // Only applies the picked date after OK was pressed
        val dateListener = DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, selectedDay ->
            if(okButton) {
                year = selectedYear
                month = selectedMonth
                day = selectedDay
                // Calendar and DatePicker months are zero-based, so month indexes monthName
                // directly: month 2 and day 5 give March 05, followed by the year.
                dateFormat = monthName[month] + " "
                if(day < 10)
                    dateFormat += "0" + day + ", "
                else
                    dateFormat += day.toString() + ", "
                dateFormat += year.toString()
                dateButton.text = dateFormat
                dateAdded = true
            }
            // The flag is reset after every callback, so a later callback not preceded by OK
            // changes nothing.
            okButton = false
        }
        // The picker always opens at today's date, even when a date was already chosen.
        val dpd = DatePickerDialog(this, dateListener, year, month, day)
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", object: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                if(which == DatePickerDialog.BUTTON_NEGATIVE) {
                    dialog.cancel()
                    okButton = false
                }
            }
        })
        // The picker's current values are passed to dateListener explicitly, with okButton set
        // just before the call so the listener applies them.
        dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", object: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                if(which == DatePickerDialog.BUTTON_POSITIVE) {
                    okButton = true
                    dateListener.onDateSet(dpd.datePicker,
                        dpd.datePicker.year,
                        dpd.datePicker.month,
                        dpd.datePicker.dayOfMonth
                    )
                }
            }
        })
        dpd.show()
    }

    /**
     * Back is always consumed here. The form counts as untouched only when type, cost and odometer
     * are empty and no date was picked; note and frequency are not considered. In edit mode
     * dateAdded is already true, so the confirmation dialog always appears there.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            var emptyCheck = true
            for(item in editText_array) {
                if(item.text.toString().length > 0) {
                    emptyCheck = false
                    break
                }
            }
            if(dateAdded)
                emptyCheck = false
            if(emptyCheck) {
                val intent = Intent(this, OverviewDisplay::class.java)
                intent.putExtra("nickname", carName)
                startActivity(intent)
                finish()
            }
            else {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Confirm Exit?")
                if(!editFile)
                    builder.setMessage("Are you sure you want to return to overview screen?\nAll unsaved changes will be lost.")
                else
                    builder.setMessage("Are you sure you want to return to logview screen?\nAll unsaved changes will be lost.")
                // Yes leaves without saving, going to the overview for a new log or to the log
                // list of the edited entry type.
                builder.setPositiveButton("Yes") { dialog, which ->
                    if(!editFile) {
                        val intent = Intent(this, OverviewDisplay::class.java)
                        intent.putExtra("nickname", carName)
                        startActivity(intent)
                        finish()
                    }
                    else {
                        val intent = Intent(this, LogView::class.java)
                        intent.putExtra("nickname", carName)
                        intent.putExtra("type", typeOfEntry)
                        startActivity(intent)
                        finish()
                    }
                }
                builder.setNegativeButton("No") { dialog, which ->}
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
            return true
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event)
    }

    fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if(view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Applies colours from the settings; without saved settings the layout's own styling stays.
     * The four resource arrays below run parallel to color_accentArray: position i in each belongs
     * to the colour named at position i, so all must keep the same order and length.
     */
    fun setTheme() {
        val separator = DataEntriesSeparator(applicationContext.filesDir)
        if(separator.isSettingsAvailable()) {
            currentTheme = separator.getSettingsMainTheme()
            val currentColor_theme = separator.getSettingsColorTheme()
            val currentAccent_color = separator.getSettingsAccentTheme()

            val color_refArray = arrayOf(R.color.Blue, R.color.Brown, R.color.Cyan, R.color.Grey, R.color.Green,
                R.color.Orange, R.color.Pink, R.color.Purple, R.color.Red, R.color.Teal, R.color.Yellow)

            val colorDarkArray = arrayOf(R.color.BlueDark, R.color.BrownDark, R.color.CyanDark, R.color.GreyDark,
                R.color.GreenDark, R.color.OrangeDark, R.color.PinkDark, R.color.PurpleDark, R.color.RedDark,
                R.color.TealDark, R.color.YellowDark)

            val colorLightArray = arrayOf(R.color.BlueLight, R.color.BrownLight, R.color.CyanLight, R.color.GreyLight,
                R.color.GreenLight, R.color.OrangeLight, R.color.PinkLight, R.color.PurpleLight, R.color.RedLight,
                R.color.TealLight, R.color.YellowLight)

            val themeRefArray = arrayOf(R.style.BlueHint, R.style.BrownHint, R.style.CyanHint, R.style.GreyHint,
                R.style.GreenHint, R.style.OrangeHint, R.style.PinkHint, R.style.PurpleHint, R.style.RedHint,
                R.style.TealHint, R.style.YellowHint)

            // Set before the theme branches so every theme shares the same hint colour for these
            // two fields.
            typeInput.setHintTextColor(resources.getColor(android.R.color.darker_gray))
            noteInput.setHintTextColor(resources.getColor(android.R.color.darker_gray))
            // Only Light, Dark and Amoled are handled. Any other theme name leaves the background
            // and text colours at their layout values, while the colour and accent steps below
            // still run.
            if(currentTheme.equals("Light")) {
                this.getTheme().applyStyle(R.style.AppTheme, true)
                layout.setBackgroundColor(Color.WHITE)
                addButton.setTextColor(Color.WHITE)
                dateButton.setTextColor(Color.WHITE)
                typeInput.setTextColor(Color.BLACK)
                costInput.setTextColor(Color.BLACK)
                noteInput.setTextColor(Color.BLACK)
                odoInput.setTextColor(Color.BLACK)
                frequencyInput.setTextColor(Color.BLACK)
                // setCompoundDrawables draws the icon at whatever bounds it already has, so they
                // are set to its intrinsic size first.
                val icon = resources.getDrawable(R.drawable.ic_check_white_24dp)
                val h = icon.getIntrinsicHeight()
                val w = icon.getIntrinsicWidth()
                icon.setBounds( 0, 0, w, h)
                addButton.setCompoundDrawables(null, null, icon, null)
            }
            if(currentTheme.equals("Dark")) {
                this.getTheme().applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.rgb(50, 50, 50))
                addButton.setTextColor(Color.rgb(50, 50, 50))
                dateButton.setTextColor(Color.rgb(50, 50, 50))
                typeInput.setTextColor(Color.WHITE)
                costInput.setTextColor(Color.WHITE)
                noteInput.setTextColor(Color.WHITE)
                odoInput.setTextColor(Color.WHITE)
                frequencyInput.setTextColor(Color.WHITE)
                val icon = resources.getDrawable(R.drawable.ic_check_dark_24dp)
                val h = icon.getIntrinsicHeight()
                val w = icon.getIntrinsicWidth()
                icon.setBounds( 0, 0, w, h)
                addButton.setCompoundDrawables(null, null, icon, null)
            }
            if(currentTheme.equals("Amoled")) {
                this.getTheme().applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.BLACK)
                addButton.setTextColor(Color.BLACK)
                dateButton.setTextColor(Color.BLACK)
                typeInput.setTextColor(Color.WHITE)
                costInput.setTextColor(Color.WHITE)
                noteInput.setTextColor(Color.WHITE)
                odoInput.setTextColor(Color.WHITE)
                frequencyInput.setTextColor(Color.WHITE)
                val icon = resources.getDrawable(R.drawable.ic_check_black_24dp)
                val h = icon.getIntrinsicHeight()
                val w = icon.getIntrinsicWidth()
                icon.setBounds( 0, 0, w, h)
                addButton.setCompoundDrawables(null, null, icon, null)
            }

            // Unknown color names fall back to the first entry
            var colorIndex = 0
            for(i in color_accentArray.indices) {
                if(currentColor_theme.equals(color_accentArray[i])) {
                    colorIndex = i
                    break
                }
            }
            // colorIndex drives the labels, hints, action bar and status bar, while accentIndex
            // below drives the buttons and checkbox, so the two settings can pick different
            // colours.
            typeLabel.setTextColor(resources.getColor(colorLightArray[colorIndex]))
            noteLabel.setTextColor(resources.getColor(colorLightArray[colorIndex]))
            costLayout.setHintTextAppearance(themeRefArray[colorIndex])
            odoLayout.setHintTextAppearance(themeRefArray[colorIndex])
            frequencyLayout.setHintTextAppearance(themeRefArray[colorIndex])
            // The !! requires the activity to have a support action bar when settings exist.
            supportActionBar!!.setBackgroundDrawable(
                ColorDrawable(resources.getColor(color_refArray[colorIndex])))
            // Setting the status bar colour needs API 21 or later; older devices keep their
            // default bar.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.setStatusBarColor(resources.getColor(colorDarkArray[colorIndex]))
            }

            // The accent lookup uses the same name list and falls back to index 0 in the same way.
            var accentIndex = 0
            for(i in color_accentArray.indices) {
                if(currentAccent_color.equals(color_accentArray[i])) {
                    accentIndex = i
                    break
                }
            }
            addButton.setBackgroundTintList(ContextCompat.getColorStateList(applicationContext,colorLightArray[accentIndex]));
            dateButton.setBackgroundTintList(ContextCompat.getColorStateList(applicationContext,colorLightArray[accentIndex]));
            frequencyCheckBox.setTextColor(resources.getColor(colorLightArray[accentIndex]))
            frequencyCheckBox.buttonTintList = ColorStateList.valueOf(resources.getColor(colorLightArray[accentIndex]))
        }
    }
    lateinit var typeLabel: TextView
    lateinit var noteLabel: TextView

    lateinit var typeInput: EditText
    lateinit var noteInput: EditText

    lateinit var costInput: TextInputEditText
    lateinit var odoInput: TextInputEditText
    lateinit var frequencyInput: TextInputEditText
    /**
     * Holds the required type, cost and odometer fields, in the order both message arrays follow.
     */
    lateinit var editText_array: Array<EditText>
    lateinit var costLayout: TextInputLayout
    lateinit var odoLayout: TextInputLayout
    lateinit var frequencyLayout: TextInputLayout

    lateinit var addButton: Button
    lateinit var dateButton: Button

    lateinit var frequencyCheckBox: CheckBox

    lateinit var layout: ConstraintLayout

    lateinit var mAdView : AdView

    /**
     * Set only by a confirmed picker choice or by edit mode. checkInputs requires it, and the
     * back-key check counts it as an edit.
     */
    var dateAdded = false

    //  For displaying correct theme-----------------------------------
    var currentTheme = "Light"
    /**
     * A name's position here selects entries in every colour array in setTheme, for both the main
     * colour and the accent.
     */
    val color_accentArray = arrayOf("Blue","Brown","Cyan","Grey","Green","Orange","Pink","Purple",
        "Red","Teal","Yellow")

    //  For Checking User Inputs--------------------------------------
    val errorMessageInput = arrayOf("no Work Type added", "no Cost value added", "no Odometer added")
    /**
     * Indexes match editText_array: type, cost, odometer.
     */
    val errorMessageSymbol = arrayOf("illegal symbol ^ or | found in Work Type",
        "illegal symbol ^ or | found in Cost", "illegal symbol ^ or | found in Odometer")

    /**
     * True once an old index was passed; it chooses overwriteLog over saveLog and picks the screen
     * to return to.
     */
    var editFile = false
    var carName = ""
    var typeOfEntry = ""
    var oldIndex = ""
    var filterType = ""
    /**
     * The stored text of the log being edited, empty for a new log.
     */
    var oldRecord = ""
    /**
     * Date text saved with the log and the car record, formatted by setDate or taken from the
     * edited log.
     */
    var dateFormat = ""
    /**
     * The car's unit, read in setScreen for the hints; carDistanceUnit below is filled separately
     * by checkOdo for the dialog and the car record.
     */
    var distanceUnit = ""
    /**
     * The car's stored odometer, set by checkOdo and empty before it runs or when no car is found.
     */
    var carOdo = ""
    var carDistanceUnit = ""
}
