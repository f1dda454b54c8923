/*
 * Copies the three known entries of a raw payment result map into read-only properties and formats
 * them for display.
 */
package com.rennenex.diduapp.util.pay

class PayResult(rawResult: Map<String, String>) {
    lateinit var resultStatus: String
        private set
    lateinit var memo: String
        private set
    lateinit var result: String
        private set

    /**
     * Unknown keys are ignored; a missing key leaves its lateinit property unset, so reading it or
     * calling toString throws.
     */
    init {
        for (key in rawResult.keys) {
            when (key) {
                "resultStatus" -> resultStatus = rawResult[key].toString()
                "memo" -> memo = rawResult[key].toString()
                "result" -> result = rawResult[key].toString()
            }
        }
    }
    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
