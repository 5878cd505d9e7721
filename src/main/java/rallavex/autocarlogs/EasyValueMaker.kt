package rallavex.autocarlogs

class EasyValueMaker() {

    //adds comma in the odometer string for easy reading, one for every 3 digits.
    fun returnOdo(normalOdo: String): String {
        var commasOdo = normalOdo //first assign the values here incase the odoeter is 3 digits or fewer.
        var counter = 0

        if (normalOdo.length > 3) {
            commasOdo = ""
            // Walks from the last digit back so groups of three are counted from the right;
            // "1234567" becomes "1,234,567".
            for (k in normalOdo.length - 1 downTo 0) {
                if (counter == 3) {
                    commasOdo = "" + normalOdo[k] + "," + commasOdo //for a comma if 3 numbers has followed up the line.
                    counter = 1 //make it 1 because the value of counter should be one digit, the char is added to the var.

                } else {
                    counter++
                    commasOdo = "" + normalOdo[k] + commasOdo
                }

            }
        }
        return commasOdo
    }

    //change normal value of cost (or odo) to 2 decimal places, with no comma if its under 1000 and 3 digits for each comma.
    fun returnCost(costForComma: String): String {
        // Rounds to two decimals, so "1234.567" gives "1234.57"; the last three characters are
        // always the separator and two digits.
        val costTwoDecimals = String.format("%.2f", costForComma.toDouble()) //get the first two decimal places.

        //get the integer value of the cost
        val integerValue = costTwoDecimals.substring(0, costTwoDecimals.length - 3)
        //get the decimal value of the cost
        val decimalValue = costTwoDecimals.substring(costTwoDecimals.length - 3, costTwoDecimals.length)

        return returnOdo(integerValue) + decimalValue
    }
}
