/*
 * Shows and saves the app's settings: main theme, color theme, accent color, currency symbol and
 * reminder distance. On creation it reads any saved settings through DataEntriesSeparator, styles
 * the screen from them in setTheme, builds the three spinners, then fills the inputs and spinner
 * positions in setScreen. The spinner listeners copy each choice into the three theme-string
 * fields. Apply checks the text inputs, joins all five values into one caret-separated line and
 * passes it to SaveFile. On success it restarts this activity so the new look takes effect, and
 * the back key leaves for MainActivity.
 */
package rallavex.autocarlogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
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
import com.google.android.material.textfield.TextInputLayout

class Settings : AppCompatActivity() {

    lateinit var mAdView : AdView
    lateinit var mainThemeSpinner : Spinner
    lateinit var colorThemeSpinner : Spinner
    lateinit var accentThemeSpinner : Spinner
    lateinit var currencyInput : EditText
    lateinit var leftMileageInput : EditText
    lateinit var currencyLayout : TextInputLayout
    lateinit var leftMileageLayout : TextInputLayout
    lateinit var remindHelp : TextView
    lateinit var helpBtn : Button
    lateinit var applyBtn : Button
    lateinit var layout : ConstraintLayout
    lateinit var themeLabel : TextView
    lateinit var colorLabel : TextView
    lateinit var accentLabel : TextView
    lateinit var versionNumberLabel : TextView
    /**
     * Stays "Light" unless setTheme finds saved settings. It must be set before the spinner setup
     * methods run, because they pick dropdown layouts, tints and selected-text colors from it.
     */
    var currentTheme : String = "Light"

    /**
     * Entry order sets the spinner positions, and these exact strings are what gets saved and
     * later matched in setSpinnerFromFile and setTheme.
     */
    val themeArray = arrayOf("Light", "Dark", "Amoled")
    /**
     * Shared by the color and accent spinners. Its order must match the four resource arrays in
     * setTheme, which are indexed by the position found in this array.
     */
    val color_accentArray = arrayOf(
        "Blue", "Brown", "Cyan",
        "Grey","Green", "Orange",
        "Pink", "Purple", "Red",
        "Teal", "Yellow"
    )
    /**
     * These are written only by the spinner listeners and read by getDataToSave. A spinner that
     * never reports a selection leaves its field empty in the saved line.
     */
    var mainThemeString : String = ""
    var colorThemeString : String = ""
    var accentThemeString : String = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        mainThemeSpinner = findViewById(R.id.themeSpinner)
        colorThemeSpinner = findViewById(R.id.colorSpinner)
        accentThemeSpinner = findViewById(R.id.accentSpinner)
        currencyInput = findViewById(R.id.currencyInput)
        currencyLayout = findViewById(R.id.currencyLayout)
        leftMileageInput = findViewById(R.id.remindEditText)
        leftMileageLayout = findViewById(R.id.remindLayout)
        remindHelp = findViewById(R.id.remindHelpText)
        helpBtn = findViewById(R.id.infoButton)
        applyBtn = findViewById(R.id.applyButton)
        layout = findViewById(R.id.backgroundLayout)
        themeLabel = findViewById(R.id.themeLabel)
        colorLabel = findViewById(R.id.colorThemeLabel)
        accentLabel = findViewById(R.id.accentColorLabel)
        versionNumberLabel = findViewById(R.id.versionLabel)

        // This runs before the spinners are built, so currentTheme already holds the saved main
        // theme when they style themselves.
        setTheme()

        setMainThemeSpinner()
        setColorThemeSpinner()
        setAccentThemeSpinner()

        // This must come after the adapters are attached, since setSelection needs them. Each
        // selection it makes reaches the listeners, which update the fields that Apply saves.
        setScreen()
        setHideKeyboardforSpinners()
        automateLeftMileageHelp()

        applyBtn.setOnClickListener {
            // checkInputs shows its own Snackbar on failure, so a false result simply leaves the
            // screen unchanged.
            if(checkInputs()){
                val saveSettings = SaveFile(filesDir).saveSettings(getDataToSave())
                if(saveSettings){
                    Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show()
                    // Starting this activity's own intent, finishing the current copy and
                    // cancelling both transition animations rebuilds the screen in place. That way
                    // setTheme runs again with the values just saved.
                    startActivity(intent)
                    finish()
                    overridePendingTransition(0, 0)
                }
                else{
                    Toast.makeText(this, "Couldn't save", Toast.LENGTH_SHORT).show()
                }
            }
        }

        helpBtn.text = "Info"
        helpBtn.setOnClickListener {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Info!")
            alertDialog.setMessage("//Developed by Placeholder Studio"+
                "\n"+
                "\n"+
                "Auto Vehicle Logs is designed to save fuel and maintenance logs for multiple cars and bikes."+
                "\n"+
                "\n"+
                "Features:"+
                "\n"+
                "-> Automatic calculation of fuel economy"+
                "\n"+
                "-> Automatic odometer updates using Fuel and Maintenance log entries"+
                "\n"+
                "-> Manual odometer updating"+
                "\n"+
                "-> Ability to set old logs as Inactive and new logs as Active"+
                "\n"+
                "-> Setting custom limit for maintenance reminders"+
                "\n"+
                "-> Displaying active maintenance logs that needs to be replaced when limit reached"+
                "\n"+
                "-> Displaying separate costs for Fuel, Maintenance and Other logs"+
                "\n"+
                "-> Displaying total costs done on vehicle"+
                "\n"+
                "-> Trend graphs for Yearly and Monthly costs"+
                "\n"+
                "-> Trend graphs for Fuel unit price, Maintenance and Other costs"+
                "\n"+
                "-> In depth themes and customization options"+
                "\n"
            )
            // The empty lambda only closes the dialog.
            alertDialog.setPositiveButton("OK"){_,_ ->}
            val alert = alertDialog.create()
            alert.show()
        }
    }

    @SuppressLint("SetTextI18n")
    fun setScreen(){
        // If no settings file is available yet, the inputs stay as the layout defines them and the
        // spinners stay at their first entries.
        val separateEntries = DataEntriesSeparator(filesDir)
        if(separateEntries.isSettingsAvailable()){
            currencyInput.setText(separateEntries.getSettingsCurrency())
            leftMileageInput.setText(separateEntries.getSettingsRemindMileage())
            // Built from the input text just set, so the help line shows the saved distance at
            // once. Later edits are tracked by automateLeftMileageHelp.
            remindHelp.text = "Will notify when "+leftMileageInput.text.toString()+" is left for certain work. Applicable for Km and Miles both" +
            "\n"+"Example: when "+leftMileageInput.text.toString()+" Km is left for Engine Oil change, you will be notified"
            val mainTheme = separateEntries.getSettingsMainTheme()
            setSpinnerFromFile(mainTheme, themeArray, mainThemeSpinner)
            val colorTheme = separateEntries.getSettingsColorTheme()
            setSpinnerFromFile(colorTheme, color_accentArray, colorThemeSpinner)
            val accentTheme = separateEntries.getSettingsAccentTheme()
            setSpinnerFromFile(accentTheme, color_accentArray, accentThemeSpinner)
        }
    }

    /**
     * This is a linear search for an exact, case-sensitive match. A stored value not in the array
     * leaves the spinner where it was. Only the first match is used.
     */
    fun setSpinnerFromFile(valueToSet : String, valueArray : Array<String>, spinnerToSet : Spinner){
        for(i in 0..valueArray.size-1){
            if(valueToSet==valueArray[i]){
                spinnerToSet.setSelection(i)
                break
            }
        }
    }

    /**
     * This produces one line of five fields in a fixed order: main theme, color, accent, currency,
     * reminder distance. Each field ends with "^", and the line ends with a newline. For example,
     * Dark, Teal, Orange, "USD" and "500" give "Dark^Teal^Orange^USD^500^\n". A "^" inside an
     * input would shift every later field, which is why checkInputs screens the inputs first.
     */
    fun getDataToSave() : String{
        var dataToSave = mainThemeString + "^"

        dataToSave = dataToSave + colorThemeString + "^"

        dataToSave = dataToSave + accentThemeString + "^"

        dataToSave = dataToSave + currencyInput.text.toString() + "^"

        dataToSave = dataToSave + leftMileageInput.text.toString() + "^"

        dataToSave = dataToSave + "\n"

        return dataToSave
    }

    /**
     * The checks run in this order: currency present, currency 1 to 3 characters, currency passes
     * SymbolChecker, distance present, distance passes SymbolChecker. Only the first failure is
     * reported in a Snackbar. The distance is not checked for being numeric. For example, "EURO"
     * fails at the length step, and the distance is never examined.
     */
    fun checkInputs() : Boolean{
        var result : Boolean

        if(currencyInput.text.toString().length>0){
            // Together with the check above, this limits the currency to 1, 2 or 3 characters.
            if(currencyInput.text.toString().length<4){
                val symbolCheck = SymbolChecker()
                if(symbolCheck.check(currencyInput.text.toString())==true){
                    if(leftMileageInput.text.toString().length>0){
                        if(symbolCheck.check(leftMileageInput.text.toString())==true){
                            result = true
                        }
                        else{
                            result = false
                            Snackbar.make(
                                this.window.decorView.rootView, "illegal symbol ^ or | entered",
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    }
                    else{
                        result = false
                        Snackbar.make(
                            this.window.decorView.rootView, "Reminding distance not entered",
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
                else{
                    result = false
                    Snackbar.make(
                        this.window.decorView.rootView, "illegal symbol ^ or | entered",
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
            else{
                result = false
                Snackbar.make(
                    this.window.decorView.rootView, "Currency cannot be greater than 3",
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
        else{
            result = false
            Snackbar.make(
                this.window.decorView.rootView, "Currency not entered",
                Snackbar.LENGTH_LONG
            ).show()
        }

        return result
    }

    /**
     * Rewrites the help text on every edit so its example shows the current distance. For example,
     * typing "500" makes it read "Will notify when 500 is left…". An empty input leaves a blank
     * gap in the sentence.
     */
    fun automateLeftMileageHelp(){
        val textWatcher : TextWatcher = object : TextWatcher{
            var result : Double = 0.0
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                remindHelp.text = "Will notify when "+leftMileageInput.text.toString()+" is left for certain work. Applicable for Km and Miles both" +
                        "\n"+"Example: when "+leftMileageInput.text.toString()+" Km is left for Engine Oil change, you will be notified"
            }
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        }
        leftMileageInput.addTextChangedListener(textWatcher)
    }

    fun setMainThemeSpinner(){
        // The closed spinner uses the platform's simple list item, and only the dropdown rows
        // switch layout by theme. The tint turns the spinner's background drawable black in Light
        // and white in Dark or Amoled.
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, themeArray)
        if(currentTheme == "Light") {
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_text)
            mainThemeSpinner.background.setColorFilter(
                resources.getColor(R.color.Black),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        else{
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            mainThemeSpinner.background.setColorFilter(
                resources.getColor(R.color.White),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        mainThemeSpinner.adapter = adapter

        mainThemeSpinner.onItemSelectedListener = object : OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // The position indexes themeArray directly because the adapter is built from that
                // same array.
                mainThemeString = themeArray[position]
                // Child 0 of the spinner is the view showing the current choice. Its text is
                // recolored after each selection so it stays readable on the background that
                // setTheme chose.
                if(currentTheme == "Light") {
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
     * This follows the same pattern as setMainThemeSpinner but uses the color list. Its listener
     * fills colorThemeString.
     */
    fun setColorThemeSpinner() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, color_accentArray)
        if(currentTheme == "Light") {
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_text)
            colorThemeSpinner.background.setColorFilter(
                resources.getColor(R.color.Black),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        else{
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            colorThemeSpinner.background.setColorFilter(
                resources.getColor(R.color.White),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        colorThemeSpinner.adapter = adapter

        colorThemeSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // The position maps back through color_accentArray, the same array the adapter
                // shows.
                colorThemeString = color_accentArray[position]
                if(currentTheme == "Light") {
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
     * This is identical to setColorThemeSpinner except that the selection goes into
     * accentThemeSpinner and accentThemeString.
     */
    fun setAccentThemeSpinner() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, color_accentArray)
        if(currentTheme == "Light") {
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_text)
            accentThemeSpinner.background.setColorFilter(
                resources.getColor(R.color.Black),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        else{
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_text_white)
            accentThemeSpinner.background.setColorFilter(
                resources.getColor(R.color.White),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        accentThemeSpinner.adapter = adapter

        accentThemeSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // The color and accent spinners share color_accentArray, so a position means the
                // same color name in both.
                accentThemeString = color_accentArray[position]
                if(currentTheme == "Light") {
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
     * Back opens MainActivity and finishes this screen instead of returning through the back
     * stack. Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK)    {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Returns true for back, marking the key as handled. Every other key falls through to the
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    /**
     * Touching any spinner first hides the keyboard left open by the text inputs.
     */
    fun setHideKeyboardforSpinners(){
        mainThemeSpinner.setOnTouchListener(OnTouchListener { v, event ->
            hideKeyboard(this)
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            false
        })
        colorThemeSpinner.setOnTouchListener(OnTouchListener { v, event ->
            hideKeyboard(this)
            false
        })
        accentThemeSpinner.setOnTouchListener(OnTouchListener { v, event ->
            hideKeyboard(this)
            false
        })
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            // A new, unattached view has no window token, so in that case the hide call below has
            // no window to act on.
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing without saved settings, leaving the layout's own colors and currentTheme at
     * "Light". Otherwise it paints the background, input text and button text by main theme. It
     * colors labels, hints, the action bar and the status bar from the color theme, and tints both
     * buttons from the accent.
     */
    fun setTheme(){
        val separateEntries = DataEntriesSeparator(filesDir)
        if(separateEntries.isSettingsAvailable()){
            currentTheme = separateEntries.getSettingsMainTheme()
            val settingsColorTheme = separateEntries.getSettingsColorTheme()
            val settingsAccentTheme = separateEntries.getSettingsAccentTheme()

            // The four arrays below each hold 11 entries in the same order as color_accentArray.
            // One index therefore selects the matching normal, dark, light and hint variant of a
            // color.
            var color_accentBackground = arrayOf(
                R.color.Blue, R.color.Brown, R.color.Cyan, R.color.Grey,
                R.color.Green, R.color.Orange, R.color.Pink, R.color.Purple,
                R.color.Red, R.color.Teal, R.color.Yellow
            )
            var color_accentStatusBar = arrayOf(
                R.color.BlueDark, R.color.BrownDark, R.color.CyanDark, R.color.GreyDark,
                R.color.GreenDark, R.color.OrangeDark, R.color.PinkDark, R.color.PurpleDark,
                R.color.RedDark, R.color.TealDark, R.color.YellowDark
            )
            var color_accentText = arrayOf(
                R.color.BlueLight, R.color.BrownLight, R.color.CyanLight, R.color.GreyLight,
                R.color.GreenLight, R.color.OrangeLight, R.color.PinkLight, R.color.PurpleLight,
                R.color.RedLight, R.color.TealLight, R.color.YellowLight
            )
            var color_accentTextHint = arrayOf(
                R.style.BlueHint, R.style.BrownHint, R.style.CyanHint, R.style.GreyHint, R.style.GreenHint,
                R.style.OrangeHint, R.style.PinkHint, R.style.PurpleHint, R.style.RedHint,
                R.style.TealHint, R.style.YellowHint
            )
            // These three checks compare exact strings. A saved main theme outside "Light", "Dark"
            // and "Amoled" matches none of them and skips this part of the styling.
            if(currentTheme=="Light") {
                this.theme.applyStyle(R.style.AppTheme, true)
                layout.setBackgroundColor(Color.WHITE)
                mainThemeSpinner.setPopupBackgroundResource(R.color.White)
                colorThemeSpinner.setPopupBackgroundResource(R.color.White)
                accentThemeSpinner.setPopupBackgroundResource(R.color.White)
                applyBtn.setTextColor(Color.WHITE)
                helpBtn.setTextColor(Color.WHITE)
                currencyInput.setTextColor(Color.BLACK)
                leftMileageInput.setTextColor(Color.BLACK)
            }
            if(currentTheme=="Dark"){
                this.theme.applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.rgb(50, 50, 50))
                mainThemeSpinner.setPopupBackgroundResource(R.color.darkBackground)
                colorThemeSpinner.setPopupBackgroundResource(R.color.darkBackground)
                accentThemeSpinner.setPopupBackgroundResource(R.color.darkBackground)
                // In Dark the button text uses the same gray as the page background.
                applyBtn.setTextColor(Color.rgb(50, 50, 50))
                helpBtn.setTextColor(Color.rgb(50, 50, 50))
                currencyInput.setTextColor(Color.WHITE)
                leftMileageInput.setTextColor(Color.WHITE)
            }
            if(currentTheme=="Amoled"){
                this.theme.applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.BLACK)
                mainThemeSpinner.setPopupBackgroundResource(R.color.Black)
                colorThemeSpinner.setPopupBackgroundResource(R.color.Black)
                accentThemeSpinner.setPopupBackgroundResource(R.color.Black)
                applyBtn.setTextColor(Color.BLACK)
                helpBtn.setTextColor(Color.BLACK)
                currencyInput.setTextColor(Color.WHITE)
                leftMileageInput.setTextColor(Color.WHITE)
            }

            // This falls back to index 0, the first color, when the saved color name is not in the
            // list. For example, "Teal" gives 9, so the labels get TealLight, the hints TealHint,
            // the action bar Teal and the status bar TealDark.
            var colorCounter = 0
            for(i in 0..color_accentArray.size-1){
                if(settingsColorTheme == color_accentArray[i]){
                    colorCounter = i
                    break
                }
            }
            themeLabel.setTextColor(resources.getColor(color_accentText[colorCounter]))
            colorLabel.setTextColor(resources.getColor(color_accentText[colorCounter]))
            accentLabel.setTextColor(resources.getColor(color_accentText[colorCounter]))
            versionNumberLabel.setTextColor(resources.getColor(color_accentText[colorCounter]))

            currencyLayout.setHintTextAppearance(color_accentTextHint[colorCounter])
            leftMileageLayout.setHintTextAppearance(color_accentTextHint[colorCounter])

            supportActionBar!!.setBackgroundDrawable(
                ColorDrawable(resources.getColor(color_accentBackground[colorCounter]))
            )

            // Window.statusBarColor exists only from Lollipop on, and drawing the system bar
            // background requires the flag added first.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = resources.getColor(color_accentStatusBar[colorCounter])
            }

            // The accent is looked up separately from the color theme with the same fallback to 0.
            // For example, "Orange" gives 5, so both buttons are tinted with OrangeLight.
            var accentCounter = 0
            for(i in 0..color_accentArray.size-1){
                if(settingsAccentTheme == color_accentArray[i]){
                    accentCounter = i
                    break
                }
            }

            applyBtn.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    applicationContext,
                    color_accentText[accentCounter]
                )
            )
            helpBtn.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    applicationContext,
                    color_accentText[accentCounter]
                )
            )
        }
    }

}
