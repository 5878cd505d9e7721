/*
 * Turns ^-separated car, log and settings records, obtained through LoadFile for fileDir, into
 * per-field values that callers read back through getters. Car records go from readDetailsFromFile
 * into hashMap, and isAvailable splits one car's record into detailArray for the fixed-index car
 * getters. Log records go from readLogsFromFile into logArray; isLogAvailable spreads each one
 * across parallel lists that share one position per log. getLogListArray then splits the dates,
 * sorts every list latest-first and builds the display strings in logList. The filters,
 * reverseArrayLogs and the indexed log getters all work on that shared state, so isLogAvailable
 * must run first and getLogListArray before the filters.
 */
package rallavex.autocarlogs

import java.io.File

////DESCRIPTION
//USE ^ AS A SEPARATOR FOR CAR AND LOG ENTRIES
// SEPARATOR WORK:
//     * separate each details from every ^ symbol.
class DataEntriesSeparator (directory: File) {
    /**
     * Always 0, the position of the main theme in settingsEntry; the private setter keeps other
     * classes from changing it.
     */
    var mainThemeIndex = 0
        private set
    /**
     * Day, month (0 for January to 11 for December) and year of each log, parsed by dateSplit from
     * logDate_complete; these three lists are the sort keys in sortDate and are only cleared by
     * isLogAvailable.
     */
    var logDate_day: ArrayList<Int> = arrayListOf()
    var logDate_month: ArrayList<Int> = arrayListOf()
    var logDate_year: ArrayList<Int> = arrayListOf()
    /**
     * Fixed positions in detailArray, counted from the first kept token, which is the odometer at
     * index_odometer; changing the stored car layout means changing these numbers together.
     */
    val index_odoDate = 1
    val index_carManufacturer = 2
    val index_carModelName = 3
    val index_carYear = 4
    val index_carRegistrationNumber = 5
    val index_transmission = 6
    val index_carEngineDisplacement = 7
    val index_carColor = 8
    val index_carBodyType = 9
    val index_carFuelUnit = 10
    val index_carDistanceUnit = 11
    val index_carFuelType1 = 12
    val index_carFuelType2 = 13
    /**
     * The odometer value sits at position 0 of detailArray; the private setter keeps it fixed for
     * callers.
     */
    var index_odometer = 0
        private set

    var success = true // to check if any error occurred (no file, etc)
    val fileDir: File = directory
    /**
     * Tokens of the car last parsed by isAvailable, in record order; every car getter reads it by
     * a fixed index and throws if the record held fewer tokens.
     */
    var detailArray: ArrayList<String> = arrayListOf()
    /**
     * Display strings built by sortDate, one per log and in sorted order; isLogAvailable sets it
     * to a new list, and the active and inactive filters replace it.
     */
    lateinit var logList:ArrayList<String>
    /**
     * Raw log records from readLogsFromFile; sortDate moves them along with the parsed fields, so
     * getLogRecord(i) returns the record behind the other fields at position i.
     */
    var logArray: ArrayList<String> = arrayListOf()
    /**
     * Car records keyed by unique name, set only when readDetailsFromFile succeeds; because it is
     * lateinit, reading it before then throws.
     */
    lateinit var hashMap: HashMap<String, String>
    /**
     * Entry type of the last isLogAvailable call; "Fuel Refill" switches the record layout, the
     * lists sortDate moves, the display string and which lists reverseArrayLogs reverses.
     */
    var entryType: String = ""
    var carNickname: String = ""
    /**
     * Parallel per-field log lists: position i in each belongs to the same log. The non-fuel path
     * fills logFreq and logStatus, the "Fuel Refill" path fills logVolume, logPrice, logFuel and
     * logOldOdo, and both paths fill the rest.
     */
    var logType: ArrayList<String> = arrayListOf()
    var logNote: ArrayList<String> = arrayListOf()
    var logCost: ArrayList<String> = arrayListOf()
    var logOdo: ArrayList<String> = arrayListOf()
    var logFreq: ArrayList<String> = arrayListOf()
    var logDate_complete: ArrayList<String> = arrayListOf()
    var logStatus: ArrayList<String> = arrayListOf()
    var log_LogType:ArrayList<String> = arrayListOf()
    var logVolume:ArrayList<String> = arrayListOf()
    var logPrice:ArrayList<String> = arrayListOf()
    var logFuel:ArrayList<String> = arrayListOf()
    var logOldOdo:ArrayList<String> = arrayListOf()

    /**
     * Tokens of the first settings line, filled by isSettingsAvailable and read by the settings
     * getters through the fixed indices that follow.
     */
    var settingsEntry:ArrayList<String> = arrayListOf()
    /**
     * Positions of the remaining settings in settingsEntry, after the main theme at position 0.
     */
    val colorThemeIndex = 1
    val accentThemeIndex = 2
    val currencyIndex = 3
    val remindMileageIndex = 4


    /**
     * Loads all car records and splits the one stored under uniqueName into detailArray, returning
     * false when the records could not be loaded. Example: a value "a^b^c^" gives detailArray
     * ["b", "c"]; text after the last ^ is dropped because only a ^ ends a token.
     */
    fun isAvailable(uniqueName: String): Boolean{
        var charToken = ""
        var isFirstToken = false

        // detailArray is emptied first, so the index getters read this car's tokens.
        detailArray = arrayListOf()
        // Reset here so that a failure from an earlier call does not decide this one;
        // readDetailsFromFile only ever sets it to false.
        success = true
        readDetailsFromFile() // RETRIEVING CAR DETAILS
        if(success){

            // For an unknown uniqueName the map gives null, which toString turns into "null"; that
            // text holds no ^, so detailArray stays empty and the car getters would throw.
            val parseEntry = hashMap[uniqueName].toString() // RETRIEVING DETAILS OF SPECIFIC CAR UNIQUE NAME
            val entry_length = parseEntry.length-1
            for(index in 0..entry_length){

                val character = parseEntry[index].toString()

                if (character == "^"){
                    // the token before the first ^ is skipped
                    if(isFirstToken)
                    {
                        detailArray.add(charToken)
                    }
                    else{
                        isFirstToken = true
                    }
                    charToken = ""
                }
                else
                    charToken += character
            }
        }
        // Reports only whether the records were loaded, not whether uniqueName was found among
        // them.
        return success
    }

    /**
     * Returns the unsplit record for uniqueName, or "null" when it is absent; hashMap must already
     * have been loaded by readDetailsFromFile, directly or through isAvailable.
     */
    fun getFullRecord(uniqueName: String): String {
        return hashMap[uniqueName].toString()
    }

    // ENTRY DATA (SEPARATION MATCH): RESULT
    // $uniqueANmeOfCar ($uniqueName): $record
    // STORES A HASHMAP
    // The key (uniqueName) is retrieved on the first column of the car entry
    // Value (record) basically is the rest of the info of car excluding the uniqueName on the entry
    // separated by the ^ sign
    fun readDetailsFromFile(){
        // A new LoadFile is made on every call, so nothing loaded by an earlier call is reused
        // here.
        val loadFile = LoadFile(fileDir)
        if(loadFile.loadDetails()){
            // On failure hashMap keeps whatever an earlier successful load put there, or stays
            // uninitialized.
            hashMap = loadFile.getHashMap()
        }
        else
        {
            // no car entries could be loaded
            success = false
        }
    }

    /**
     * All car getters below index detailArray as filled by the most recent isAvailable call, so
     * they reflect that car only and need that call to have succeeded.
     */
    fun getOdometerValue(): String
    {
        return detailArray[index_odometer]
    }

    fun getOdometerDate(): String
    {
        return detailArray[index_odoDate]
    }

    fun getManufacturer(): String{
        return detailArray[index_carManufacturer]
    }

    fun getModel(): String{
        return detailArray[index_carModelName]
    }

    fun getCarYear(): String{
        return detailArray[index_carYear]
    }

    fun getRegNumber(): String{
        return detailArray[index_carRegistrationNumber]
    }

    fun getTransmissionType(): String{
        return detailArray[index_transmission]
    }

    fun getEngineDisp(): String{
        return detailArray[index_carEngineDisplacement]
    }

    fun getCarColor(): String{
        return detailArray[index_carColor]
    }

    fun getCarBodyType(): String{
        return detailArray[index_carBodyType]
    }

    fun getFuelUnit(): String{
        return detailArray[index_carFuelUnit]
    }

    fun getDistanceUnit(): String{
        return detailArray[index_carDistanceUnit]
    }

    fun getPrimaryFuelType(): String{
        return detailArray[index_carFuelType1]
    }

    fun getSecondaryFuelType(): String{
        return detailArray[index_carFuelType2]
    }

    /**
     * Loads the logs of carName for typeOfEntry and spreads each ^-separated record over the
     * parallel log lists, returning false when no logs could be loaded. Every list is replaced
     * first, so positions start at 0 for this car and type. entryType and carNickname are kept
     * because sortDate reads them later.
     */
    fun isLogAvailable(carName: String, typeOfEntry: String): Boolean{
        logType = arrayListOf()
        logNote = arrayListOf()
        logCost = arrayListOf()
        logOdo = arrayListOf()
        logFreq = arrayListOf()
        logDate_complete = arrayListOf()
        logDate_day = arrayListOf()
        logDate_month = arrayListOf()
        logDate_year = arrayListOf()
        logStatus = arrayListOf()
        log_LogType = arrayListOf()
        logVolume = arrayListOf()
        logPrice = arrayListOf()
        logFuel = arrayListOf()
        logOldOdo = arrayListOf()

        entryType = typeOfEntry
        carNickname = carName

        //get the logs
        // the log records are saved inside array "logArray"

        //declaring base: the fields of a log record, overwritten by the tokens of each record
        var logToken = arrayOf("type", "cost", "date", "odometer", "change frequency", "note", "status", "LogType")

        // Emptied here because sortDate appends one display string per log to it; it must be
        // cleared before each sort.
        logList = arrayListOf()

        // Fuel records carry eleven fields instead of eight, so the token array is replaced by a
        // larger one whose positions the fuel branch below reads.
        if (typeOfEntry == "Fuel Refill"){
            logToken = arrayOf("odoType", "odometer or tripmeter value", "date", "volume", "price", "totalCost",
                "fuelType", "note", "logType", "oldOdo", "newOdo")
        }

        // Reset so that only this load's outcome is returned.
        success = true
        readLogsFromFile(carName, typeOfEntry)
        if(success){
            var charToken = ""
            var counter = 0
            val logRecordCount = logArray.count()
            // For an empty logArray the range 0..-1 is empty, so nothing is added and the lists
            // stay empty.
            for (log in 0..(logRecordCount-1))
            {
                val parseEntry = logArray[log]
                val entry_length = parseEntry.length - 1
                var tokenCounter = 0

                for(index in 0..entry_length)
                {

                    val character = parseEntry[index].toString()

                    // Each ^ closes one token, which is written to the next position of logToken;
                    // a record with more tokens than logToken holds throws
                    // ArrayIndexOutOfBoundsException. Example: "Oil^45^March 05, 2021^..." puts
                    // "Oil" at 0, "45" at 1 and the date at 2.
                    if (character == "^") {
                        logToken[tokenCounter] = charToken
                        tokenCounter += 1
                        charToken = ""
                    }
                    else{
                        charToken += character
                    }

                } // FINISH LOOP 'LOGS' (i.e. CHARACTERS FOR LOGS)

                if(typeOfEntry != "Fuel Refill") {// CHECK FOR THE AVAILABLE LOG TYPE

                    //ALWAYS ADD the log details per index to their respective ArrayList/Arrays
                    logType.add(counter, logToken[0])
                    logCost.add(counter, logToken[1])
                    logDate_complete.add(counter, logToken[2])
                    logOdo.add(counter, logToken[3])
                    logFreq.add(counter, logToken[4])
                    logNote.add(counter, logToken[5])
                    logStatus.add(counter, logToken[6])
                    log_LogType.add(counter, logToken[7])
                } else {

                    // Fuel layout: the odometer type goes to logType, the odometer or tripmeter
                    // value to logOdo and the total cost to logCost, so these shared lists hold
                    // fuel data; token 10, the new odometer, is read but not stored.
                    logType.add(counter, logToken[0])
                    logOdo.add(counter, logToken[1])
                    logDate_complete.add(counter, logToken[2])
                    logVolume.add(counter,logToken[3])
                    logPrice.add(counter, logToken[4])
                    logCost.add(counter, logToken[5])
                    logFuel.add(counter, logToken[6])
                    logNote.add(counter, logToken[7])
                    log_LogType.add(counter,logToken[8])
                    logOldOdo.add(counter,logToken[9])

                }
                // counter equals the record's position, so each add appends and keeps all lists
                // aligned with logArray.
                counter += 1
            } //FINISH LOOPING ALL LOGS (i.e. AN ENTIRE LOG RECORD)


        } // MAKE SURE THAT LOGS EXISTS AND NOT EMPTY

        return success

    }

    // LOADS THE LOG RECORDS OF THE CAR (carName) AND THE TYPE OF ENTRY INTO logArray
    fun readLogsFromFile(carName: String, typeOfEntry: String){
        // A fresh LoadFile is used, as in readDetailsFromFile; on failure logArray keeps its
        // earlier contents and only success changes.
        val loadFile = LoadFile(fileDir)
        if(loadFile.loadLogs(carName, typeOfEntry)){
            logArray = loadFile.getLogs()
        }
        else
        {
            // no log entries could be loaded
            success = false
        }
    }

    /**
     * Parses the dates, sorts and builds logList. Call it once after each isLogAvailable, because
     * the date lists and logList are appended to and only isLogAvailable clears them.
     */
    fun getLogListArray(): ArrayList<String> {
        sortAllLogs()
        return logList
    }

    /**
     * dateSplit must run first because sortDate sorts on the day, month and year lists that it
     * fills.
     */
    fun sortAllLogs(){

        dateSplit()
        sortDate()

    }

    /**
     * Orders every parallel list latest date first with three insertion-sort passes: by day, then
     * by month, then by year. The month and year passes use a strict < and so keep logs with equal
     * keys in their current order, which makes the final order by year, then month, then day.
     * Example: Mar 5 2021, Dec 31 2020 and Mar 10 2021 become 31, 10, 5 after the day pass; Dec
     * 31, Mar 10, Mar 5 after the month pass; and Mar 10 2021, Mar 5 2021, Dec 31 2020 after the
     * year pass.
     */
    fun sortDate(){

        // insertion sorts by day, then month, then year, latest date first
        // FOR DATE COMPLETE, DATE MONTH, YEAR, DAY, TYPE, COST
        val logRecordCount = logDate_complete.count()



        // Hold the current log's type-specific fields between its removal and reinsertion; only
        // the set matching entryType is filled and written back.
        var availableFreq = ""
        var availableLogStatus = ""

        var availableFuelVolume = ""
        var availableFuelPrice = ""
        var availableFuelName = ""
        var availableFuelOldOdo = ""

        // Day pass: it uses <=, so a log moves ahead of earlier logs with an equal day; this pass
        // decides the order only among logs whose month and year also match.
        for (index in (1..(logRecordCount-1))){

            // FOR DATE COMPLETE, DATE MONTH, YEAR, DAY, TYPE, COST
            val currentLog_logDate_day = logDate_day[index]
            val currentLog_logDate_month = logDate_month[index]
            val currentLog_logDate_year = logDate_year[index]
            val currentLog_logType = logType[index]
            val currentLog_logCost = logCost[index]
            val currentLog_logNote = logNote[index]
            val currentLog_logRecord = logArray[index]
            val currentLog_logOdometer = logOdo[index]
            val currentLog_log_logType = log_LogType[index]

            if (entryType == "Fuel Refill")
            {
                 availableFuelVolume = logVolume[index]
                 availableFuelPrice = logPrice[index]
                 availableFuelName = logFuel[index]
                 availableFuelOldOdo = logOldOdo[index]

            }

            else{
                 availableFreq = logFreq[index]
                 availableLogStatus = logStatus[index]
            }


            val compare_loop = (index-1)// start from the previous date
            for (index2 in (compare_loop downTo 0)){

                // compares the day
                if (logDate_day[index2] <= currentLog_logDate_day){ // from latest (down) to (last)first/oldest date
                    // Shifts the earlier log one place right to open a gap. logDate_complete is
                    // not moved here because it is rebuilt from the sorted parts at the end.
                    logDate_day[index2+1] = logDate_day[index2]
                    logDate_month[index2+1] = logDate_month[index2]
                    logDate_year[index2+1] = logDate_year[index2]
                    logType[index2+1] = logType[index2]
                    logCost[index2+1] = logCost[index2]
                    logNote[index2+1] = logNote[index2]
                    logArray[index2+1] = logArray[index2]
                    logOdo[index2+1] = logOdo[index2]
                    log_LogType[index2+1] = log_LogType[index2]
                    // Only the lists filled for this entryType are moved; the other lists are
                    // empty for these logs.
                    if (entryType == "Fuel Refill")
                    {
                        logVolume[index2+1] = logVolume[index2]
                        logPrice[index2+1] = logPrice[index2]
                        logFuel[index2+1] = logFuel[index2]
                        logOldOdo[index2+1] = logOldOdo[index2]

                    }
                    else{
                        logFreq[index2+1] = logFreq[index2]
                        logStatus[index2+1] = logStatus[index2]
                    }

                }
                else{

                    //SAVE THE VALUES TO THE BEFORE OLD VALUES LOCATIONS
                    logDate_day[index2+1] = currentLog_logDate_day
                    logDate_month[index2+1] = currentLog_logDate_month
                    logDate_year[index2+1] = currentLog_logDate_year
                    logType[index2+1] = currentLog_logType
                    logNote[index2+1] = currentLog_logNote
                    logCost[index2+1] = currentLog_logCost
                    logArray[index2+1] = currentLog_logRecord
                    logOdo[index2+1] = currentLog_logOdometer
                    log_LogType[index2+1] = currentLog_log_logType

                    if (entryType == "Fuel Refill")
                    {


                        logVolume[index2+1] = availableFuelVolume
                        logPrice[index2+1] = availableFuelPrice
                        logFuel[index2+1] = availableFuelName
                        logOldOdo[index2+1] = availableFuelOldOdo
                    }

                    else{
                        logFreq[index2+1] = availableFreq
                        logStatus[index2+1] = availableLogStatus
                    }

                    break// don't continue to the index2 iteration, just let the first compare_loop loop repeat
                }

                // reached the first position, so save the current log there
                if(index2 == 0){// if index 2 is the minimum number ()

                    //SAVE THE VALUES TO THE BEFORE OLD VALUES LOCATIONS
                    logDate_day[index2] = currentLog_logDate_day
                    logDate_month[index2] = currentLog_logDate_month
                    logDate_year[index2] = currentLog_logDate_year
                    logType[index2] = currentLog_logType
                    logNote[index2] = currentLog_logNote
                    logCost[index2] = currentLog_logCost
                    logArray[index2] = currentLog_logRecord
                    logOdo[index2] = currentLog_logOdometer
                    log_LogType[index2] = currentLog_log_logType

                    if (entryType == "Fuel Refill")
                    {

                        logVolume[index2] = availableFuelVolume
                        logPrice[index2] = availableFuelPrice
                        logFuel[index2] = availableFuelName
                        logOldOdo[index2] = availableFuelOldOdo
                    }
                    else{
                        logFreq[index2] = availableFreq
                        logStatus[index2] = availableLogStatus
                    }

                }
            }
        }

        // Month pass: a strict <, so logs with the same month keep the order the day pass gave
        // them.
        for (index in (1..(logRecordCount-1))){

            // FOR DATE COMPLETE, DATE MONTH, YEAR, DAY, TYPE, COST
            val currentLog_logDate_day = logDate_day[index]
            val currentLog_logDate_month = logDate_month[index]
            val currentLog_logDate_year = logDate_year[index]
            val currentLog_logType = logType[index]
            val currentLog_logCost = logCost[index]
            val currentLog_logNote = logNote[index]
            val currentLog_logRecord = logArray[index]
            val currentLog_logOdometer = logOdo[index]
            val currentLog_log_logType = log_LogType[index]

            if (entryType == "Fuel Refill")
            {
                 availableFuelVolume = logVolume[index]
                 availableFuelPrice = logPrice[index]
                 availableFuelName = logFuel[index]
                 availableFuelOldOdo = logOldOdo[index]

            }

            else{
                 availableFreq = logFreq[index]
                 availableLogStatus = logStatus[index]
            }


            val compare_loop = (index-1)// start from the previous date
            for (index2 in (compare_loop downTo 0)){

                // compares the month
                if (logDate_month[index2] < currentLog_logDate_month){ // from latest (down) to (last)first/oldest date
                    logDate_day[index2+1] = logDate_day[index2]
                    logDate_month[index2+1] = logDate_month[index2]
                    logDate_year[index2+1] = logDate_year[index2]
                    logType[index2+1] = logType[index2]
                    logCost[index2+1] = logCost[index2]
                    logNote[index2+1] = logNote[index2]
                    logArray[index2+1] = logArray[index2]
                    logOdo[index2+1] = logOdo[index2]
                    log_LogType[index2+1] = log_LogType[index2]

                    if (entryType == "Fuel Refill")
                    {
                        logVolume[index2+1] = logVolume[index2]
                        logPrice[index2+1] = logPrice[index2]
                        logFuel[index2+1] = logFuel[index2]
                        logOldOdo[index2+1] = logOldOdo[index2]
                    }
                    else{
                        logFreq[index2+1] = logFreq[index2]
                        logStatus[index2+1] = logStatus[index2]
                    }

                }
                else{

                    //SAVE THE VALUES TO THE BEFORE OLD VALUES LOCATIONS
                    logDate_day[index2+1] = currentLog_logDate_day
                    logDate_month[index2+1] = currentLog_logDate_month
                    logDate_year[index2+1] = currentLog_logDate_year
                    logType[index2+1] = currentLog_logType
                    logNote[index2+1] = currentLog_logNote
                    logCost[index2+1] = currentLog_logCost
                    logArray[index2+1] = currentLog_logRecord
                    logOdo[index2+1] = currentLog_logOdometer
                    log_LogType[index2+1] = currentLog_log_logType

                    if (entryType == "Fuel Refill")
                    {
                        logVolume[index2+1] = availableFuelVolume
                        logPrice[index2+1] = availableFuelPrice
                        logFuel[index2+1] = availableFuelName
                        logOldOdo[index2+1] = availableFuelOldOdo

                    }

                    else{
                        logFreq[index2+1] = availableFreq
                        logStatus[index2+1] = availableLogStatus
                    }

                    break// don't continue to the index2 iteration, just let the first compare_loop loop repeat
                }

                // reached the first position, so save the current log there
                if(index2 == 0){// if index 2 is the minimum number ()

                    //SAVE THE VALUES TO THE BEFORE OLD VALUES LOCATIONS
                    logDate_day[index2] = currentLog_logDate_day
                    logDate_month[index2] = currentLog_logDate_month
                    logDate_year[index2] = currentLog_logDate_year
                    logType[index2] = currentLog_logType
                    logNote[index2] = currentLog_logNote
                    logCost[index2] = currentLog_logCost
                    logArray[index2] = currentLog_logRecord
                    logOdo[index2] = currentLog_logOdometer
                    log_LogType[index2] = currentLog_log_logType

                    if (entryType == "Fuel Refill")
                    {
                        logVolume[index2] = availableFuelVolume
                        logPrice[index2] = availableFuelPrice
                        logFuel[index2] = availableFuelName
                        logOldOdo[index2] = availableFuelOldOdo
                    }

                    else{
                        logFreq[index2] = availableFreq
                        logStatus[index2] = availableLogStatus
                    }

                }
            }
        }

        // Year pass: a strict <, so within one year the month-then-day order is kept, giving the
        // final latest-first order.
        for (index in (1..(logRecordCount-1))){

            // FOR DATE COMPLETE, DATE MONTH, YEAR, DAY, TYPE, COST
            val currentLog_logDate_day = logDate_day[index]
            val currentLog_logDate_month = logDate_month[index]
            val currentLog_logDate_year = logDate_year[index]
            val currentLog_logType = logType[index]
            val currentLog_logCost = logCost[index]
            val currentLog_logNote = logNote[index]
            val currentLog_logRecord = logArray[index]
            val currentLog_logOdometer = logOdo[index]
            val currentLog_log_logType = log_LogType[index]

            if (entryType == "Fuel Refill")
            {
                 availableFuelVolume = logVolume[index]
                 availableFuelPrice = logPrice[index]
                 availableFuelName = logFuel[index]
                 availableFuelOldOdo = logOldOdo[index]

            }

            else{
                 availableFreq = logFreq[index]
                 availableLogStatus = logStatus[index]
            }

            val compare_loop = (index-1)// start from the previous date
            for (index2 in (compare_loop downTo 0)){

                // compares the year
                if (logDate_year[index2] < currentLog_logDate_year){ // from latest (down) to (last)first/oldest date
                    logDate_day[index2+1] = logDate_day[index2]
                    logDate_month[index2+1] = logDate_month[index2]
                    logDate_year[index2+1] = logDate_year[index2]
                    logType[index2+1] = logType[index2]
                    logCost[index2+1] = logCost[index2]
                    logNote[index2+1] = logNote[index2]
                    logArray[index2+1] = logArray[index2]
                    logOdo[index2+1] = logOdo[index2]
                    log_LogType[index2+1] = log_LogType[index2]

                    if (entryType == "Fuel Refill")
                    {
                        logVolume[index2+1] = logVolume[index2]
                        logPrice[index2+1] = logPrice[index2]
                        logFuel[index2+1] = logFuel[index2]
                        logOldOdo[index2+1] = logOldOdo[index2]
                    }

                    else{
                        logFreq[index2+1] = logFreq[index2]
                        logStatus[index2+1] = logStatus[index2]
                    }


                }
                else{

                    //SAVE THE VALUES TO THE BEFORE OLD VALUES LOCATIONS
                    logDate_day[index2+1] = currentLog_logDate_day
                    logDate_month[index2+1] = currentLog_logDate_month
                    logDate_year[index2+1] = currentLog_logDate_year
                    logType[index2+1] = currentLog_logType
                    logNote[index2+1] = currentLog_logNote
                    logCost[index2+1] = currentLog_logCost
                    logArray[index2+1] = currentLog_logRecord
                    logOdo[index2+1] = currentLog_logOdometer
                    log_LogType[index2+1] = currentLog_log_logType

                    if (entryType == "Fuel Refill")
                    {
                        logVolume[index2+1] = availableFuelVolume
                        logPrice[index2+1] = availableFuelPrice
                        logFuel[index2+1] = availableFuelName
                        logOldOdo[index2+1] = availableFuelOldOdo
                    }

                    else{
                        logFreq[index2+1] = availableFreq
                        logStatus[index2+1] = availableLogStatus
                    }

                    break// don't continue to the index2 iteration, just let the first compare_loop loop repeat
                }

                // reached the first position, so save the current log there
                if(index2 == 0){// if index 2 is the minimum number ()

                    //SAVE THE VALUES TO THE BEFORE OLD VALUES LOCATIONS
                    logDate_day[index2] = currentLog_logDate_day
                    logDate_month[index2] = currentLog_logDate_month
                    logDate_year[index2] = currentLog_logDate_year
                    logType[index2] = currentLog_logType
                    logNote[index2] = currentLog_logNote
                    logCost[index2] = currentLog_logCost
                    logArray[index2] = currentLog_logRecord
                    logOdo[index2] = currentLog_logOdometer
                    log_LogType[index2] = currentLog_log_logType

                    if (entryType == "Fuel Refill")
                    {
                        logVolume[index2] = availableFuelVolume
                        logPrice[index2] = availableFuelPrice
                        logFuel[index2] = availableFuelName
                        logOldOdo[index2] = availableFuelOldOdo
                    }
                    else{
                        logFreq[index2] = availableFreq
                        logStatus[index2] = availableLogStatus
                    }

                }
            }
        }


        //ADDING THE FINAL ENTRY DATA
        // FOR DATE COMPLETE, DATE MONTH, YEAR, DAY, TYPE, COST
        // TO LOGLIST UNDER OF
        //$logType
        //$logDate_complete
        //$logCost

        var assembledString = ""
        // The currency prefix comes from the settings when they load and is empty otherwise; this
        // call also refills settingsEntry.
        val currency = if (isSettingsAvailable()){
            getSettingsCurrency()
        }
        else{
            ""
        }
        val easyValueMaker = EasyValueMaker()
        // Same order as validMonth in dateSplit, so the stored 0-based month index maps back to
        // its name.
        val monthArray = arrayOf("January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October",
            "November", "December")
        for (index in 0..(logRecordCount-1)){

            assembledString = ""

            // Example: month 2, day 5 and year 2021 become "March ", "05, " and "2021", joined as
            // "March 05, 2021", the same form that dateSplit reads.
            val log_month_complete = "${monthArray[logDate_month[index]]} "
            val log_day_complete_temp: String
            val log_day_complete: String


            log_day_complete_temp = if (logDate_day[index] < 10){
                "0${logDate_day[index]}, "
            } else
                "${logDate_day[index]}, "

            val log_year_complete = logDate_year[index].toString()

            log_day_complete = "${log_month_complete}${log_day_complete_temp}${log_year_complete}"

            // Overwrites the unsorted date text at this position with the sorted log's date; this
            // is how logDate_complete follows the sort.
            logDate_complete[index] = log_day_complete

            if(entryType == "Fuel Refill") {

                // Re-parses this car's record for every fuel log to read its fuel unit; this also
                // replaces detailArray and resets success.
                isAvailable(carNickname)
                val fuelUnit = getFuelUnit()

                val reOrganizedString = "Fuel Refill (${logVolume[index]} $fuelUnit)"

                // Gives text such as "\nFuel Refill (40 <unit>)\n\tMarch 05, 2021\n\t<currency>
                // <cost>\n", using the volume and total cost stored for this log.
                assembledString =
                    assembledString + '\n' + "$reOrganizedString" + '\n' + // Fuel List
                            "\t" + "${log_day_complete}" + '\n' + // Date of the fuel list
                            "\t" + "$currency ${easyValueMaker.returnCost(logCost[index])}" + '\n'

            }
            else{
                // Non-fuel text adds the log's status in parentheses on a fourth line, after the
                // type, date and cost.
                assembledString = assembledString + '\n' + "${logType[index]}" + '\n' +
                        "\t" + "${log_day_complete}" + '\n' +
                        "\t" + "$currency ${easyValueMaker.returnCost(logCost[index])}" + '\n' +
                            "\t" + "(${logStatus[index]})" + '\n'
            }

            // logList was emptied by isLogAvailable, so adding at index appends and keeps logList
            // aligned with the other lists.
            logList.add(index, assembledString)

        }
    }


    // SPLITS EACH COMPLETE DATE ("Month DD, YYYY") INTO MONTH INDEX, DAY AND YEAR
    fun dateSplit() {
        // Month names must match exactly, case included; a month token that matches none of them
        // adds no month entry for that log.
        val validMonth = arrayOf("January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October",
            "November", "December")
        val logRecordCount = logDate_complete.count()


        var charToken = ""

        // Each date is cut into fragments at every space or comma and at its last character.
        // Example: "March 05, 2021" gives "March" (fragment 0), "05" (1), an empty token (2) and
        // "2021" (3).
        for (i in 0..(logRecordCount - 1)){
            val log_date = logDate_complete[i]
            val log_date_count = log_date.count() - 1

            var fragmentCounter = 0
            for (index in 0..log_date_count){

                val character = log_date[index].toString()
                if (character == " " || character == "," || index == log_date.count() - 1){

                    // The last character is added to the token before the token is used, so the
                    // final digit of the year is not lost.
                    if (index == log_date.count() - 1){
                        charToken += character
                    }
                    if (fragmentCounter == 0){

                        for (index2 in validMonth.indices){
                            if (charToken == validMonth[index2]){ // if month is found
                                // Stores the 0-based position, with January as 0; sortDate
                                // compares it and monthArray maps it back to a name.
                                logDate_month.add(i, index2)

                            }
                        }
                    }
                    if(fragmentCounter == 1){
                        // toInt turns "05" into 5 and throws NumberFormatException for text that
                        // is not a number.
                        logDate_day.add(i, charToken.toInt())
                    }
                    // fragment 2 is the empty string between "," and " "
                    if (fragmentCounter == 3){
                        // The year is stored as a full number, such as 2021, and the year pass
                        // compares it directly.
                        logDate_year.add(i, charToken.toInt())
                    }
                    fragmentCounter += 1
                    charToken = ""

                }
                else{
                    charToken = charToken + character
                }

            }
        }

    }

    /**
     * Keeps only logs whose status is exactly "active", replacing logList and the non-fuel field
     * lists with filtered copies in the same order. It walks logList, so getLogListArray must have
     * run, and it reads logStatus and logFreq, which only the non-fuel path fills. The split date
     * lists and the fuel lists are not filtered. Example: statuses active, inactive, active leave
     * the first and third logs at positions 0 and 1.
     */
    fun setLogsToActiveOnly(): ArrayList<String> {
        // FOR DATE COMPLETE, DATE MONTH, YEAR, DAY, TYPE, COST
        // type all
        // cost
        // date all
        // odometer
        // change frequency
        // note
        // status
        // logtype

        var semiList:ArrayList<String> = arrayListOf()
        var semiLogType:ArrayList<String> = arrayListOf()
        var semiLogNote:ArrayList<String> = arrayListOf()
        var semiLogCost:ArrayList<String> = arrayListOf()
        var semiLogOdo:ArrayList<String> = arrayListOf()
        var semiLogFreq:ArrayList<String> = arrayListOf()
        var semiLogDate_complete:ArrayList<String> = arrayListOf()
        var semiLogStatus:ArrayList<String> = arrayListOf()
        var semiLog_LogType:ArrayList<String> = arrayListOf()
        var semiLogArray:ArrayList<String> = arrayListOf()


        val logCount = logList.count()
        var count = 0
        for (index in 0..(logCount-1)){
            if (logStatus[index] == "active"){
                semiList.add(count,logList[index])
                semiLogType.add(count, logType[index])
                semiLogNote.add(count, logNote[index])
                semiLogCost.add(count, logCost[index])
                semiLogOdo.add(count, logOdo[index])
                semiLogFreq.add(count, logFreq[index])
                semiLogDate_complete.add(count, logDate_complete[index])
                semiLogStatus.add(count, logStatus[index])
                semiLog_LogType.add(count, log_LogType[index])
                semiLogArray.add(count, logArray[index])

                count+=1
            }
        }

        // Replaced together so that position i still refers to one log in every filtered list.
        logList = semiList
        logType = semiLogType
        logNote = semiLogNote
        logCost = semiLogCost
        logOdo = semiLogOdo
        logFreq = semiLogFreq
        logDate_complete = semiLogDate_complete
        logStatus = semiLogStatus
        log_LogType = semiLog_LogType
        logArray = semiLogArray

        return logList
    }


    /**
     * Works like setLogsToActiveOnly but keeps status exactly "inactive"; after one filter has
     * run, the other finds no matching logs.
     */
    fun setLogsToInactiveOnly(): ArrayList<String> {
        // FOR DATE COMPLETE, DATE MONTH, YEAR, DAY, TYPE, COST
        // type all
        // cost
        // date all
        // odometer
        // change frequency
        // note
        // status
        // logtype

        var semiList:ArrayList<String> = arrayListOf()
        var semiLogType:ArrayList<String> = arrayListOf()
        var semiLogNote:ArrayList<String> = arrayListOf()
        var semiLogCost:ArrayList<String> = arrayListOf()
        var semiLogOdo:ArrayList<String> = arrayListOf()
        var semiLogFreq:ArrayList<String> = arrayListOf()
        var semiLogDate_complete:ArrayList<String> = arrayListOf()
        var semiLogStatus:ArrayList<String> = arrayListOf()
        var semiLog_LogType:ArrayList<String> = arrayListOf()
        var semiLogArray:ArrayList<String> = arrayListOf()


        val logCount = logList.count()
        var count = 0
        for (index in 0..(logCount-1)){
            if (logStatus[index] == "inactive"){
                semiList.add(count,logList[index])
                semiLogType.add(count, logType[index])
                semiLogNote.add(count, logNote[index])
                semiLogCost.add(count, logCost[index])
                semiLogOdo.add(count, logOdo[index])
                semiLogFreq.add(count, logFreq[index])
                semiLogDate_complete.add(count, logDate_complete[index])
                semiLogStatus.add(count, logStatus[index])
                semiLog_LogType.add(count, log_LogType[index])
                semiLogArray.add(count, logArray[index])

                count+=1
            }
        }

        logList = semiList
        logType = semiLogType
        logNote = semiLogNote
        logCost = semiLogCost
        logOdo = semiLogOdo
        logFreq = semiLogFreq
        logDate_complete = semiLogDate_complete
        logStatus = semiLogStatus
        log_LogType = semiLog_LogType
        logArray = semiLogArray

        return logList
    }

    /**
     * Reverses the per-field lists in place, turning latest-first into oldest-first. logList is
     * not reversed, and of the type-specific lists only those matching entryType are reversed.
     */
    fun reverseArrayLogs(){

        this.logDate_day.reverse()
        this.logDate_month.reverse()
        this.logDate_year.reverse()
        this.logType.reverse()
        this.logCost.reverse()
        this.logNote.reverse()
        this.logArray.reverse()
        this.logOdo.reverse()
        this.log_LogType.reverse()
        this.logDate_complete.reverse()

        if (this.entryType == "Fuel Refill")
        {
            this.logVolume.reverse()
            this.logPrice.reverse()
            this.logFuel.reverse()
            this.logOldOdo.reverse()

        }

        else{
            this.logFreq.reverse()
            this.logStatus.reverse()
        }


    }

    /**
     * The index getters read the parallel lists at one position, so they follow the last sort,
     * filter or reverse; an index past the end of a list throws.
     */
    fun getLogRecord(index: Int): String {

        return logArray[index]
    }

    fun getLogType(index: Int): String {
        return logType[index]
    }


    fun getLogDate(index: Int): String {
        return logDate_complete[index]
    }

    fun getLogCost(index: Int): String {
        return logCost[index]
    }

    fun getLogNote(index: Int): String {
        return logNote[index]
    }

    /**
     * Filled only for non-fuel entries.
     */
    fun getLogFrequency(index: Int): String{
        return logFreq[index]
    }

    fun getLogOdometer(index: Int): String {
        return logOdo[index]
    }

    fun getLogStatus(index: Int): String {
        return logStatus[index]
    }

    fun getLog_LogType(index: Int): String {
        return log_LogType[index]
    }

    /**
     * Filled only for "Fuel Refill" entries, from the volume token.
     */
    fun getLogVolume(index: Int): String {
        return logVolume[index]
    }

    fun getLogFuelType(index: Int): String {
        return logFuel[index]
    }

    /**
     * Holds the price token of a fuel record, its fifth field.
     */
    fun getLogCostPerVolume(index: Int): String
    {
        return logPrice[index]
    }

    /**
     * Holds the old odometer token of a fuel record; filled only for "Fuel Refill" entries.
     */
    fun getLogOldOdometer(index: Int): String {
        return logOldOdo[index]
    }

    /**
     * Loads the settings and splits their first line on ^ into settingsEntry, returning whether
     * they loaded. Example: "a^b^c^d^e^" gives settingsEntry [a, b, c, d, e], so the currency
     * getter returns "d"; text after the last ^ is dropped.
     */
    fun isSettingsAvailable(): Boolean {
        // This local hides the class field of the same name, so loading settings never changes the
        // field success.
        var success = true
        val settingsFile = LoadFile(fileDir)// create an instance of the LoadFile()
        if(settingsFile.loadSettings()){
            success = true
        }
        else{
            success = false
        }
        if(success) // if a settings exist and there is
        {
            // Only the first entry from getSettings is parsed.
            val parseEntry = settingsFile.getSettings()[0]
            settingsEntry = arrayListOf()
            val length_parseEntry = parseEntry.length - 1
            var contentCounter = 0
            var contentToken = ""

            for (index in 0..length_parseEntry){
                val character = parseEntry[index].toString()
                if (character == "^"){
                    // settingsEntry was emptied above, so the fixed indices read this parse.
                    settingsEntry.add(contentCounter,contentToken)
                    contentCounter+=1
                    contentToken = ""
                }
                else{
                    contentToken += character
                }

            }

        }

        return success
    }

    /**
     * The settings getters read settingsEntry by fixed index, so they need a successful
     * isSettingsAvailable call first; before that the list is empty and they throw.
     */
    fun getSettingsMainTheme() : String
    {
        return settingsEntry[mainThemeIndex]
    }

    fun getSettingsColorTheme() : String{
        return settingsEntry[colorThemeIndex]
    }

    fun getSettingsAccentTheme() : String{
        return settingsEntry[accentThemeIndex]
    }

    fun getSettingsCurrency() : String
    {
        return settingsEntry[currencyIndex]
    }

    fun getSettingsRemindMileage() : String
    {
        return settingsEntry[remindMileageIndex]
    }

}
