/*
 * Stores car details, per-car logs and settings as text files in the Cars, Logs and Settings
 * folders under one root directory. save and saveLog create folders and files when needed and
 * append to them. delete, overwrite, overwriteLog and deleteLog read the current entries through
 * LoadFile, delete the file, then append each kept or replaced entry again one at a time through
 * save or saveLog. Log files are named carName_type_Logs.txt, so renaming or removing a car also
 * has to move or delete the matching log files.
 */
package rallavex.autocarlogs

import java.io.File

class SaveFile {
    /**
     * Root directory that every subfolder is resolved against. It is set once in the constructor.
     */
    var fileDir : File

    constructor(directory: File): super(){
        fileDir = directory
    }

    //SAVES DETAILS INTO A FILE
    fun save(detailsToSave: String) :Boolean{
        var bodyFileDir = File(fileDir, "/Cars")
        if(!bodyFileDir.exists()){
            bodyFileDir.mkdirs()
        }
        var detailsFile = File(bodyFileDir, "Car_Details.txt")
        // No line terminator is added here. Callers supply their own, which is why delete and
        // overwrite append "\n" to each entry they re-save.
        if (!detailsFile.exists()){
            detailsFile.writeText(detailsToSave)
        }
        else{
            detailsFile.appendText(detailsToSave)
        }
        // Returns true whenever it finishes. A failed write shows up as an exception from
        // writeText or appendText, not as false.
        return true
    }

    //DELETES CAR INFO
    fun delete(uniqueCarName:String):Boolean{
        val loadFile = LoadFile(fileDir)
        val loadBody = loadFile.loadDetails()
        // Both loads must succeed. Otherwise no file is touched and false is returned.
        if(loadBody && loadFile.loadNickNames()) {
            val nickNamesArrayList = loadFile.getNickNameArrayList()
            val carDetailsHashMap = loadFile.getHashMap()
            var returnValue = true
            var bodyFileDir = File(fileDir, "/Cars")
            var detailsFile = File(bodyFileDir, "Car_Details.txt")
            // The details file is removed before the loop, and save creates it again on the first
            // kept entry. If no entries remain, the file stays absent.
            detailsFile.delete()
            // Entries are written back in nickname-list order, and every nickname equal to
            // uniqueCarName is skipped.
            for (a in 0..nickNamesArrayList.lastIndex) {
                if (nickNamesArrayList[a] != uniqueCarName) {
                    if (!this.save(
                            carDetailsHashMap[nickNamesArrayList[a]]
                                .toString() + "\n"
                        )
                    ) returnValue = false
                }
            }
            //DELETE ALL LOGS
            val logsFileDir = File(fileDir, "/Logs")
            if (!logsFileDir.exists()) {
                logsFileDir.mkdirs()
            }
            // These names follow the saveLog pattern carName_type_Logs.txt for the three types
            // Fuel Refill, Maintenance and Others.
            val refillLogs = "${uniqueCarName}_" + "Fuel Refill_Logs.txt"
            val maintenanceLog = "${uniqueCarName}_" + "Maintenance_Logs.txt"
            val othersLog = "${uniqueCarName}_" + "Others_Logs.txt"
            var refillLog = File(logsFileDir, refillLogs)
            var maintenance = File(logsFileDir, maintenanceLog)
            var others = File(logsFileDir, othersLog)
            if (refillLog.exists()) refillLog.delete()
            if (maintenance.exists()) maintenance.delete()
            if (others.exists()) others.delete()
            return returnValue
        }else return false
    }

    //REWRITES ALL CAR DETAILS, REPLACING THE ENTRY OF THE GIVEN CAR
    fun overwrite(uniqueOldCarName:String, newDetailsToSave: String) :Boolean{
        val loadFile = LoadFile(fileDir)
        val loadBody = loadFile.loadDetails()
        if(loadBody && loadFile.loadNickNames()) {
            val nickNamesArrayList = loadFile.getNickNameArrayList()
            val carDetailsHashMap = loadFile.getHashMap()
            var returnValue = true
            var bodyFileDir = File(fileDir, "/Cars")
            var detailsFile = File(bodyFileDir, "Car_Details.txt")
            detailsFile.delete()
            for (a in 0..nickNamesArrayList.lastIndex) {
                // The replaced entry stays in the same position in the list. newDetailsToSave gets
                // no "\n" added, so the caller must include it.
                if (nickNamesArrayList[a] != uniqueOldCarName) {
                    if (!this.save(
                            carDetailsHashMap[nickNamesArrayList[a]]
                                .toString() + "\n"
                        )
                    ) returnValue = false
                } else if (!this.save(newDetailsToSave)) returnValue = false
            }
            return returnValue
        }else return false
    }

    //SAVES LOGS
    fun saveLog(carName:String, detailsToSave: String, type:String) :Boolean{
        var bodyFileDir = File(fileDir, "/Logs")
        if(!bodyFileDir.exists()){
            bodyFileDir.mkdirs()
        }
        var nameOfFile = "${carName}_${type}_Logs.txt"
        var detailsFile = File(bodyFileDir, nameOfFile)
        if (!detailsFile.exists()){
            detailsFile.writeText(detailsToSave)
        }
        else{
            detailsFile.appendText(detailsToSave)
        }
        return true
    }

    //REWRITES THE LOG FILE, REPLACING ONLY THE FIRST MATCHING RECORD
    fun overwriteLog(carName:String, oldRecord:String, newRecord:String, type: String):Boolean{
        val loadFile = LoadFile(fileDir)
        // The logs are read into memory before the file is deleted. If loading fails, the file is
        // left alone and false is returned.
        if(loadFile.loadLogs(carName, type)){
            val allLogs = loadFile.getLogs()
            var returnValue = false
            val logsFileDir = File(fileDir, "/Logs")
            var nameOfFile = "${carName}_${type}_Logs.txt"
            var detailsFile = File(logsFileDir, nameOfFile)
            detailsFile.delete()

            for(a in allLogs){
                // returnValue also acts as a "replaced already" flag, so only the first match is
                // swapped. For example, logs [A, B, A] with oldRecord A become [newRecord, B, A].
                if(a == oldRecord && !returnValue){
                    // newRecord is appended as given, while every other record gets "\n" added.
                    saveLog(carName, newRecord, type)
                    returnValue = true
                }
                else saveLog(carName, a + "\n", type)
            }

            return returnValue
        }
        else return false
    }

    //REWRITES THE LOG FILE WITHOUT THE FIRST MATCHING RECORD
    fun deleteLog(carName:String, recordToDelete:String, type: String):Boolean{
        val loadFile = LoadFile(fileDir)
        // The result of loadLogs is not checked here. The file is deleted and rebuilt from
        // whatever getLogs returns.
        loadFile.loadLogs(carName, type)
        val allLogs = loadFile.getLogs()
        var returnValue = false
        val logsFileDir = File(fileDir, "/Logs")
        var nameOfFile = "${carName}_${type}_Logs.txt"
        var detailsFile = File(logsFileDir, nameOfFile)
        detailsFile.delete()

        for(a in allLogs){
            // Only the first matching record is dropped. For example, [A, B, A] with A to delete
            // becomes [B, A]. If nothing matches, the method returns false, but the file has still
            // been rewritten.
            if(a == recordToDelete && !returnValue) returnValue = true
            else saveLog(carName, a + "\n", type)
        }

        return returnValue
    }

    fun saveSettings(saveData:String) :Boolean{
        var bodyFileDir = File(fileDir, "/Settings")
        if(!bodyFileDir.exists()){
            bodyFileDir.mkdirs()
        }
        var detailsFile = File(bodyFileDir, "Settings.txt")
        // Unlike the other save methods, this one replaces the whole file content on each call.
        detailsFile.writeText(saveData)
        return true
    }

    fun renameLogFiles(oldCarName:String, newCarName:String){
        val logsFileDir = File(fileDir, "/Logs")
        if (!logsFileDir.exists()) {
            logsFileDir.mkdirs()
        }
        val refillLogs = "${oldCarName}_" + "Fuel Refill_Logs.txt"
        val maintenanceLog = "${oldCarName}_" + "Maintenance_Logs.txt"
        val othersLog = "${oldCarName}_" + "Others_Logs.txt"
        var refillLog = File(logsFileDir, refillLogs)
        var maintenance = File(logsFileDir, maintenanceLog)
        var others = File(logsFileDir, othersLog)


        val newRefillLogs = "${newCarName}_" + "Fuel Refill_Logs.txt"
        val newMaintenanceLog = "${newCarName}_" + "Maintenance_Logs.txt"
        val newOthersLog = "${newCarName}_" + "Others_Logs.txt"
        var newRefillLog = File(logsFileDir, newRefillLogs)
        var newMaintenance = File(logsFileDir, newMaintenanceLog)
        var newOthers = File(logsFileDir, newOthersLog)

        // Each of the three log types is moved on its own, and a type with no file for oldCarName
        // is skipped.
        if (refillLog.exists()) refillLog.renameTo(newRefillLog)
        if (maintenance.exists()) maintenance.renameTo(newMaintenance)
        if (others.exists()) others.renameTo(newOthers)
    }
}
