/*
 * Lazily builds a single instance from a one-argument creator; only the first successful call's
 * argument is used, and later arguments are ignored.
 */
package com.rennenex.diduapp.oss

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    /**
     * Kept nullable so it can be cleared after creation, releasing whatever the lambda captured.
     */
    private var creator: ((A) -> T)? = creator

    /**
     * Volatile so the unlocked first read sees a fully published instance.
     */
    @Volatile
    private var instance: T? = null

    // Double-checked locking; the creator is dropped once the instance exists
    fun getInstance(arg: A): T {
        val checkInstance = instance
        if (checkInstance != null) {
            return checkInstance
        }
        return synchronized(this) {
            val checkInstanceAgain = instance
            if (checkInstanceAgain != null) {
                checkInstanceAgain
            } else {
                // If the creator throws, instance stays null and creator is kept, so the next call
                // retries.
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
