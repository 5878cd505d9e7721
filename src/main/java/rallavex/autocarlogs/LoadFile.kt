/*
 * Reads the car details, per-car logs and settings text files under a base directory into
 * collections held on the instance. Each load method returns false when its file is absent and
 * true after adding every line, and the matching getter returns that same collection, so callers
 * load first and read after. Loads append without clearing, so a repeated call duplicates entries.
 */
package rallavex.autocarlogs

import java.io.File

class LoadFile(directory: File) {

    var fileDir = directory
    var nameArray = arrayListOf<String>() //car_details nicknames
    var fullHashMap = HashMap<String, String>() //car nickname = car_details value
    var logArray = arrayListOf<String>() //logs of cars
    var settingsArray = arrayListOf<String>() //settings

    //each line of Car_Details.txt starts with the nickname, ended by a '^'.
    fun loadNickNames(): Boolean {
        // java.io.File joins the child to fileDir, giving fileDir/Cars/Car_Details.txt.
        val cars = File(fileDir, "/Cars")
        val carDetails = File(cars, "Car_Details.txt")
        if (carDetails.exists()) {
            var nickName = ""
            var counterStringIndex = 0

            carDetails.forEachLine {
                // Every line must contain a '^'; the scan indexes past the end and throws
                // otherwise. For "Civic^2010^..." the nickname becomes "Civic".
                var singleChar = it[counterStringIndex].toString()
                while (singleChar != "^") {
                    nickName += singleChar
                    counterStringIndex++
                    singleChar = it[counterStringIndex].toString()
                }
                nameArray.add(nickName)
                // Reset for each line so the next scan starts at index 0.
                nickName = ""
                counterStringIndex = 0

            }

            return true
        } else {
            return false
        }

    }

    fun getNickNameArrayList(): ArrayList<String> {
        return nameArray
    }

    fun loadDetails(): Boolean {
        var nickName = ""
        var counterStringIndex = 0

        val cars = File(fileDir, "/Cars")
        val carDetails = File(cars, "Car_Details.txt")
        if (carDetails.exists()) {
            carDetails.forEachLine {
                var singleChar = it[counterStringIndex].toString()
                while (singleChar != "^") {
                    nickName += singleChar
                    counterStringIndex++
                    singleChar = it[counterStringIndex].toString()
                }
                // Stores the whole line, nickname included. A repeated nickname keeps only its
                // last line.
                fullHashMap[nickName] = it
                nickName = ""
                counterStringIndex = 0
            }
        } else {
            return false
        }
        return true
    }

    fun getHashMap(): HashMap<String, String> {
        return fullHashMap
    }

    fun loadLogs(carName: String, type: String): Boolean {
        val logDirectory = File(fileDir, "/Logs")
        // For carName "Civic" and type "Fuel" this reads Logs/Civic_Fuel_Logs.txt.
        val carLogs = File(logDirectory, "${carName}_${type}_Logs.txt")
        if (carLogs.exists()) {
            carLogs.forEachLine {
                logArray.add(it)
            }
            return true
        } else {
            return false
        }
    }

    fun getLogs(): ArrayList<String> {
        return logArray
    }

    fun loadSettings(): Boolean {
        val settingsFolder = File(fileDir, "/Settings")
        val settings = File(settingsFolder, "Settings.txt")
        if (settings.exists()) {
            settings.forEachLine {
                settingsArray.add(it)
            }
            return true
        } else {
            return false
        }
    }

    fun getSettings(): ArrayList<String> {
        return settingsArray
    }

}
