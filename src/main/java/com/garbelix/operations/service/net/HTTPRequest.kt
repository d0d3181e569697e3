/*
 * Builds a multipart/form-data body in memory and POSTs it over HttpURLConnection on a new thread
 * per post. multipartBody assembles the body, shrinking images through fit, and send streams it
 * with progress reports. The response text goes to onResponse and any exception to onFailure, both
 * on the worker thread. The cancel fields are volatile because cancel() may run on another thread.
 */
package com.garbelix.operations.service.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.garbelix.operations.service.UploadFileCallback
import com.garbelix.operations.utils.Constant
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * One multipart/form-data POST, sent on its own thread. After cancel() its callback hears nothing.
 */
class HTTPRequest {
    /**
     * Decoder down-sampling factor and JPEG quality, used by fit only; the defaults keep full size
     * and top quality.
     */
    private var inSampleSize = 1
    private var quality = 100
    @Volatile
    private var cancelled = false
    @Volatile
    private var connection: HttpURLConnection? = null

    fun setInSampleSize(inSampleSize: Int) {
        this.inSampleSize = inSampleSize
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    /**
     * The flag is set before disconnecting, so whatever the worker then throws or returns is not
     * reported; before send opens a connection, only the flag acts.
     */
    fun cancel() {
        cancelled = true
        connection?.disconnect()
    }

    /** Posts the form with one file part, named after the form's ctrl_name. */
    fun post(context: Context, url: String, files: HashMap<String, String>, form: HashMap<String, String>,
             formDataFile: MultipartFormDataFile?, callback: UploadFileCallback) {
        val parts = HashMap<String, MultipartFormDataFile>()
        // The part is named by the form's ctrl_name, or file when absent; ctrl_name is also sent
        // as an ordinary field.
        formDataFile?.let { parts[form["ctrl_name"] ?: "file"] = it }
        post(context, url, files, form, parts, 0, callback)
    }

    /**
     * Posts the form and the files (the files map gives further ones by absolute path); with a
     * maxSize in KB, a larger image is scaled down and re-encoded first.
     */
    fun post(context: Context, url: String, files: HashMap<String, String>, form: HashMap<String, String>,
             formDataFiles: HashMap<String, MultipartFormDataFile>, maxSize: Int, callback: UploadFileCallback) {
        val all = HashMap(formDataFiles)
        // Path files are added after formDataFiles, so a path wins on a shared field name; each is
        // typed as an image and so may be resized.
        files.forEach { (field, path) -> all[field] = AbsoluteFileSystemPathMultipartFormDataFile(path, Constant.FileType.IMAGE) }
        Thread {
            try {
                val body = multipartBody(context, form, all, maxSize)
                // multipartBody returns the boundary first and the body second, hence the swapped
                // order here.
                val response = send(url, body.second, body.first, callback)
                if (!cancelled) callback.onResponse(response)
            } catch (e: Exception) {
                if (!cancelled) callback.onFailure(e)
            }
        }.start()
    }

    private fun fit(data: ByteArray, file: MultipartFormDataFile, maxSize: Int): ByteArray {
        // maxSize is in KB: with 200 the limit is 204800 bytes, so a 300000-byte image is decoded
        // and re-encoded as JPEG. A smaller file, a non-image, maxSize 0 or undecodable data
        // passes unchanged.
        if (maxSize <= 0 || data.size <= maxSize * 1024 || file.type != Constant.FileType.IMAGE) return data
        val options = BitmapFactory.Options().apply { inSampleSize = this@HTTPRequest.inSampleSize }
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options) ?: return data
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }

    private fun multipartBody(context: Context, form: Map<String, String>, files: Map<String, MultipartFormDataFile>,
                              maxSize: Int): Pair<String, ByteArray> {
        // A random UUID without dashes makes the boundary unlikely to occur in field values or
        // file data.
        val boundary = "----GPC" + UUID.randomUUID().toString().replace("-", "")
        val out = ByteArrayOutputStream()
        form.forEach { (name, value) ->
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray())
        }
        files.forEach { (name, file) ->
            val data = fit(file.readBytes(context), file, maxSize)
            out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"; filename=\"${file.fileName}\"\r\n" +
                    "Content-Type: ${file.contentType}\r\n\r\n").toByteArray())
            out.write(data)
            out.write("\r\n".toByteArray())
        }
        out.write("--$boundary--\r\n".toByteArray())
        return Pair(boundary, out.toByteArray())
    }

    private fun send(url: String, body: ByteArray, boundary: String, callback: UploadFileCallback): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        connection = conn
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setFixedLengthStreamingMode(body.size)
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        conn.outputStream.use { os ->
            val chunk = 8192
            var sent = 0
            while (sent < body.size && !cancelled) {
                val n = minOf(chunk, body.size - sent)
                os.write(body, sent, n)
                sent += n
                // A 20000-byte body reports 40.96, 81.92 and 100 percent, one per 8192-byte write.
                callback.onProgress(sent * 100f / body.size)
            }
        }
        // Status 400 and above reads the error stream, so a server error body also reaches
        // onResponse.
        val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
        return stream.bufferedReader().use { it.readText() }
    }
}
