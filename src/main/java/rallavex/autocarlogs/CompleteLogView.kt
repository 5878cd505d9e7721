/*
 * Shows one car log in detail and lets the user flip its active status or move it between the
 * Maintenance and Others lists. onCreate reads the car nickname, log type, list position and
 * filter from the Intent and turns the position into an index in the whole sorted list. It then
 * fills the views through setScreen and colours them through setTheme. Every reader builds a fresh
 * DataEntriesSeparator over filesDir and calls sortAllLogs, so listPosition only means something
 * in that sorted order. Writes go through SaveFile, and both a move and the back key reopen
 * LogView with the nickname and type.
 */
package rallavex.autocarlogs

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar

class CompleteLogView : AppCompatActivity()
{
    /*-----------------------(code block) Class Instance Variables------------------------*/
    lateinit var  textArray: Array<TextView>
    /**
     * Label views; setTheme gives every one of them the light variant of the chosen colour theme.
     */
    lateinit var  textLabelArray: Array<TextView>
    /**
     * Replaced from settings in setTheme; it keeps "Light" only when no settings exist.
     */
    var currentTheme = "Light"
    /**
     * Order must match the three R.color arrays in setTheme, because a name's index here picks the
     * colour there: "Cyan" is index 2, which gives Cyan, CyanDark and CyanLight.
     */
    val color_accentArray = arrayOf("Blue", "Brown", "Cyan", "Grey", "Green", "Orange", "Pink", "Purple", "Red", "Teal", "Yellow")
    /**
     * Filled from Intent extras in onCreate; a missing string extra becomes the text "null"
     * through toString, not an empty string.
     */
    var carName = ""
    var typeOfEntry = ""
    /**
     * Arrives as a place in LogView's list, which may be filtered, and onCreate rewrites it to a
     * place in the whole sorted list.
     */
    var listPosition = 0
    /**
     * oldRecord tests for "Active only" and "Inactive only"; any other value, including "All",
     * applies no filter.
     */
    var filterType = ""

    lateinit var  workType : TextView
    lateinit var  workCost : TextView
    lateinit var  workDate : TextView
    lateinit var  workOdo : TextView
    lateinit var  workFreq : TextView
    lateinit var  workNextOdoLabel : TextView
    lateinit var  workNextOdoOutput : TextView
    /**
     * Its text is both what the user sees and the state the setButton listener reads to decide
     * which way to toggle.
     */
    lateinit var  workStatus : TextView
    lateinit var  workNote : TextView
    lateinit var  currentOdo : TextView
    lateinit var  remainDistance : TextView
    lateinit var  remainDistanceLabel : TextView

    lateinit var  workTypeLabel : TextView
    lateinit var  workCostLabel :  TextView
    lateinit var  workDateLabel :  TextView
    lateinit var  workOdoLabel :  TextView
    lateinit var  workFreqLabel : TextView
    lateinit var  workStatusLabel :  TextView
    lateinit var  workNoteLabel : TextView
    lateinit var  currentOdoLabel :  TextView

    lateinit var  layout: ConstraintLayout

    lateinit var setButton: Button
    lateinit var moveButton: Button

    lateinit var mAdView : AdView

    /*--------------------------------------------------------------------------------------*/








    /*-----------------------(code block) Building the interface------------------------*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_log_view)

        /*-----------------------(code block) AdMob view------------------------*/
        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        // A banner ad is requested each time the screen is created.
        mAdView.loadAd(adRequest)
        /*----------------------------------------------------------------------*/

        workType = findViewById<TextView>(R.id.typeOutput)
        workDate = findViewById<TextView>(R.id.dateOutput)
        workCost = findViewById<TextView>(R.id.costOutput)
        workOdo = findViewById<TextView>(R.id.odoOutput)
        workFreq = findViewById<TextView>(R.id.freqOutput)
        workNextOdoLabel = findViewById<TextView>(R.id.changeLabel)
        workNextOdoOutput = findViewById<TextView>(R.id.changeOutput)
        workStatus = findViewById<TextView>(R.id.statusOutput)
        workNote = findViewById<TextView>(R.id.noteOutput)
        currentOdo = findViewById<TextView>(R.id.currentOdoOutput)
        remainDistance = findViewById<TextView>(R.id.remainOutput)
        remainDistanceLabel = findViewById<TextView>(R.id.remainLabel)

        workTypeLabel = findViewById<TextView>(R.id.typeLabel)
        workDateLabel = findViewById<TextView>(R.id.dateLabel)
        workCostLabel = findViewById<TextView>(R.id.costLabel)
        workOdoLabel = findViewById<TextView>(R.id.OdoLabel)
        workFreqLabel = findViewById<TextView>(R.id.freqLabel)
        workStatusLabel = findViewById<TextView>(R.id.StatusLabel)
        workNoteLabel = findViewById<TextView>(R.id.noteLabel)
        currentOdoLabel = findViewById<TextView>(R.id.currentOdoLabel)

        layout = findViewById<ConstraintLayout>(R.id.backgroundLayout)

        // Lets a long note scroll inside its own view instead of stretching the layout.
        workNote.movementMethod = ScrollingMovementMethod()

        // Value views that setTheme recolours black or white; workStatus is not in this array, so
        // its green or red colour survives setTheme.
        textArray = arrayOf( workType, workDate, workCost, workOdo, workFreq, workNextOdoOutput,
                             workNote, currentOdo, remainDistance)

        textLabelArray = arrayOf( workNextOdoLabel,remainDistanceLabel,workTypeLabel, workDateLabel,
                                  workCostLabel, workOdoLabel, workFreqLabel,workStatusLabel,
                                  workNoteLabel, currentOdoLabel)

        setButton = findViewById<Button>(R.id.setDoneButton)
        moveButton = findViewById<Button>(R.id.moveButton)
        carName = intent.getStringExtra("nickname").toString()
        typeOfEntry = intent.getStringExtra("type").toString()
        // A missing position extra gives 0, the first log.
        listPosition = intent.getIntExtra("position", 0)
        filterType = intent.getStringExtra("filter").toString()
        // The status button moves the log out of an Active-only or Inactive-only list, so the log
        // is kept by its place in the whole sorted list from here on.
        val all = DataEntriesSeparator(filesDir)
        if (all.isLogAvailable(carName, typeOfEntry)) {
            all.sortAllLogs()
            // oldRecord still sees the incoming filter here, so it returns the line the user
            // tapped, and indexOf finds that line in the full list. With "Active only" and
            // position 1, the second active log might sit fourth overall, making listPosition 3.
            listPosition = all.logArray.indexOf(oldRecord())
            filterType = "All"
        }


        // setScreen needs the converted listPosition, and setTheme needs the views and arrays
        // found above, so both run only after those steps.
        setScreen()

        setTheme()


        // The direction comes from the exact status string setScreen wrote. The status text and
        // button label change before the file is written and stay changed whichever Snackbar
        // follows.
        setButton.setOnClickListener()
        {
            // if inactive
            if(workStatus.text.toString().equals("Inactive/Old"))
            {
                setButton.text = "Set to Inactive"
                workStatus.text = "Active/Current"
                workStatus.setTextColor(Color.rgb(0,165,6))

                // Kotlin evaluates the arguments left to right before the call, so oldRecord and
                // newRecord both read the file before overwriteLog changes it. The old text is the
                // stored line and the new text carries the "active" status.
                if(SaveFile(this.filesDir).overwriteLog(carName, oldRecord(), newRecord("active"), typeOfEntry ))
                {
                    Snackbar.make(window.decorView.rootView,"Now Active!",Snackbar.LENGTH_LONG).show()
                }
                else
                {
                    Snackbar.make(window.decorView.rootView,"failed!",Snackbar.LENGTH_LONG).show()
                }
            }

            //if active
            else
            {
                setButton.text = "Set to Active"
                workStatus.text = "Inactive/Old"
                workStatus.setTextColor(Color.RED)

                // Same write as above with the "inactive" status, which setScreen treats as
                // anything other than "active".
                if(SaveFile(this.filesDir).overwriteLog(carName, oldRecord(), newRecord("inactive"), typeOfEntry ))
                {
                    Snackbar.make(window.decorView.rootView,"Now Inctive!",Snackbar.LENGTH_LONG).show()
                }
                else
                {
                    Snackbar.make(window.decorView.rootView,"failed!",Snackbar.LENGTH_LONG).show()
                }
            }
        }

        // The label names the other category; any type other than "Others" is treated as
        // Maintenance here and in moveLog.
        if(typeOfEntry.equals("Others"))
        {
            moveButton.text = "Move to Maintenance"
        }
        else
        {
            moveButton.text = "Move to Others"
        }

        moveButton.setOnClickListener()
        {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Confirm move?")

            // Only the message text depends on this test; the move itself is decided inside
            // moveLog.
            if(typeOfEntry.equals("Maintenance"))
            {
                builder.setMessage("Are you sure you want to move this log to Others?")
            }
            else
            {
                builder.setMessage("Are you sure you want to move this log to Maintenance?")
            }

            builder.setPositiveButton("Yes"){dialog, which ->
                if(moveLog())
                {
                    Toast.makeText(this,"Moved Successfully",Toast.LENGTH_SHORT).show()
                    val intent = Intent(this, LogView::class.java)
                    intent.putExtra("nickname", carName)
                    intent.putExtra("type", typeOfEntry)
                    startActivity(intent)
                    finish()
                }
                else
                {
                    Toast.makeText(this,"Couldn't move",Toast.LENGTH_LONG).show()
                }
            }

            // No just dismisses the dialog and nothing is written.
            builder.setNegativeButton("No") {dialog, which ->

            }


            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }
    /*--------------------------------------------------------------------------------------*/








    /*-----------------------(function) setting the screen------------------------*/
    fun setScreen()
    {
        // Without settings the symbol stays blank, so the cost starts with a single space.
        val sort = DataEntriesSeparator(filesDir)
        var currencySymbol = ""
        if(sort.isSettingsAvailable())
        {
            currencySymbol = sort.getSettingsCurrency()
        }

        val logs = DataEntriesSeparator(filesDir)
        val easyMaker = EasyValueMaker()

        // Both checks must pass; otherwise the views keep whatever text the layout gave them.
        if(logs.isLogAvailable(carName, typeOfEntry))
        {
            if (logs.isAvailable(carName))
            {
                logs.sortAllLogs()

                // Describing the data
                workType.text = logs.getLogType(listPosition)
                workDate.text = logs.getLogDate(listPosition)
                workCost.text = currencySymbol + " " + easyMaker.returnCost(logs.getLogCost(listPosition))
                workOdo.text = easyMaker.returnOdo(logs.getLogOdometer(listPosition)) + " " + logs.getDistanceUnit()

                // The stored word "none" means no repeat interval, so the next-change and
                // remaining-distance rows are hidden. Any other frequency is read as a whole
                // number below.
                if(logs.getLogFrequency(listPosition).equals("none"))
                {
                    workFreq.text = "none"
                    workNextOdoOutput.visibility = View.GONE
                    workNextOdoLabel.visibility = View.GONE
                    remainDistanceLabel.visibility = View.GONE
                    remainDistance.visibility = View.GONE
                }
                else
                {
                    // Frequency rows are made visible again here because the "none" branch above
                    // may have hidden them.
                    workFreq.text = easyMaker.returnOdo(logs.getLogFrequency(listPosition)) + " " + logs.getDistanceUnit()

                    workNextOdoOutput.visibility = View.VISIBLE
                    workNextOdoLabel.visibility = View.VISIBLE
                    remainDistanceLabel.visibility = View.VISIBLE
                    remainDistance.visibility = View.VISIBLE


                    // Next change is the log's odometer plus its frequency: a log at 10000 with
                    // frequency 5000 gives 15000.
                    val calcChange = logs.getLogOdometer(listPosition).toInt() + logs.getLogFrequency(listPosition).toInt()
                    workNextOdoOutput.text = easyMaker.returnOdo(calcChange.toString()) + " " + logs.getDistanceUnit()

                    val odoValue = logs.getOdometerValue().toInt()
                    val odoLog = logs.getLogOdometer(listPosition).toInt()
                    val frq = logs.getLogFrequency(listPosition).toInt()
                    // Distance left is the frequency minus the distance driven since the log. With
                    // the car's current odometer at 12000, the example gives 5000 - (12000 -
                    // 10000) = 3000. Once the car passes 15000 the value turns negative.
                    val remain = frq - (odoValue-odoLog)
                    remainDistance.text = easyMaker.returnOdo(remain.toString()) + " " + logs.getDistanceUnit()
                }

                // Only the exact string "active" counts as active; every other stored status is
                // shown as inactive.
                if(logs.getLogStatus(listPosition).equals("active"))
                {
                    workStatus.text = "Active/Current"
                    workStatus.setTextColor(Color.rgb(0,165,6))
                    setButton.text = "Set to Inactive"
                }
                else
                {
                    workStatus.text = "Inactive/Old"
                    workStatus.setTextColor(Color.RED)
                    setButton.text = "Set to Active"
                }

                // Notes store line breaks as "|", so they are turned back into newlines for
                // display.
                workNote.setText(logs.getLogNote(listPosition).replace("|", "\n"))
                // This is the car's current odometer from the file, not the log's own reading.
                currentOdo.text = easyMaker.returnOdo(logs.getOdometerValue()) + " " + logs.getDistanceUnit()
            }

        }
    }
    /*--------------------------------------------------------------------------------------*/




    fun moveLog():Boolean
    {
        // The return value tells the dialog whether to leave the screen or show "Couldn't move".
        val thisSort = DataEntriesSeparator(filesDir)
        var complete = false
        if(thisSort.isLogAvailable(carName, typeOfEntry))
        {
            thisSort.sortAllLogs()
            // Read at listPosition in the whole sorted list, matching the conversion done in
            // onCreate.
            val logRecord = thisSort.getLogRecord(listPosition)
            val save = SaveFile(filesDir)

            if(typeOfEntry.equals("Others"))
            {
                // The copy is saved before the delete, so a stop between the two steps leaves the
                // log in both lists rather than in neither. Only the saved copy gets a trailing
                // newline; deleteLog receives the bare line.
                save.saveLog(carName, logRecord + "\n", "Maintenance")
                save.deleteLog(carName, logRecord, "Others")
            }
            else
            {
                save.saveLog(carName, logRecord + "\n", "Others")
                save.deleteLog(carName, logRecord, "Maintenance")
            }
            // Set whenever the log file was found; the results of saveLog and deleteLog are not
            // examined.
            complete =true
        }
        return complete
    }





    // builds the shown record again with the given status
    fun newRecord(status:String):String
    {
        // Rebuilt from the stored fields rather than from the screen, so display formatting such
        // as currency and units never enters the file.
        val sort = DataEntriesSeparator(filesDir)
        // listPosition counts entries in the whole sorted list (see onCreate), so every reader
        // repeats sortAllLogs. Without that, the index would point at a different record than the
        // one on screen.
        sort.isLogAvailable(carName, typeOfEntry)
        // The Boolean from isLogAvailable is dropped; the call only matches the guarded call every
        // other reader makes before sortAllLogs.
        sort.sortAllLogs()

        // Fields are written in stored order, not screen order, each followed by "^": type, cost,
        // date, odometer, frequency, note, status, log type. A newline then closes the line, so
        // setting "inactive" yields "...^note^inactive^<log type>^" plus a newline.
        var setUp = sort.getLogType(listPosition)+"^"
        setUp += sort.getLogCost(listPosition)+"^"
        setUp += sort.getLogDate(listPosition)+"^"
        setUp += sort.getLogOdometer(listPosition)+"^"
        setUp += sort.getLogFrequency(listPosition) + "^"
        setUp += sort.getLogNote(listPosition)+"^"

        setUp += status+"^"
        setUp += sort.getLog_LogType(listPosition)+"^"

        setUp += "\n"

        return setUp
    }





    // get old version
    fun oldRecord():String
    {
        // Returns the stored line unchanged, which overwriteLog needs to match the existing entry.
        val sort = DataEntriesSeparator(filesDir)
        sort.isLogAvailable(carName, typeOfEntry)
        // Sorts and filters as LogView did. The filter matters only in onCreate, where the list's
        // position is turned into a place in the whole list; filterType is "All" after that.
        sort.sortAllLogs()
        if(filterType.equals("Active only"))
        {
            sort.setLogsToActiveOnly()
        }

        if(filterType.equals("Inactive only"))
        {
            sort.setLogsToInactiveOnly()
        }
        // With a filter set, listPosition is read in the filtered list; once onCreate sets
        // filterType to "All", the whole sorted list is used.
        return sort.getLogRecord(listPosition)
    }








    // Using back key within activities
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back opens a new LogView instead of returning to the previous one; only nickname and
        // type are passed, so no filter extra reaches it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val intent = Intent(this, LogView::class.java)
            intent.putExtra("nickname", carName)
            intent.putExtra("type", typeOfEntry)
            startActivity(intent)
            finish()
        }

        // Other keys, such as volume, get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }







    /*-----------------------(code block) set theme------------------------*/
    fun setTheme()
    {
        val check = DataEntriesSeparator(filesDir)
        // With no settings file nothing below runs, and the layout's own colours stay.
        if(check.isSettingsAvailable())
        {
            // getting the theme set
            currentTheme = check.getSettingsMainTheme()
            val colorTheme = check.getSettingsColorTheme()
            val accentTheme = check.getSettingsAccentTheme()
            val switchArrayActionBar = arrayOf(
                    R.color.Blue, R.color.Brown, R.color.Cyan, R.color.Grey, R.color.Green,
                    R.color.Orange, R.color.Pink, R.color.Purple, R.color.Red, R.color.Teal,
                    R.color.Yellow)

            val switchArrayStatusBar = arrayOf(
                    R.color.BlueDark, R.color.BrownDark, R.color.CyanDark, R.color.GreyDark,
                    R.color.GreenDark, R.color.OrangeDark, R.color.PinkDark, R.color.PurpleDark,
                    R.color.RedDark, R.color.TealDark, R.color.YellowDark)

            val switchArrayArrowBar = arrayOf(
                    R.color.BlueLight, R.color.BrownLight, R.color.CyanLight, R.color.GreyLight,
                    R.color.GreenLight, R.color.OrangeLight, R.color.PinkLight, R.color.PurpleLight,
                    R.color.RedLight, R.color.TealLight, R.color.YellowLight)


            // Exactly one of the three theme names takes effect; an unknown name skips all three
            // blocks, but the colour and accent steps below still run.
            if(currentTheme.equals("Light"))
            {
                theme.applyStyle(R.style.AppTheme, true)
                layout.setBackgroundColor(Color.WHITE)

                // Button text takes the page background colour, while the buttons get an accent
                // tint further down.
                setButton.setTextColor(Color.WHITE)
                moveButton.setTextColor(Color.WHITE)

                for(i in textArray.indices)
                {
                    textArray[i].setTextColor(Color.BLACK)
                }
            }

            if(currentTheme.equals("Dark"))
            {
                theme.applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.rgb(50,50,50))

                setButton.setTextColor(Color.rgb(50,50,50))
                moveButton.setTextColor(Color.rgb(50,50,50))

                for(i in textArray.indices)
                {
                    textArray[i].setTextColor(Color.WHITE)
                }
            }

            if(currentTheme.equals("Amoled"))
            {
                theme.applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.BLACK)

                setButton.setTextColor(Color.BLACK)
                moveButton.setTextColor(Color.BLACK)

                for(i in textArray.indices)
                {
                    textArray[i].setTextColor(Color.WHITE)
                }
            }

            // Adjusting the colour theme
            var colorIndex = 0
            // An unmatched colour name leaves index 0, so the first colour is used.
            for(i in color_accentArray.indices)
            {
                if(colorTheme.equals(color_accentArray[i]))
                {
                    colorIndex = i
                    break
                }
            }

            for(i in textLabelArray.indices)
            {
                // Labels use the light variant of the theme colour, the action bar the base
                // colour, and the status bar the dark variant.
                textLabelArray[i].setTextColor(getResources().getColor(switchArrayArrowBar[colorIndex]))
            }

            // Adjusting the action bar background
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(getResources().getColor(switchArrayActionBar[colorIndex])))

            // Window.statusBarColor exists only from API 21 (Lollipop), so older devices keep
            // their default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // Set the status bar color to dark-variant of the primary color
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = getResources().getColor(switchArrayStatusBar[colorIndex])
            }



            //Setting the buttons
            var accentIndex = 0
            // An unmatched accent name also falls back to index 0.
            for(i in color_accentArray.indices)
            {
                if(accentTheme.equals(color_accentArray[i]))
                {
                    accentIndex = i
                    break
                }
            }

            // Buttons use the light variant of the accent colour, while the labels above use the
            // light variant of the colour theme, so the two can differ.
            setButton.backgroundTintList = ContextCompat.getColorStateList(applicationContext, switchArrayArrowBar[accentIndex])
            moveButton.backgroundTintList = ContextCompat.getColorStateList(applicationContext, switchArrayArrowBar[accentIndex])
        }
    }
    /*--------------------------------------------------------------------------------------*/
}
