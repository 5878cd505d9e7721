package rallavex.autocarlogs

class SymbolChecker {
    //RETURNS FALSE IF THE ENTRY CONTAINS A RESERVED SEPARATOR SYMBOL
    fun check(entry:String):Boolean{
        var value = true

        for(a in 0..entry.lastIndex){
            // Every character is checked, and an empty entry passes.
            if (entry[a].toString() == "^" || entry[a].toString() == "|") value = false
        }

        return value
    }
}
