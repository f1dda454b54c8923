package com.rennenex.diduapp.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

object FileUtils {
    /**
     * The file path behind uri: the path of a file uri, or the data column a content provider
     * gives (e.g. the media store). Null when there is none.
     */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (index >= 0 && it.moveToFirst()) return it.getString(index)
        }
        return null
    }
}

/**
 * A content uri for file, served by the app's FileProvider.
 */
fun getUriForFile(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, "com.rennenex.diduapp.fileprovider", file)
