/*
 * Base for operations services: it keeps the Context and one UploadService, whose three upload
 * calls differ only in the endpoint and all go through upload. Each upload builds a form from the
 * user values and wraps each file as a multipart part. It then hands them to a fresh HTTPRequest
 * that posts on its own thread and reports through the callback.
 */
package com.garbelix.operations.service

import android.content.Context
import com.garbelix.operations.service.net.HTTPRequest
import com.garbelix.operations.service.net.MultipartFormDataFile
import com.garbelix.operations.service.net.UploadFileInfoMultipartFormDataFile
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.uploadFileForCommunityURL
import com.garbelix.operations.utils.uploadFileForLiveChatURL
import com.garbelix.operations.utils.uploadFileForTSHURL
import java.util.concurrent.CopyOnWriteArrayList

/** Base of the operations services: the context, the upload service and new requests. */
open class BaseService(val context: Context) {
    /**
     * An inner-class instance, so its uploads use this object's context and createHTTPRequest; one
     * per BaseService.
     */
    val service = UploadService()

    fun createHTTPRequest(): HTTPRequest = HTTPRequest()

    /** Posts files with the user's values to the operations server's upload URLs. */
    inner class UploadService {
        // Copy-on-write so cancel() can iterate while other threads add requests; entries leave
        // only through cancel(), which stops every request started since the previous one.
        private val running = CopyOnWriteArrayList<HTTPRequest>()

        fun uploadFileForCommunity(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>,
                                   payload: String, callback: UploadFileCallback) =
            upload(uploadFileForCommunityURL(), userId, gameId, ssoToken, files, payload, callback)

        fun uploadFileForLiveChat(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>,
                                  payload: String, callback: UploadFileCallback) =
            upload(uploadFileForLiveChatURL(), userId, gameId, ssoToken, files, payload, callback)

        fun uploadFileForTSH(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>,
                             payload: String, callback: UploadFileCallback) =
            upload(uploadFileForTSHURL(), userId, gameId, ssoToken, files, payload, callback)

        fun cancel() {
            running.forEach { it.cancel() }
            running.clear()
        }

        // The URL is computed at call time, so it uses the base URL current then. maxSize 0 sends
        // images unresized, and the empty map adds no files by path.
        private fun upload(url: String, userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>,
                           payload: String, callback: UploadFileCallback) {
            val form = hashMapOf("user_id" to userId, "game_id" to gameId, "sso_token" to ssoToken, "payload" to payload)
            val parts = HashMap<String, MultipartFormDataFile>()
            files.forEach { (field, info) -> parts[field] = UploadFileInfoMultipartFormDataFile(info) }
            val request = createHTTPRequest()
            running.add(request)
            request.post(context, url, HashMap(), form, parts, 0, callback)
        }
    }
}
