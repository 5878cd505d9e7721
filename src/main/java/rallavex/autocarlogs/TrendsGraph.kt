/*
 * Shows one car's logged costs as a scrollable text list plus a tappable line graph, with the
 * trend picked by the "trend" extra given to onCreate. Each trend method builds a
 * DataEntriesSeparator over filesDir and asks isLogAvailable for a log type of the car named by
 * the "nickname" extra. It then reads the entries, writes them and their maximum and minimum into
 * two text views, and turns them into DataPoints. Each point's x value indexes parallel label
 * arrays that the tap toast reads back. The yearly and monthly trends merge three log types
 * through shared fields that countYears must fill before any totals are summed. setTheme then
 * recolours the filled views from saved settings, and Back returns to OverviewDisplay.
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.DataPointInterface
import com.jjoe64.graphview.series.LineGraphSeries

/**
 * The year and month fields below start empty and are only ever appended to, never cleared, and
 * onCreate runs a single trend method for each instance.
 */
class TrendsGraph : AppCompatActivity() {

    lateinit var graphWidget : GraphView
    lateinit var textWidget : TextView
    lateinit var maxPriceTextview : TextView
    lateinit var layout : ConstraintLayout
    lateinit var mAdView : AdView
    /**
     * Raised each time countYears appends to nameYear, so it always equals nameYear.size and sizes
     * costsYear and the graph arrays.
     */
    var numYear = 0
    var carName = ""
    var currencyUnit = ""
    /**
     * Every cost string shown in the lists, the summary line and the tap toasts goes through
     * returnCost on this object.
     */
    val commaAdder =
        EasyValueMaker()
    var currentTheme = "Light"
    /**
     * setTheme compares the saved main theme against these entries: index 0 is the light branch, 1
     * the grey branch, 2 the black branch.
     */
    val themeArray = arrayOf("Light", "Dark", "Amoled")
    /**
     * The order here matches the three colour-resource arrays in setTheme, so one index picks the
     * same colour family in each of them.
     */
    val color_accentArray = arrayOf("Blue", "Brown", "Cyan", "Grey", "Green", "Orange", "Pink", "Purple", "Red", "Teal", "Yellow")
    var mainThemeString = ""
    var colorThemeString = ""
    var accentThemeString = ""
    /**
     * Year labels in first-seen order. costsYear[i] holds the summed cost for nameYear[i], and
     * setYearTrend and setMonthTrend reverse these lists in place.
     */
    var nameYear : ArrayList<String> = ArrayList()
    var costsYear : ArrayList<Double> = ArrayList()
    /**
     * Grows by twelve for each year summed, because zeros are inserted at the front. Slots 0..11
     * always hold the year currently being totalled.
     */
    val costsMonth : ArrayList<Double> = ArrayList()
    /**
     * Index j here is also costsMonth slot j, and the slot that a logDate_month value selects in
     * countMonthCosts.
     */
    val months = arrayOf(
        "January", "February", "March",
        "April", "May", "June", "July", "August", "September", "October", "November", "December"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trends_graph)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this) {}

        //Setting up Banner Ad
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        graphWidget = findViewById(R.id.graphDisplay)
        textWidget = findViewById(R.id.dataText)
        // Lets the TextView scroll, since its entry list can be longer than the screen.
        textWidget.movementMethod = ScrollingMovementMethod()
        maxPriceTextview = findViewById(R.id.maxFuelPrice)
        layout = findViewById(R.id.backgroundLayout)
        // The cast fails if the extra is missing. carName filters every log query and is passed
        // back to OverviewDisplay on Back.
        carName = intent.getStringExtra("nickname") as String
        val trend = intent.getStringExtra("trend")
        val logData = DataEntriesSeparator(filesDir)
        // Without saved settings currencyUnit stays empty, so amounts appear with no unit in
        // front.
        if (logData.isSettingsAvailable()) {
            currencyUnit = logData.getSettingsCurrency()
        }

        // Matching uses exact strings. An unknown or missing trend fills no view, and setTheme
        // still runs.
        if (trend == "Yearly Costs Trend"){
            setYearTrend()
        }
        if (trend == "Monthly Costs Trend"){
            setMonthTrend()
        }
        if (trend == "Fuel Prices Trend"){
            setFuelTrend()
        }
        if (trend == "Maintenance Costs Trend"){
            setTrend("Maintenance")
        }
        if (trend == "Other Costs Trend"){
            setTrend("Others")
        }
        setTheme()
    }

    /**
     * Follows the same flow as setTrend, but reads the cost per volume of each "Fuel Refill" entry
     * instead of its total cost.
     */
    fun setFuelTrend(){
        val logData = DataEntriesSeparator(filesDir)
        val logType = "Fuel Refill"
        if (logData.isLogAvailable(carName, logType)) {
            val logNumberCount = logData.getLogListArray().size
            // Both extremes start from entry 0. Because the comparisons are strict, ties keep the
            // earliest entry, so prices 1.5, 1.7, 1.7 report the second entry's date as the
            // maximum.
            var maxPrice = logData.getLogCostPerVolume(0).toFloat()
            var maxPriceDate = logData.getLogDate(0)
            var minPrice = logData.getLogCostPerVolume(0).toFloat()
            var minPriceDate = logData.getLogDate(0)
            var data = ""
            for (i in 0 until logNumberCount) {
                data += "${logData.getLogDate(i)}:\n$currencyUnit ${commaAdder.returnCost(
                    logData.getLogCostPerVolume(i)
                )}\n\n"
                if (logData.getLogCostPerVolume(i).toFloat() > maxPrice){
                    maxPrice = logData.getLogCostPerVolume(i).toFloat()
                    maxPriceDate = logData.getLogDate(i)
                }
                if (logData.getLogCostPerVolume(i).toFloat() < minPrice){
                    minPrice = logData.getLogCostPerVolume(i).toFloat()
                    minPriceDate = logData.getLogDate(i)
                }
            }
            textWidget.text = data
            maxPriceTextview.text = "Maximum Price: $currencyUnit ${commaAdder.returnCost(maxPrice.toString())} on $maxPriceDate\nMinimum Price: $currencyUnit ${commaAdder.returnCost(
                minPrice.toString()
            )} on $minPriceDate"
            // The text list above used the loaded order. After this call, getLogDate(i) and
            // getLogCostPerVolume(i) read the reversed order, so the graph runs the opposite way
            // to the list.
            logData.reverseArrayLogs()

            val myFuelDataPoints = arrayOfNulls<DataPoint>(logNumberCount)
            val dateForDataPoints = arrayOfNulls<String>(logNumberCount)
            // Starts at -1 so that the first new date lands in slot 0. It ends as the number of
            // distinct dates minus one.
            var arrayDateCount = -1
            for (i in 0 until logNumberCount){
                val logDate = logData.getLogDate(i)
                var cont = false
                // Unfilled slots are null and never match a date. A date found anywhere reuses the
                // current arrayDateCount, so dates A, A, B give x values 0, 0, 1.
                for (element in dateForDataPoints){
                    if (element == logDate){
                        cont = true
                        break
                    }
                }
                if (!cont){
                    arrayDateCount++
                    dateForDataPoints[arrayDateCount] = logDate
                }
                val xValue = arrayDateCount.toDouble()
                val yValue = logData.getLogCostPerVolume(i).toDouble()
                // Every entry gets its own point at index i, so the array is fully filled. Entries
                // that share a date share an x column.
                myFuelDataPoints[i] = DataPoint(xValue, yValue)
            }

            val graphData = LineGraphSeries<DataPointInterface>(myFuelDataPoints)
            graphData.dataPointsRadius = 10.0F
            graphData.isDrawDataPoints = true
            // The tapped x is turned back into an int to find its date in dateForDataPoints. The y
            // value is formatted from its double.
            graphData.setOnDataPointTapListener { _, dataPoint ->
                Toast.makeText(
                    this,
                    "${dateForDataPoints[dataPoint.x.toInt()]}:" + "\n $currencyUnit ${commaAdder.returnCost(dataPoint.y.toString())}",
                    Toast.LENGTH_SHORT
                ).show()
            }

            graphWidget.addSeries(graphData)
            // arrayDateCount is the distinct date count minus one, and the labels are hidden
            // anyway.
            graphWidget.gridLabelRenderer.numHorizontalLabels = arrayDateCount
            graphWidget.gridLabelRenderer.isHorizontalLabelsVisible = false
            graphWidget.viewport.isScalable = true
            graphWidget.viewport.isScrollable = true
            graphWidget.title = "Fuel Trend"
        }
        else {
            // With no logs, the graph and summary are hidden and only the message is left in
            // textWidget.
            graphWidget.visibility = View.GONE
            maxPriceTextview.visibility = View.GONE
            textWidget.text = "No Fuel logs available"
        }
    }

    /**
     * logType chooses both the log type to load and the graph title. Each entry's total cost is
     * used, and its getLogType line is added to the text.
     */
    fun setTrend(logType : String){
        val logData = DataEntriesSeparator(filesDir )
        if (logData.isLogAvailable(carName, logType)){
            val logNumberCount = logData.getLogListArray().size
            var maxPrice = logData.getLogCost(0).toFloat()
            var maxPriceDate = logData.getLogDate(0)
            var minPrice = logData.getLogCost(0).toFloat()
            var minPriceDate = logData.getLogDate(0)
            var data = ""
            for (i in 0 until logNumberCount){
                data += "${logData.getLogDate(i)}:\n${logData.getLogType(i)}\n$currencyUnit ${commaAdder.returnCost(logData.getLogCost(i))}\n\n"
                if (logData.getLogCost(i).toFloat() > maxPrice){
                    maxPrice = logData.getLogCost(i).toFloat()
                    maxPriceDate = logData.getLogDate(i)
                }
                if (logData.getLogCost(i).toFloat() < minPrice){
                    minPrice = logData.getLogCost(i).toFloat()
                    minPriceDate = logData.getLogDate(i)
                }
            }
            textWidget.text = data
            maxPriceTextview.text = "Maximum Price: $currencyUnit ${commaAdder.returnCost(maxPrice.toString())} on $maxPriceDate\nMinimum Price: $currencyUnit ${commaAdder.returnCost(minPrice.toString())} on $minPriceDate"
            logData.reverseArrayLogs()

            // The points are grouped by date exactly as in setFuelTrend. After reverseArrayLogs,
            // index i reads the reversed entries.
            val myFuelDataPoints = arrayOfNulls<DataPoint>(logNumberCount)
            val dateForDataPoints = arrayOfNulls<String>(logNumberCount)
            var arrayDateCount = -1
            for (i in 0 until logNumberCount){
                val logDate = logData.getLogDate(i)
                var cont = false
                for (element in dateForDataPoints){
                    if (element == logDate){
                        cont = true
                        break
                    }
                }
                if (!cont){
                    arrayDateCount++
                    dateForDataPoints[arrayDateCount] = logDate
                }
                val xValue = arrayDateCount.toDouble()
                val yValue = logData.getLogCost(i).toDouble()
                myFuelDataPoints[i] = DataPoint(xValue, yValue)
            }

            val graphData = LineGraphSeries<DataPointInterface>(myFuelDataPoints)
            graphData.dataPointsRadius = 10.0F
            graphData.isDrawDataPoints = true
            graphData.setOnDataPointTapListener { _, dataPoint ->
                Toast.makeText(
                    this,
                    "${dateForDataPoints[dataPoint.x.toInt()]}:\n$currencyUnit ${commaAdder.returnCost(dataPoint.y.toString())}",
                    Toast.LENGTH_SHORT
                ).show()
            }

            graphWidget.addSeries(graphData)
            graphWidget.gridLabelRenderer.numHorizontalLabels = arrayDateCount
            graphWidget.gridLabelRenderer.isHorizontalLabelsVisible = false
            graphWidget.viewport.isScalable = true
            graphWidget.viewport.isScrollable = true
            graphWidget.title = "$logType Trend"
        }
        else {
            graphWidget.visibility = View.GONE
            maxPriceTextview.visibility = View.GONE
            textWidget.text = "No $logType logs available"
        }
    }

    /**
     * Three separate instances are needed because each one keeps its own loaded entries from
     * countYears until countYearCosts reads them.
     */
    fun setYearTrend(){
        val logData = DataEntriesSeparator(filesDir)
        val maintenanceData = DataEntriesSeparator(filesDir)
        val othersData = DataEntriesSeparator(filesDir)

        // Running fuel, then maintenance, then others fixes the first-seen order of nameYear,
        // which the list and the graph follow.
        countYears(logData, "Fuel Refill")
        countYears(maintenanceData, "Maintenance")
        countYears(othersData, "Others")

        if (numYear > 0) {
            // costsYear is filled only after every year is known, so slot j lines up with
            // nameYear[j].
            for (i in 0 until numYear) {
                costsYear.add(0.toDouble())
            }

            // If fuel has 50 in "2020", maintenance has 100 in "2020" and others has 30 in "2021",
            // costsYear becomes [150, 30] and the maximum line reports 150 of 2020.
            countYearCosts(logData)
            countYearCosts(maintenanceData)
            countYearCosts(othersData)

            // Both extremes start from slot 0, and the strict comparisons below keep the first
            // year on ties.
            var maxPrice = costsYear[0]
            var minPrice = costsYear[0]
            var maxPriceYear = nameYear[0]
            var minPriceYear = nameYear[0]
            var data = ""

            for (i in nameYear.indices) {
                data += "Year ${nameYear[i]}:\n" +
                        "$currencyUnit ${commaAdder.returnCost(costsYear[i].toString())}\n\n"
                if (costsYear[i] > maxPrice){
                    maxPrice = costsYear[i]
                    maxPriceYear = nameYear[i]
                }
                if (costsYear[i] < minPrice){
                    minPrice = costsYear[i]
                    minPriceYear = nameYear[i]
                }
            }
            textWidget.text = data
            maxPriceTextview.text = "Maximum Cost is $currencyUnit ${commaAdder.returnCost(maxPrice.toString())} of $maxPriceYear\nMinimum Cost is $currencyUnit ${commaAdder.returnCost(minPrice.toString())} of $minPriceYear"

            val myYearDataPoints = arrayOfNulls<DataPoint>(numYear)
            // Reversing both lists together keeps each cost paired with its year. The graph x is
            // the reversed position, which is why the tap toast indexes the reversed nameYear.
            costsYear.reverse()
            nameYear.reverse()

            for (i in costsYear.indices) {
                val cost = costsYear[i]
                myYearDataPoints[i] = DataPoint(i.toDouble(), cost)
            }

            val dataGraph = LineGraphSeries<DataPointInterface>(myYearDataPoints)
            dataGraph.dataPointsRadius = 10.0F
            dataGraph.isDrawDataPoints = true
            dataGraph.setOnDataPointTapListener { _, dataPoint ->
                Toast.makeText(
                    this,
                    nameYear[dataPoint.x.toInt()] + ":\n" + "$currencyUnit ${commaAdder.returnCost(dataPoint.y.toString())}",
                    Toast.LENGTH_SHORT
                ).show()
            }
            graphWidget.addSeries(dataGraph)
            graphWidget.gridLabelRenderer.numHorizontalLabels = numYear + 1
            graphWidget.gridLabelRenderer.isHorizontalLabelsVisible = false
            graphWidget.viewport.isScalable = true
            graphWidget.viewport.isScrollable = true
            graphWidget.title = "Yearly Trend"
        }
        else {
            graphWidget.visibility = View.GONE
            maxPriceTextview.visibility = View.GONE
            textWidget.text = "No Yearly logs available"
        }
    }

    /**
     * Only counts a type if isLogAvailable succeeds for it. The year goes through
     * toString() here, in countYearCosts and in countMonthCosts, so all comparisons use
     * the same text form.
     */
    fun countYears(logData : DataEntriesSeparator, logType : String){
        // sortAllLogs runs before logDate_year is read, and the sorted order decides which year is
        // seen first.
        if (logData.isLogAvailable(carName, logType)) {
            logData.sortAllLogs()
            val totalNumber = logData.logDate_year.size

            for (i in 0 until totalNumber) {
                var cont = false
                for (element in nameYear) {
                    if (element == logData.logDate_year[i].toString()) {
                        cont = true
                        break
                    }
                }
                if (!cont) {
                    // numYear rises only when a new year is appended, so it never drifts from
                    // nameYear.size.
                    nameYear.add(logData.logDate_year[i].toString())
                    numYear++
                }
            }
        }
    }

    /**
     * Loops over logCost.size and reads logDate_year at the same index, so both arrays are
     * index-aligned. Each cost goes to the first matching year, using the entries that countYears
     * loaded into this same instance.
     */
    fun countYearCosts(logData : DataEntriesSeparator){
        val totalNumber = logData.logCost.size

        for (i in 0 until totalNumber) {
            val year = logData.logDate_year[i].toString()
            val cost = logData.getLogCost(i).toDouble()
            for (j in nameYear.indices) {
                if (year == nameYear[j]){
                    costsYear[j] += cost
                    break
                }
            }
        }
    }

    /**
     * Makes two passes over the years: the first fills the text in nameYear order, the second
     * reverses nameYear and rebuilds the totals for the graph.
     */
    fun setMonthTrend() {
        val logData = DataEntriesSeparator(filesDir)
        val maintenanceData = DataEntriesSeparator(filesDir)
        val othersData = DataEntriesSeparator(filesDir)

        countYears(logData, "Fuel Refill")
        countYears(maintenanceData, "Maintenance")
        countYears(othersData, "Others")

        if (numYear > 0) {
            var data = ""
            var maxPriceString = ""
            // Starts at 0, so only a strictly positive month total can become the maximum. If
            // every month is zero, maxPriceString stays empty. Ties keep the earlier month and
            // year, and no minimum is shown.
            var maxPrice = 0.toDouble()
            for (i in 0 until numYear) {
                for (j in months.indices) {
                    // add(j, 0.0) inserts rather than overwrites. On the second year the 12 old
                    // totals shift to slots 12..23, and slots 0..11 start at zero again.
                    costsMonth.add(j, 0.toDouble())
                }

                countMonthCosts(logData, nameYear[i])
                countMonthCosts(maintenanceData, nameYear[i])
                countMonthCosts(othersData, nameYear[i])

                data += "\n${nameYear[i]}:\n\n"
                for (j in months.indices) {
                    data += "\t${months[j]}\n\t$currencyUnit ${commaAdder.returnCost(costsMonth[j].toString())}\n\n"
                    if(costsMonth[j] > maxPrice){
                        maxPrice = costsMonth[j]
                        maxPriceString = "${months[j]}/${nameYear[i]}"
                    }
                }
            }
            textWidget.text = data
            maxPriceTextview.text = "Maximum Cost is $currencyUnit ${commaAdder.returnCost(maxPrice.toString())} of $maxPriceString"

            // Exactly numYear*12 points, filled in order by arrayCount, so no slot is left null.
            val myMonthDataPoints = arrayOfNulls<DataPoint>(numYear * 12)
            val monthsYearsForDataPoints : ArrayList<String> = ArrayList()
            val costsForDataPoints : ArrayList<String> = ArrayList()
            // Reversed only before the graph pass, so the graph runs opposite to the text, and
            // nameYear stays reversed afterwards.
            nameYear.reverse()
            var arrayCount = 0
            for (i in 0 until numYear) {
                for (j in months.indices) {
                    // The totals are summed again because the first pass's values were shifted out
                    // of slots 0..11.
                    costsMonth.add(j, 0.toDouble())
                }

                countMonthCosts(logData, nameYear[i])
                countMonthCosts(maintenanceData, nameYear[i])
                countMonthCosts(othersData, nameYear[i])

                for (j in months.indices) {
                    monthsYearsForDataPoints.add("${months[j]}/${nameYear[i]}")
                    // The labels and cost strings are kept in lists parallel to the x values. With
                    // two years, March of the second year is x = 12 + 2 = 14.
                    costsForDataPoints.add(costsMonth[j].toString())
                    val cost = costsMonth[j]
                    myMonthDataPoints[arrayCount] = DataPoint(arrayCount.toDouble(), cost)
                    arrayCount++
                }
            }

            val graphData = LineGraphSeries<DataPointInterface>(myMonthDataPoints)
            graphData.dataPointsRadius = 10.0F
            graphData.isDrawDataPoints = true
            graphData.setOnDataPointTapListener { _, dataPoint ->
                Toast.makeText(
                    this,
                    "${monthsYearsForDataPoints[dataPoint.x.toInt()]}:\n$currencyUnit ${commaAdder.returnCost(
                        costsForDataPoints[dataPoint.x.toInt()]
                    )}",
                    Toast.LENGTH_SHORT
                ).show()
            }
            graphWidget.addSeries(graphData)
            // The label count is numYear + 1, not numYear*12, and the labels are hidden anyway.
            graphWidget.gridLabelRenderer.numHorizontalLabels = numYear + 1
            graphWidget.gridLabelRenderer.isHorizontalLabelsVisible = false
            graphWidget.viewport.isScalable = true
            graphWidget.viewport.isScrollable = true
            graphWidget.title = "Monthly Trend"
        }
        else {
            graphWidget.visibility = View.GONE
            maxPriceTextview.visibility = View.GONE
            textWidget.text = "No Monthly logs available"
        }
    }

    /**
     * Adds the cost of every entry whose year text equals yearString into costsMonth at its month
     * value. That value is used directly as the index, so 0..11 reach the current year's slots.
     */
    fun countMonthCosts(logData : DataEntriesSeparator, yearString : String){
        val totalNumber = logData.logDate_month.size

        for (i in 0 until totalNumber) {
            val month = logData.logDate_month[i]
            if (yearString ==  logData.logDate_year[i].toString()) {
                costsMonth[month] += logData.getLogCost(i).toDouble()
            }
        }
    }

    /**
     * Back reopens OverviewDisplay with the same nickname, then closes this screen. Other keys get
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val i = Intent(this, OverviewDisplay::class.java)
            i.putExtra("nickname", carName)
            startActivity(i)
            finish()
        }
        // Returning true for Back marks the key as handled, so super.onKeyDown is reached only for
        // other keys.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    /**
     * Does nothing when no settings are saved, so the views keep their layout colours.
     */
    fun setTheme(){
        val themeLoader = DataEntriesSeparator(filesDir)
        if (themeLoader.isSettingsAvailable()) {
            currentTheme = themeLoader.getSettingsMainTheme()
            val themeColor = themeLoader.getSettingsColorTheme()
            val themeAccent = themeLoader.getSettingsAccentTheme()
            var themeColorIndex = 0
            val colorsReference =
                arrayOf(R.color.Blue, R.color.Brown, R.color.Cyan, R.color.Grey, R.color.Green, R.color.Orange, R.color.Pink, R.color.Purple, R.color.Red, R.color.Teal, R.color.Yellow)
            val colorsDarkReference = arrayOf(R.color.BlueDark, R.color.BrownDark, R.color.CyanDark, R.color.GreyDark, R.color.GreenDark, R.color.OrangeDark, R.color.PinkDark, R.color.PurpleDark, R.color.RedDark, R.color.TealDark, R.color.YellowDark)
            val colorsAutoLightReference = arrayOf(R.color.BlueLight, R.color.BrownLight, R.color.CyanLight, R.color.GreyLight, R.color.GreenLight, R.color.OrangeLight, R.color.PinkLight, R.color.PurpleLight, R.color.RedLight,  R.color.TealLight, R.color.YellowLight)
            // A saved main theme that matches none of the three entries skips every style branch,
            // but the colour family below is still applied.
            if(currentTheme == themeArray[0]){
                super.getTheme().applyStyle(R.style.AppTheme, true)
                layout.setBackgroundColor(Color.WHITE)
                textWidget.setTextColor(Color.BLACK)
                graphWidget.gridLabelRenderer.gridColor = Color.BLACK
                graphWidget.gridLabelRenderer.isHighlightZeroLines = false
                graphWidget.titleColor = Color.BLACK
                graphWidget.gridLabelRenderer.verticalLabelsColor = Color.BLACK
                graphWidget.gridLabelRenderer.horizontalLabelsColor = Color.BLACK
                graphWidget.gridLabelRenderer.reloadStyles()
            }
            if(currentTheme == themeArray[1]){
                super.getTheme().applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.rgb(50, 50, 50))
                textWidget.setTextColor(Color.WHITE)
                graphWidget.gridLabelRenderer.gridColor = Color.WHITE
                graphWidget.gridLabelRenderer.isHighlightZeroLines = false
                graphWidget.titleColor = Color.WHITE
                graphWidget.gridLabelRenderer.verticalLabelsColor = Color.WHITE
                graphWidget.gridLabelRenderer.horizontalLabelsColor = Color.WHITE
                graphWidget.gridLabelRenderer.reloadStyles()
            }
            if(currentTheme == themeArray[2]){
                super.getTheme().applyStyle(R.style.Theme_AppCompat, true)
                layout.setBackgroundColor(Color.BLACK)
                textWidget.setTextColor(Color.WHITE)
                graphWidget.gridLabelRenderer.gridColor = Color.WHITE
                graphWidget.gridLabelRenderer.isHighlightZeroLines = false
                graphWidget.titleColor = Color.WHITE
                graphWidget.gridLabelRenderer.verticalLabelsColor = Color.WHITE
                graphWidget.gridLabelRenderer.horizontalLabelsColor = Color.WHITE
                graphWidget.gridLabelRenderer.reloadStyles()
            }
            // themeColorIndex stays 0 (Blue) when the saved colour matches no name. "Teal" gives
            // index 9, which selects Teal, TealDark and TealLight.
            for (i in color_accentArray.indices) {
                if (themeColor == color_accentArray[i]) {
                    themeColorIndex = i
                    break
                }
            }
            maxPriceTextview.setTextColor(resources.getColor(colorsAutoLightReference[themeColorIndex]))
            val colorAsDrawable = ColorDrawable(resources.getColor(colorsReference[themeColorIndex]))
            // The !! throws if this activity has no action bar.
            supportActionBar!!.setBackgroundDrawable(colorAsDrawable)
            // The status bar colour is set only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = resources.getColor(colorsDarkReference[themeColorIndex])
            }
        }
    }
}
