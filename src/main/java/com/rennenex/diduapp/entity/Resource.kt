package com.rennenex.diduapp.entity

/**
 * A repository result: its status, the data it carries and, on error, the cause.
 */
data class Resource<out T>(val status: Status, val data: T?, val throwable: Throwable?) {
    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(throwable: Throwable?, data: T? = null): Resource<T> =
            Resource(Status.ERROR, data, throwable)

        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
