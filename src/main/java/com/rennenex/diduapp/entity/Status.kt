/*
 * The state of a Resource; each Resource builder sets one.
 */
package com.rennenex.diduapp.entity

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
