/*
 * Shows one car's logs of a single type (Fuel Refill, Maintenance or Others) in a list, with an
 * All/Active/Inactive filter for the two non-fuel types. The car nickname and starting type arrive
 * as intent extras. setLabel syncs the label and radio buttons and reloads the list through
 * updateListViewLogs, which reads the logs from the app's files directory via
 * DataEntriesSeparator. A tap opens a detail screen and a long press opens an edit/delete dialog;
 * both pass the row position, counted in the list as currently filtered. carName, typeOfEntry,
 * filterTypeString and currentTheme are shared by all handlers, and setTheme must run before
 * setFilterList so the spinner is styled for the loaded theme.
 */
package rallavex.autocarlogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar

import java.io.File

class LogView : AppCompatActivity() {

    /**
     * Banner ad view, loaded once in onCreate.
     */
    lateinit var mAdView : AdView

    lateinit var logList : ListView

    lateinit var typeLabel : TextView

    lateinit var fuelRadioButton : RadioButton
    lateinit var maintenanceRadioButton : RadioButton
    lateinit var othersRadioButton : RadioButton

    lateinit var layout : ConstraintLayout

    lateinit var filterSpinner : Spinner

    /**
     * Stays "Light" until setTheme reads saved settings. List rows and the spinner read it when
     * they are drawn, so later changes take effect on redraw.
     */
    var currentTheme : String = "Light"
    /**
     * Colour names compared with the saved settings in setTheme. The matching index selects from
     * three resource arrays there, so their order must match this one.
     */
    val color_accentArray = arrayOf<String>("Blue", "Brown", "Cyan", "Grey", "Green", "Orange", "Pink", "Purple", "Red", "Teal", "Yellow")

    var carName : String = ""
    /**
     * Expected to be "Fuel Refill", "Maintenance" or "Others". setLabel ignores any other value.
     */
    var typeOfEntry : String = ""
    /**
     * Holds one of the spinner entries. It is ignored while fuel logs are shown.
     */
    var filterTypeString : String = "All"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_view)

        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        typeLabel = findViewById(R.id.logLabel)

        logList = findViewById(R.id.logList)

        fuelRadioButton = findViewById(R.id.fuelSortButton)
        maintenanceRadioButton = findViewById(R.id.maintenanceSortButton)
        othersRadioButton = findViewById(R.id.otherSortButton)

        layout = findViewById(R.id.backgroundLayout)

        filterSpinner = findViewById(R.id.filterSpinner)

        // If an extra is missing, getStringExtra returns null, and Kotlin's toString on null gives
        // the text "null" rather than throwing.
        carName = intent.getStringExtra("nickname").toString()
        typeOfEntry = intent.getStringExtra("type").toString()

        // setLabel runs before setTheme, so the first adapter is built while currentTheme is still
        // "Light". Rows read the field again at draw time, so they still pick up the loaded theme.
        setLabel()

        setTheme()

        setFilterList()

        // The position is counted in the filtered list on screen. Non-fuel screens also receive
        // the filter under which it was counted; fuel screens do not, since fuel lists are never
        // filtered.
        logList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {

                var toNewActivity : Intent

                if(typeOfEntry.equals("Fuel Refill")){
                    toNewActivity = Intent(this@LogView, FuelLogDetails::class.java)
                    toNewActivity.putExtra("nickname", carName)
                    toNewActivity.putExtra("type", typeOfEntry)
                    toNewActivity.putExtra("position", position)
                }else{
                    toNewActivity = Intent(this@LogView, CompleteLogView::class.java)
                    toNewActivity.putExtra("nickname", carName)
                    toNewActivity.putExtra("type", typeOfEntry)
                    toNewActivity.putExtra("position", position)
                    toNewActivity.putExtra("filter", filterTypeString)
                }

                startActivity(toNewActivity)
                finish()
            }

        })

        // The log type comes from whichever radio button is checked. The click handlers and
        // setLabel keep the buttons in step with typeOfEntry. Returning true consumes the press,
        // so the tap listener does not also fire.
        logList.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {

                val logText = parent!!.getItemAtPosition(position) as String

                if(fuelRadioButton.isChecked()){
                    longClickDialog(logText, "Fuel Refill", position)
                }
                if(maintenanceRadioButton.isChecked()){
                    longClickDialog(logText, "Maintenance", position)
                }
                if(othersRadioButton.isChecked()){
                    longClickDialog(logText, "Others", position)
                }

                return true
            }

        }

        // Only the fuel button resets the spinner to "All" (entry 0). Maintenance and Others keep
        // the filter chosen before.
        fuelRadioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                fuelRadioButton.isChecked = true
                maintenanceRadioButton.isChecked = false
                othersRadioButton.isChecked = false
                typeOfEntry = "Fuel Refill"
                filterSpinner.setSelection(0)
                setLabel()
            }
        })
        maintenanceRadioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                fuelRadioButton.isChecked = false
                maintenanceRadioButton.isChecked = true
                othersRadioButton.isChecked = false
                typeOfEntry = "Maintenance"
                setLabel()
            }
        })
        othersRadioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                fuelRadioButton.isChecked = false
                maintenanceRadioButton.isChecked = false
                othersRadioButton.isChecked = true
                typeOfEntry = "Others"
                setLabel()
            }
        })
    }

    /**
     * Rebuilds the logs for carName and logType, sorts them and, for non-fuel types, applies the
     * current filter. It then reads the cost and date at index and shows an Edit/Delete/Cancel
     * dialog.
     */
    fun longClickDialog(logText : String, logType : String, index : Int){
        var helper = EasyValueMaker()

        var fileDir: File = this.getFilesDir()

        var dataEntrySeparator =
            DataEntriesSeparator(fileDir)
        dataEntrySeparator.isLogAvailable(carName, logType)

        dataEntrySeparator.sortAllLogs()

        // The filter check tests typeOfEntry, while the logs were loaded for logType. The two are
        // equal whenever the radio buttons match typeOfEntry.
        if(!typeOfEntry.equals("Fuel Refill") ){
            if(filterTypeString.equals("Active only")){
                dataEntrySeparator.setLogsToActiveOnly()
            }
            if(filterTypeString.equals("Inactive only")){
                dataEntrySeparator.setLogsToInactiveOnly()
            }
        }

        var logCost = dataEntrySeparator.getLogCost(index)
        // The raw cost string passes through helper.returnCost before it is shown.
        logCost = helper.returnCost(logCost)
        var logDate = dataEntrySeparator.getLogDate(index)

        // Settings are checked before the currency is read, and the boolean result is not used.
        dataEntrySeparator.isSettingsAvailable()
        var currency = dataEntrySeparator.getSettingsCurrency()

        val builder = AlertDialog.Builder(this)
        builder.setTitle("")

        // Non-fuel messages also show the entry's type and status. Fuel messages show only date
        // and cost.
        if(!logType.equals("Fuel Refill")){
            builder.setMessage("What to do with log ${dataEntrySeparator.getLogType(index)}?\nDate: ${logDate}\nCost: ${currency} ${logCost}\nStatus: ${dataEntrySeparator.getLogStatus(index)}")
        }else{
            builder.setMessage("What to do with Fuel Log?\nDate: ${logDate}\nCost: ${currency} ${logCost}")
        }


        // Edit passes the index as a String under "old index". For non-fuel logs it also passes
        // the filter the index was counted under.
        builder.setPositiveButton("Edit", object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {

                var toNewActivity : Intent

                if(logType.equals("Fuel Refill")){
                    toNewActivity = Intent(this@LogView, NewFuelEntry::class.java)
                    toNewActivity.putExtra("nickname", carName)
                    toNewActivity.putExtra("type", logType)
                    toNewActivity.putExtra("old index", index.toString())

                    startActivity(toNewActivity)
                    finish()
                }else{
                    toNewActivity = Intent(this@LogView, NewMaintenanceOther::class.java)
                    toNewActivity.putExtra("nickname", carName)
                    toNewActivity.putExtra("type", logType)
                    toNewActivity.putExtra("old index", index.toString())
                    toNewActivity.putExtra("filter", filterTypeString)

                    startActivity(toNewActivity)
                    finish()
                }
            }

        })

        // Delete asks for a second confirmation that quotes the row text.
        builder.setNegativeButton("Delete", object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
                val confirmBuilder = AlertDialog.Builder(this@LogView)
                confirmBuilder.setTitle("Confirm Delete?")
                confirmBuilder.setMessage("Are you sure you want to delete the log entry?\n\n${logText}")

                confirmBuilder.setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // A fresh separator is built with the same load, sort and filter steps, so
                        // the index is resolved again at the moment of deletion. The record found
                        // at that index is what SaveFile.deleteLog receives.
                        var fileDir: File = this@LogView.getFilesDir()

                        var dataEntrySeparator =
                            DataEntriesSeparator(fileDir)
                        dataEntrySeparator.isLogAvailable(carName, logType)

                        dataEntrySeparator.sortAllLogs()

                        if(!typeOfEntry.equals("Fuel Refill") ){
                            if(filterTypeString.equals("Active only")){
                                dataEntrySeparator.setLogsToActiveOnly()
                            }
                            if(filterTypeString.equals("Inactive only")){
                                dataEntrySeparator.setLogsToInactiveOnly()
                            }
                        }

                        var dataRecord = dataEntrySeparator.getLogRecord(index)

                        var deleteMessageToast : Toast
                        // The list is reloaded only when deleteLog reports success. On failure the
                        // old list stays visible.
                        if(SaveFile(fileDir).deleteLog(carName, dataRecord, logType) == true){
                            deleteMessageToast = Toast.makeText(this@LogView, "Deleted", Toast.LENGTH_SHORT)
                            deleteMessageToast.show()
                            updateListViewLogs()
                        }else{
                            deleteMessageToast = Toast.makeText(this@LogView, "Couldn't delete", Toast.LENGTH_SHORT)
                            deleteMessageToast.show()
                        }

                    }

                })

                confirmBuilder.setNegativeButton("No", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                    }

                })

                val alert = confirmBuilder.create()
                alert.show()
            }

        })

        builder.setNeutralButton("Cancel", object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
            }


        })

        val alert = builder.create()
        alert.show()
    }

    /**
     * Rebuilds the adapter for typeOfEntry under the current filter. When no log is available, the
     * list is cleared and a snackbar is shown instead.
     */
    fun updateListViewLogs(){

        var fileDir: File = this.getFilesDir()

        var dataEntrySeparator =
            DataEntriesSeparator(fileDir)

        if(dataEntrySeparator.isLogAvailable(carName, typeOfEntry) == true){

            var logList = dataEntrySeparator.getLogListArray()
            // For Maintenance or Others, the filter result replaces the full list. "All" keeps the
            // unfiltered list.
            if(!typeOfEntry.equals("Fuel Refill") ){
                if(filterTypeString.equals("Active only")){
                    logList = dataEntrySeparator.setLogsToActiveOnly()
                }
                if(filterTypeString.equals("Inactive only")){
                    logList = dataEntrySeparator.setLogsToInactiveOnly()
                }
            }

            // The adapter uses the application context, so row text colour is set by hand from
            // currentTheme each time a row is bound: black for Light, white for any other theme.
            val listAdapter : ArrayAdapter<String> =
                object : ArrayAdapter<String>(this@LogView.applicationContext, android.R.layout.simple_list_item_1, logList) {
                    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                        val view = super.getView(position, convertView, parent)

                        val textView: TextView = view.findViewById(android.R.id.text1)
                        if (this@LogView.currentTheme.equals("Light")) {
                            textView.setTextColor(Color.BLACK)
                        } else {
                            textView.setTextColor(Color.WHITE)
                        }

                        return view
                    }
                }
            this.logList.setAdapter(listAdapter)

        }else{
            // A null adapter empties the list, so rows from the previous type or filter are not
            // left on screen.
            this.logList.setAdapter(null)
            Snackbar.make(this.getWindow().getDecorView().getRootView(), "no logs available", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Each recognised type sets the label, checks exactly one radio button and reloads the list.
     * Fuel disables the spinner, since filtering does not apply to fuel logs. An unrecognised type
     * changes nothing and loads no list.
     */
    fun setLabel(){
        if(typeOfEntry.equals("Fuel Refill")){
            typeLabel.setText("Fuel Logs")
            fuelRadioButton.isChecked = true
            maintenanceRadioButton.isChecked = false
            othersRadioButton.isChecked = false
            filterSpinner.isEnabled = false

            updateListViewLogs()
        }
        if(typeOfEntry.equals("Maintenance")){
            typeLabel.setText("Maintenance Logs")
            fuelRadioButton.isChecked = false
            maintenanceRadioButton.isChecked = true
            othersRadioButton.isChecked = false
            filterSpinner.isEnabled = true

            updateListViewLogs()
        }
        if(typeOfEntry.equals("Others")){
            typeLabel.setText("Other Logs")
            fuelRadioButton.isChecked = false
            maintenanceRadioButton.isChecked = false
            othersRadioButton.isChecked = true
            filterSpinner.isEnabled = true

            updateListViewLogs()
        }

    }

    /**
     * The entry strings must match the ones compared in updateListViewLogs and longClickDialog.
     * The dropdown layout and spinner tint follow currentTheme, which is why this runs after
     * setTheme.
     */
    fun setFilterList(){
        val filterArray : Array<String> = arrayOf("All", "Active only", "Inactive only")

        var filterListAdapter = ArrayAdapter<String>(this,
        android.R.layout.simple_spinner_item,
            filterArray)
        if(currentTheme.equals("Light")){
            filterListAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text)
            filterSpinner.background.setColorFilter(resources.getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP)
        }else{
            filterListAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            filterSpinner.background.setColorFilter(resources.getColor(R.color.White), PorterDuff.Mode.SRC_ATOP)
        }

        filterSpinner.adapter = filterListAdapter
        // Android normally fires onItemSelected once for the initial selection after the adapter
        // is set, which triggers an extra list reload.
        filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                // pos indexes filterArray directly; for example, pos 2 gives "Inactive only".
                filterTypeString = filterArray[pos]

                // Child 0 is the spinner's collapsed view of the selected item. It is recoloured
                // to match the theme on every selection.
                if(currentTheme.equals("Light")){
                    (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                }else{
                    (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                }

                updateListViewLogs()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
    }

    /**
     * Back opens the overview for the same car and finishes this screen. Other keys get the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            var toNewActivity = Intent(this, OverviewDisplay::class.java)
            toNewActivity.putExtra("nickname", carName)
            startActivity(toNewActivity)
            finish()
        }
        // Returning true for Back consumes the key, so the default Back handling does not run
        // after the overview is started.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    /**
     * Without saved settings it returns at once, leaving the layout defaults and currentTheme as
     * "Light". Otherwise it applies the background for the main theme, then colours the header
     * from the colour theme and the radio buttons from the accent theme.
     */
    fun setTheme(){

        var fileDir: File = this.getFilesDir()

        var dataEntrySeparator =
            DataEntriesSeparator(fileDir)
        var colorTheme : String
        var accentTheme : String

        if(dataEntrySeparator.isSettingsAvailable() == true){
            currentTheme = dataEntrySeparator.getSettingsMainTheme()
            colorTheme = dataEntrySeparator.getSettingsColorTheme()
            accentTheme = dataEntrySeparator.getSettingsAccentTheme()
        }else{
            return
        }

        // These three arrays run parallel to color_accentArray: one index gives the base, dark and
        // light shade of the same hue.
        val color_UncheckedArray = arrayOf<Int>(R.color.Blue, R.color.Brown,
            R.color.Cyan, R.color.Grey, R.color.Green, R.color.Orange, R.color.Pink,
            R.color.Purple, R.color.Red, R.color.Teal, R.color.Yellow)
        val color_StatusDarkArray = arrayOf<Int>(R.color.BlueDark, R.color.BrownDark,
            R.color.CyanDark, R.color.GreyDark, R.color.GreenDark, R.color.OrangeDark,
            R.color.PinkDark, R.color.PurpleDark, R.color.RedDark, R.color.TealDark,
            R.color.YellowDark)
        val color_CheckedArray = arrayOf<Int>(R.color.BlueLight, R.color.BrownLight,
            R.color.CyanLight, R.color.GreyLight, R.color.GreenLight, R.color.OrangeLight,
            R.color.PinkLight, R.color.PurpleLight, R.color.RedLight, R.color.TealLight,
            R.color.YellowLight)

        // A main theme other than Light, Dark or Amoled leaves the background unchanged.
        // currentTheme is then not "Light", though, so text is still drawn white.
        if(currentTheme.equals("Light")){
            super.getTheme().applyStyle(R.style.AppTheme, true)

            layout.setBackgroundColor(Color.WHITE)

            filterSpinner.setPopupBackgroundResource(R.color.White)

        }
        if(currentTheme.equals("Dark")){
            super.getTheme().applyStyle(R.style.Theme_AppCompat, true)

            layout.setBackgroundColor(Color.rgb(50, 50, 50))

            filterSpinner.setPopupBackgroundResource(R.color.darkBackground)

        }
        if(currentTheme.equals("Amoled")){
            super.getTheme().applyStyle(R.style.Theme_AppCompat, true)

            layout.setBackgroundColor(Color.BLACK)

            filterSpinner.setPopupBackgroundResource(R.color.Black)

        }

        //main color
        var themeIndex = 0

        // A linear search over the colour names. With no match, themeIndex stays 0, the first
        // entry. For example, "Green" gives index 4: a GreenLight label, a Green action bar and a
        // GreenDark status bar.
        for(i in color_accentArray.indices){
            var accentColor = color_accentArray[i]

            if(colorTheme.equals(accentColor)){
                themeIndex = i
                break
            }
        }

        typeLabel.setTextColor(resources.getColor(color_CheckedArray[themeIndex]))
        // The !! throws if the activity's theme provides no support action bar.
        supportActionBar!!.setBackgroundDrawable(
            ColorDrawable(
                resources.getColor(
                    color_UncheckedArray[themeIndex]
                )
            )
        )
        // The status bar colour can only be set from Lollipop (API 21) on, and it needs the
        // system-bar-background flag added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(color_StatusDarkArray[themeIndex])
        }


        //other button color
        themeIndex = 0

        // The same search runs for the accent theme, again falling back to index 0.
        for(i in color_accentArray.indices){
            var accentColor = color_accentArray[i]

            if(accentTheme.equals(accentColor)){
                themeIndex = i
                break
            }
        }

        // All three radio buttons use the light shade of the accent for both their text and their
        // button tint.
        fuelRadioButton.setTextColor(resources.getColor(color_CheckedArray[themeIndex]))
        fuelRadioButton.buttonTintList = ColorStateList.valueOf(resources.getColor(color_CheckedArray[themeIndex]))

        maintenanceRadioButton.setTextColor(resources.getColor(color_CheckedArray[themeIndex]))
        maintenanceRadioButton.buttonTintList = ColorStateList.valueOf(resources.getColor(color_CheckedArray[themeIndex]))

        othersRadioButton.setTextColor(resources.getColor(color_CheckedArray[themeIndex]))
        othersRadioButton.buttonTintList = ColorStateList.valueOf(resources.getColor(color_CheckedArray[themeIndex]))

    }
}
