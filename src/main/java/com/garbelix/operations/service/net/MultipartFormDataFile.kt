/*
 * Sources of file parts for HTTPRequest. Each gives a file name, a type that HTTPRequest.fit
 * checks, and its whole content as bytes, read on the upload thread.
 */
package com.garbelix.operations.service.net

import android.content.Context
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import java.io.File
import java.net.URLConnection

/** A file part of a multipart/form-data request. */
abstract class MultipartFormDataFile(val fileName: String, val type: String) {
    /**
     * Guessed from the name's extension, such as image/png for a.png; unknown extensions give
     * application/octet-stream.
     */
    val contentType: String
        get() = URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream"

    abstract fun readBytes(context: Context): ByteArray
}

class AbsoluteFileSystemPathMultipartFormDataFile(private val path: String, type: String) :
    MultipartFormDataFile(File(path).name, type) {
    override fun readBytes(context: Context): ByteArray = File(path).readBytes()
}

/** An internal file is read by its path, any other through the ContentResolver from its Uri. */
class UploadFileInfoMultipartFormDataFile(private val info: UploadFileInfoJ) :
    MultipartFormDataFile(if (info.isInternalFile) File(info.absoluteFileSystemPath).name else info.uri.lastPathSegment?.substringAfterLast('/') ?: "file", info.type) {
    /**
     * A non-internal name is the Uri's last segment, or file when it has none. If the resolver
     * returns no stream, !! throws and HTTPRequest reports it through onFailure.
     */
    override fun readBytes(context: Context): ByteArray =
        if (info.isInternalFile) File(info.absoluteFileSystemPath).readBytes()
        else context.contentResolver.openInputStream(info.uri)!!.use { it.readBytes() }
}
