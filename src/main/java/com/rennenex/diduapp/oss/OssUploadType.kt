package com.rennenex.diduapp.oss

/**
 * The image kinds the server hands upload credentials for; typeName is the name it is asked by.
 */
enum class OssUploadType(val typeName: String) {
    AVATAR("avatar"),
    LICENCE("license"),
    ID_PHOTO_A("idphotoa"),
    ID_PHOTO_B("idphotob")
}
