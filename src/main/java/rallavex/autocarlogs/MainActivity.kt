/*
 * Runs the main screen of a vehicle log app: it lists saved vehicle nicknames and routes the user
 * to the add, view, edit, settings and store-rating screens. onCreate binds the views, starts
 * banner and interstitial ads, asks once for a currency through firstTimeApp, applies colours
 * through setTheme and then fills the list through updateListView. The file-backed helpers
 * SaveFile, LoadFile and DataEntriesSeparator hold every setting and nickname, so the screen
 * rereads them instead of keeping its own copy. Each navigation finishes this activity after
 * starting the next one. The currentTheme field, set by setTheme, also decides the row text colour
 * that the list adapter draws later.
 */
package rallavex.autocarlogs

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.io.File

/**
 * The lateinit views are assigned in onCreate before firstTimeApp, setTheme or updateListView use
 * them. Calling any of those methods earlier would throw an UninitializedPropertyAccessException.
 */
class MainActivity : AppCompatActivity() {
    lateinit var mAdView : AdView
    lateinit var mInterstitialAd: InterstitialAd
    lateinit var bikeIcon: ImageView
    lateinit var carIcon: ImageView
    lateinit var list: ListView
    lateinit var emptyMessageTextView: TextView
    lateinit var titleText:TextView
    /**
     * This is only assigned when LoadFile reports nicknames, so it stays uninitialized when the
     * list is empty.
     */
    lateinit var arrayList: ArrayList<String>
    lateinit var layout: ConstraintLayout
    /**
     * The colour names are parallel to the eleven-entry drawable and colour arrays in updateLogo
     * and setTheme. A name's position is the index used into those arrays, so the order must stay
     * identical across all of them.
     */
    val color_accentArray = arrayOf("Blue", "Brown", "Cyan", "Grey", "Green", "Orange", "Pink", "Purple", "Red", "Teal", "Yellow")

    /**
     * This keeps the "Light" default until setTheme reads a saved main theme. Any value other than
     * "Light" makes list rows draw white text.
     */
    var currentTheme = "Light"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The banner is requested immediately. The interstitial is loaded here so that it may be
        // ready by the time the add button is pressed.
        MobileAds.initialize(this) {}
        mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.fullscreen_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        list = findViewById(R.id.mainList)
        emptyMessageTextView = findViewById(R.id.messageText)
        titleText = findViewById(R.id.carsTitle)
        carIcon = findViewById(R.id.carImage)
        bikeIcon = findViewById(R.id.bikeImage)
        layout = findViewById(R.id.backgroundLayout)

        // firstTimeApp runs before setTheme, so on a first launch the currency dialog appears over
        // an unthemed screen. The dialog's save path then calls setTheme again.
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(R.drawable.ic_add_white_28dp)
        firstTimeApp()
        setTheme()


        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            // When an interstitial is ready, navigation to NewCar waits for onAdClosed. Otherwise
            // it happens at once. Both paths pass the literal string "null" as the nickname,
            // whereas the edit path in longClickDialog passes a real nickname.
            if(mInterstitialAd.isLoaded){
                mInterstitialAd.show()
                mInterstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        var i = Intent(this@MainActivity, NewCar::class.java)
                        i.putExtra("nickname", "null")
                        startActivity(i)
                        finish()
                    }
                }
            }else{
                var i = Intent(this, NewCar::class.java)
                i.putExtra("nickname", "null")
                startActivity(i)
                finish()
            }
        }
        updateListView()

        // A tap opens OverviewDisplay for the tapped nickname. A long press returns true so that
        // the long press is consumed and does not also fire the tap handler.
        list.onItemClickListener = AdapterView.OnItemClickListener { a, v, i, l ->
            val selectedItem = a.getItemAtPosition(i) as String
            var d = Intent(this, OverviewDisplay::class.java)
            d.putExtra("nickname", selectedItem)
            startActivity(d)
            finish()
        }
        list.onItemLongClickListener = AdapterView.OnItemLongClickListener { p, v, pos, id ->
            val selectedItem = p.getItemAtPosition(pos) as String
            longClickDialog(selectedItem)
            true
        }
    }

    /**
     * The dialog appears only when Settings/Settings.txt does not yet exist under the app's files
     * directory. Once saveSettings writes that file, later launches skip the prompt.
     */
    fun firstTimeApp() {
        val check = File(filesDir, "/Settings")
        val checkSettings = File(check, "Settings.txt")
        if (!checkSettings.exists()) {
            var currency = ""
            val dialogCurrency = AlertDialog.Builder(this)
            dialogCurrency.setTitle("Enter Currency")
            dialogCurrency.setCancelable(false)
            dialogCurrency.setMessage("Since this is your first time using this application, kindly enter the currency that you would like to use in this application.\nThis is a one time input message.\nCan be changed later from Settings\n(max 3 characters)")
            val input = EditText(dialogCurrency.context)
            input.hint = " e.g USD or $"
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

            // Run from the button's own click listener, set after show(), so that a refused
            // currency keeps the dialog open for another try.
            val update = DialogInterface.OnClickListener { dialog, i ->
                currency = input.text.toString()
                // The checks run in this order: empty text, then length, then SymbolChecker. For
                // example, "" fails the first check, "EURO" (4 characters) fails the second, and
                // "USD" (3 characters) goes on to the symbol check.
                if(currency.length>0){
                    if (currency.length < 4) {
                        val symbolChecker = SymbolChecker()

                        if (symbolChecker.check(currency)) {// check if currency has any illegal symbols
                            val settings = SaveFile(filesDir)

                            // The initial settings record is a caret-separated line with the
                            // currency embedded between separators. That is why a ^ or | inside
                            // the currency is refused before saving.
                            if (settings.saveSettings("Light^Blue^Blue^" + currency + "^250^\n")) {
                                Toast.makeText(this, "Visit Settings for more options", Toast.LENGTH_LONG).show()
                                setTheme()
                            } else {
                                Toast.makeText(this, "Something went wrong, check settings", Toast.LENGTH_LONG).show()
                            }
                            // The dialog closes after a save attempt whether or not the save
                            // worked. Only a refused input keeps it open, which the toast on
                            // failure reflects.
                            dialog.dismiss()
                        } else {
                            val illegalToast = Snackbar.make(window.decorView.rootView, "illegal symbol ^ or | entered", Snackbar.LENGTH_SHORT)
                            illegalToast.show()
                        }
                    }else{
                        val illegalToast = Snackbar.make(window.decorView.rootView, "Currency cannot be greater than 3 characters", Snackbar.LENGTH_SHORT)
                        illegalToast.show()
                    }
                }else{
                    val illegalToast = Snackbar.make(window.decorView.rootView, "Currency not entered", Snackbar.LENGTH_SHORT)
                    illegalToast.show()
                }
            }
            dialogCurrency.setPositiveButton("Update", update)
            val dialog = dialogCurrency.create()
            dialog.setView(input)
            dialog.show()
            // This replaces the default button handler, which would dismiss the dialog before
            // validation. It must run after show(), because getButton returns nothing before then.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { update.onClick(dialog, AlertDialog.BUTTON_POSITIVE) }
        }
    }

    /**
     * Edit reopens NewCar with this nickname, Delete asks for confirmation first, and Cancel
     * simply closes the dialog.
     */
    fun longClickDialog(nickname: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("")
        dialog.setMessage("What to do with " + nickname + "?")
        dialog.setPositiveButton("Edit") { i, p ->
            var n = Intent(this, NewCar::class.java)
            n.putExtra("nickname", nickname)
            startActivity(n)
            finish()
        }
        dialog.setNegativeButton("Delete") { i, p ->
            confirmDialogForDelete(nickname)
        }
        dialog.setNeutralButton("Cancel") { i, p -> }
        val dialogData = dialog.create()
        dialogData.show()
    }

    fun confirmDialogForDelete(nickname: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Confirm?")
        dialog.setMessage("Are you sure you want to delete " + nickname + " and its data?")
        // The positive button is labelled No and the negative button Yes. Deletion is therefore
        // wired to the negative button.
        dialog.setPositiveButton("No") { i, p -> }
        dialog.setNegativeButton("Yes") { i, p ->
            val deleteO = SaveFile(filesDir)
            // On success the list is reloaded from storage, so the deleted entry disappears, or
            // the empty-state views return if it was the last one.
            if (deleteO.delete(nickname)) {
                updateListView()
                val illegalToast = Snackbar.make(window.decorView.rootView, "Deleted", Snackbar.LENGTH_SHORT)
                illegalToast.show()
            } else {
                val illegalToast = Snackbar.make(window.decorView.rootView, "Couldn't delete", Snackbar.LENGTH_SHORT)
                illegalToast.show()
            }
        }
        val dialogShow = dialog.create()
        dialogShow.show()
    }

    /**
     * The nicknames are rebuilt from storage on every call. A false result from loadNickNames
     * means no entries, and the screen then switches to the empty message and both vehicle icons.
     */
    fun updateListView() {
        val readO = LoadFile(filesDir)
        if (readO.loadNickNames()) {
            arrayList = readO.getNickNameArrayList()
            val adapter = object : ArrayAdapter<String>(
                applicationContext,
                android.R.layout.simple_list_item_1,
                arrayList
            ) {
                // Row colours are resolved each time a row is drawn, using currentTheme at that
                // moment. This keeps rows readable on the dark backgrounds that setTheme sets.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    val textView = view.findViewById<TextView>(android.R.id.text1)
                    if (currentTheme == "Light") {
                        textView.setTextColor(Color.BLACK)
                    } else {
                        textView.setTextColor(Color.WHITE)
                    }
                    return view
                }
            }
            list.adapter = adapter
            emptyMessageTextView.visibility = View.GONE
            carIcon.visibility = View.GONE
            bikeIcon.visibility = View.GONE
        } else {
            // Clearing the adapter makes sure no rows from an earlier load are left behind when
            // storage now reports none.
            list.adapter = null
            emptyMessageTextView.visibility = View.VISIBLE
            carIcon.visibility = View.VISIBLE
            bikeIcon.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every branch returns true, so any menu item, including unknown ones, is reported as
        // handled.
        return when (item.itemId) {
            R.id.action_settings -> {
                val intent = Intent(this, Settings::class.java)
                startActivity(intent)
                finish()
                true
            }
            R.id.rateApp -> {
                try {
                    // The store app's market scheme is tried first. If no installed app can handle
                    // it, ActivityNotFoundException triggers the fallback to the web store page.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                }
                true
            }
            else -> true
        }
    }

    /**
     * The index must lie between 0 and 10, matching a position in color_accentArray. For example,
     * "Teal" at index 9 gives the teal car and motorcycle icons, while an index of 11 or more
     * would throw ArrayIndexOutOfBoundsException.
     */
    fun updateLogo(index: Int) {
        val carLogo = arrayOf(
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
        val bikeLogo = arrayOf(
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
        bikeIcon.setImageDrawable(ContextCompat.getDrawable(applicationContext, bikeLogo[index]))
        carIcon.setImageDrawable(ContextCompat.getDrawable(applicationContext, carLogo[index]))
    }

    /**
     * This does nothing when no settings exist, leaving the layout's default colours. The main
     * theme drives the background, the button icon tint and the message colour. The colour theme
     * drives the title, the ripple, the action bar and the status bar. The accent drives the icons
     * and the button fill.
     */
    fun setTheme() {
        val dataSeparation = DataEntriesSeparator(filesDir)
        if (dataSeparation.isSettingsAvailable()) {
            currentTheme = dataSeparation.getSettingsMainTheme()

            val colorTSelected = dataSeparation.getSettingsColorTheme()   //get color theme from settings
            val accentSelected = dataSeparation.getSettingsAccentTheme()  //get accent theme from settings

            // position respective for accent color
            val accentPallet = arrayOf(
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

            val darkAccentPallet = arrayOf(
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

            val lightAccentPallet = arrayOf(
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


            // Only "Light", "Dark" and "Amoled" are recognised. Any other saved value leaves the
            // background, icon tint and message colour unchanged, while the accent steps below
            // still run.
            if (currentTheme == "Light") {
                theme.applyStyle(R.style.AppTheme, true)
                layout.setBackgroundColor(Color.WHITE)
                findViewById<FloatingActionButton>(R.id.fab).setColorFilter(Color.WHITE)
                emptyMessageTextView.setTextColor(Color.BLACK)
            }
            if (currentTheme == "Dark") {
                theme.applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.rgb(50, 50, 50))
                findViewById<FloatingActionButton>(R.id.fab).setColorFilter(Color.rgb(50, 50, 50))
                emptyMessageTextView.setTextColor(Color.WHITE)
            }
            if (currentTheme == "Amoled") {
                theme.applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.BLACK)
                findViewById<FloatingActionButton>(R.id.fab).setColorFilter(Color.BLACK)
                emptyMessageTextView.setTextColor(Color.WHITE)
            }

            //selects the index associated with color of respective color theme from settings
            // for color theme
            var index = 0
            // An unmatched name leaves the index at 0, so an unknown colour falls back to Blue.
            // For example, "Teal" gives index 9, which selects TealLight for the title and ripple,
            // Teal for the action bar and TealDark for the status bar.
            for (a in color_accentArray.indices) {
                if (colorTSelected == color_accentArray[a]) {
                    index = a
                    break
                }
            }
            titleText.setTextColor(resources.getColor(lightAccentPallet[index]))
            findViewById<FloatingActionButton>(R.id.fab).rippleColor = resources.getColor(lightAccentPallet[index])
            supportActionBar!!.setBackgroundDrawable(
                ColorDrawable(
                    resources.getColor(accentPallet[index])
                )
            )
            // Setting the status bar colour needs API 21, and the window must first be allowed to
            // draw the system bar backgrounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = resources.getColor(darkAccentPallet[index])
            }

            // selects the index associated with color of respective color theme from settings
            // for accent color
            index = 0
            for (a in color_accentArray.indices) {
                if (accentSelected == color_accentArray[a]) {
                    index = a
                    break
                }
            }
            updateLogo(index)
            // The button fill uses the light shade of the accent, while its icon keeps the
            // background-matching tint applied above. This makes the plus sign look cut out of the
            // accent colour.
            findViewById<FloatingActionButton>(R.id.fab).backgroundTintList = ColorStateList.valueOf(resources.getColor(lightAccentPallet[index]))
        }
    }
}
