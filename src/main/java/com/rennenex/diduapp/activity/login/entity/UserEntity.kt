/*
 * Maps a user's profile, balance and session fields to and from JSON through Gson, with each
 * @SerializedName fixing the JSON key so a property can be renamed without changing the format.
 */
package com.rennenex.diduapp.activity.login.entity

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can call; keys missing from the JSON then keep their defaults instead of null.
 */
data class UserEntity(

    @SerializedName("avatar") var avatar: String = "",

    @SerializedName("idphotoa") var idphotoa: String = "",

    @SerializedName("idphotob") var idphotob: String = "",

    @SerializedName("mobile") var mobile: String = "",

    @SerializedName("truename") var truename: String = "",

    @SerializedName("username") var username: String = "",

    @SerializedName("sex") var sex: String = "",

    @SerializedName("score") var score: String = "",

    @SerializedName("money") var money: String = "",

    @SerializedName("level") var level: String = "",

    @SerializedName("bonus") var bonus: String = "",

    @SerializedName("arrears") var arrears: String = "",

    @SerializedName("couponnum") var couponnum: String = "",

    @SerializedName("address") var address: String = "",

    @SerializedName("uid") var uid: String = "",

    @SerializedName("utoken") var utoken: String = "",

    @SerializedName("smsCode") var smsCode: String = "",

    @SerializedName("deviceid") var deviceid: String = ""
)
