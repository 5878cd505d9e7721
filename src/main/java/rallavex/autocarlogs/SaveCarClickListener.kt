package rallavex.autocarlogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.internal.Ref

/**
 * Writes the outcome of each save or overwrite into fileWriteSuccess.
 */
class SaveCarClickListener(private val newCar: NewCar, private val fileWriteSuccess: Ref.BooleanRef): View.OnClickListener {
    override fun onClick(v: View?) {
        val dir = newCar.filesDir

        // The when has no other branch, so failed checks end the click without saving.
        when {
            //execute only if inputs are filled and if the title has no special characters because they will become forbidden characters.
            newCar.checkInputs() && newCar.checkSymbols() -> {
                val title = newCar.carNick.text.toString() //car nickname

                // checkOverWrite false means the nickname is taken; only a snackbar is shown and
                // nothing is written.
                if (newCar.checkOverWrite(title)) {
                    val fullDetails = newCar.takeFullDetails()
                    val fileAction = SaveFile(dir)
                    if (!newCar.editFile) { //If a new file is to be created
                        fileWriteSuccess.element = fileAction.save(fullDetails)
                        if (!fileWriteSuccess.element) {
                            Toast.makeText(newCar, "Something went wrong while creating file.", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(newCar, "Added", Toast.LENGTH_SHORT).show()
                            // After a successful save this screen starts MainActivity and
                            // finishes, so going back does not reopen the form.
                            val intent = Intent(newCar, MainActivity::class.java)
                            newCar.startActivity(intent)
                            newCar.finish()
                        }

                    } else { //if the old nickname is selected again to be overwritten with new data.

                        //call the DataEntriesSeparator here because we need the previous odometer value of that car name.
                        val dataSeparate = DataEntriesSeparator(newCar.filesDir)
                        // If the old entry is not available, nothing is saved and no message is
                        // shown.
                        var available = dataSeparate.isAvailable(newCar.oldCarEntryName)
                        //choosing is available here to double check if the log file still exists just in case if it doesn't exist then it gives an empty array which is bad.
                        if (available) {
                            val oldOdo = dataSeparate.getOdometerValue()
                            val newOdo = newCar.carOdo.text.toString()
                            val odoChecker = CheckOdometer()

                            // Only a lower odometer asks for confirmation; an equal or higher
                            // value is overwritten straight away, with the same overwrite and
                            // rename steps.
                            if(odoChecker.check(oldOdo, newOdo) == "lesser"){

                                val builder = AlertDialog.Builder(newCar)
                                builder.setTitle("Confirm Update?")

                                val message = "New odometer value is less than the previous odometer entry.\nAre you sure you want to update?."
                                builder.setMessage(message)

                                // The write runs in the Yes handler after onClick has returned, so
                                // fileWriteSuccess is only set once the user confirms.
                                val acceptListener = DialogInterface.OnClickListener { dialog, which ->
                                    fileWriteSuccess.element = fileAction.overwrite(newCar.oldCarEntryName, fullDetails)
                                    if (newCar.oldCarEntryName != newCar.carNick.text.toString()) { //if the nickname is changed.
                                        fileAction.renameLogFiles(newCar.oldCarEntryName, newCar.carNick.text.toString())
                                    }
                                    if (!fileWriteSuccess.element) {
                                        Toast.makeText(newCar, "Something went wrong while creating file.", Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(newCar, "Edited", Toast.LENGTH_SHORT).show()
                                        val intent = Intent(newCar, MainActivity::class.java)
                                        newCar.startActivity(intent)
                                        newCar.finish()
                                    }
                                }

                                builder.setPositiveButton("Yes", acceptListener)
                                // No only dismisses the dialog, leaving the file and
                                // fileWriteSuccess unchanged.
                                builder.setNegativeButton("No") { dialog, which -> }

                                val alertDialog = builder.create()
                                alertDialog.show()

                            //if the new odometer value is greater or equal to the previous entry value.
                            }else{
                                fileWriteSuccess.element = fileAction.overwrite(newCar.oldCarEntryName, fullDetails)
                                // The overwrite targets the old nickname, and logs are renamed
                                // only when the nickname changed; the rename runs even if the
                                // overwrite failed.
                                if (newCar.oldCarEntryName != newCar.carNick.text.toString()) { //if the nickname is changed.
                                    fileAction.renameLogFiles(newCar.oldCarEntryName, newCar.carNick.text.toString())
                                }
                                if (!fileWriteSuccess.element) {
                                    Toast.makeText(newCar, "Something went wrong while creating file.", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(newCar, "Edited", Toast.LENGTH_SHORT).show()
                                    val intent = Intent(newCar, MainActivity::class.java)
                                    newCar.startActivity(intent)
                                    newCar.finish()
                                }
                            }


                        }
                    }
                } else {
                    Snackbar.make(newCar.window.decorView.rootView, "Title/Nickname already exists", Snackbar.LENGTH_LONG).show()
                }
            }

        }
    }
}
