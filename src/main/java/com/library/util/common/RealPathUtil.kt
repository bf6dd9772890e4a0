/*
 * Resolves a picked URI to a file path by its kind. Document URIs are split on the first colon and
 * handled per provider authority, and other content URIs are looked up through the _data column.
 * File URIs give their path, and every other case gives "". getDataColumn is the single place that
 * queries a content resolver.
 */
package com.library.util.common

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Finds the file system path behind a picked image: document URIs of the external storage,
 * downloads and media providers, plain content URIs (their _data column) and file URIs.
 * Returns "" when the path cannot be found.
 */
object RealPathUtil {

    /**
     * Document URIs are checked first, because they also use the content scheme and would
     * otherwise fall through to the plain _data lookup below.
     */
    fun getRealPath(context: Context, uri: Uri): String {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // limit = 2 splits on the first colon only: "primary:DCIM/a:b.jpg" gives ["primary",
            // "DCIM/a:b.jpg"], which becomes the external storage directory + "/DCIM/a:b.jpg".
            // Only the "primary" volume resolves.
            val parts = docId.split(":", limit = 2)
            return when (uri.authority) {
                "com.android.externalstorage.documents" ->
                    if (parts.size == 2 && parts[0].equals("primary", ignoreCase = true))
                        "${Environment.getExternalStorageDirectory()}/${parts[1]}" else ""
                "com.android.providers.downloads.documents" ->
                    if (docId.startsWith("raw:")) docId.substring(4)
                    else docId.toLongOrNull()?.let {
                        getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), it), null, null)
                    } ?: ""
                "com.android.providers.media.documents" -> {
                    // The part before the colon picks the media table. "image:17" queries Images
                    // for _id = "17", and an unknown type returns "" from getRealPath at once.
                    val contentUri = when (parts[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return ""
                    }
                    // A document id with no colon passes "" as the id, which matches no row, so
                    // the lookup gives "".
                    getDataColumn(context, contentUri, "${MediaStore.MediaColumns._ID}=?", arrayOf(parts.getOrElse(1) { "" }))
                }
                else -> ""
            }
        }
        // Not a document URI: content URIs read their _data column, and file URIs give their path,
        // or "" if it is null.
        return when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> getDataColumn(context, uri, null, null)
            ContentResolver.SCHEME_FILE -> uri.path ?: ""
            else -> ""
        }
    }

    /**
     * query may return null, and the safe call then skips to the final return. use closes the
     * cursor, even when the return inside it leaves getDataColumn early.
     */
    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) return cursor.getString(0) ?: ""
            }
        // Reached for a null cursor or one with no rows; a null value in the first row gives ""
        // above.
        return ""
    }
}
