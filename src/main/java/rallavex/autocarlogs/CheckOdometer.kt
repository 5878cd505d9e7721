package rallavex.autocarlogs

class CheckOdometer {

    //compares the odometer inputted and the odometer in the database for that entry. returns whether it's lesser, greater or same.
    fun check(oldOdo: String, newOdo: String): String {
        // Both strings go through toInt, so a non-numeric or too large value throws instead of
        // comparing.
        return if (newOdo.toInt() == oldOdo.toInt()) {
            "same"
        } else if (newOdo.toInt() > oldOdo.toInt()) {
            "greater"
        } else {
            "lesser"
        }
    }
}
