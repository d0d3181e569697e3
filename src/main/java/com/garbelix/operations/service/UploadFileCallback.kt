package com.garbelix.operations.service

import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.utils.Constant
import org.json.JSONObject

/**
 * What the upload callbacks share: a server answer of code 0 gives the stored file name, another
 * code the text of its key in the SDK's text table.
 */
open class UploadFileCallback(private val listener: UploadFileService.UploadFileResponseListener) {
    /**
     * All of these are called on the request's own thread, not the main thread.
     */
    fun onProgress(percent: Float) = listener.onProgress(percent)

    /**
     * A response that is not JSON throws here. HTTPRequest catches it and reports it through
     * onFailure.
     */
    fun onResponse(response: String) {
        val answer = JSONObject(response)
        // A missing code counts as success, so an answer without one still gives a file name,
        // possibly empty.
        val code = answer.optString(KEY_CODE, "0")
        if (code == "0") {
            listener.onFinished(answer.optString(KEY_FILENAME))
        } else {
            // The text table gives back the key itself when it holds no text for it.
            listener.onFileException(OperationsSDK.sharedInstance().i18N.get(Constant.Error.getKey(code)))
        }
    }

    fun onFailure(exception: Exception) = listener.onFailure(exception)

    companion object {
        /** Fields of the server's answer. */
        const val KEY_CODE = "code"
        const val KEY_FILENAME = "filename"
    }
}

class UploadFileByPartsCallback(listener: UploadFileService.UploadFileResponseListener) : UploadFileCallback(listener)

class UploadFileForCommunityCallback(listener: UploadFileService.UploadFileResponseListener) : UploadFileCallback(listener)

class UploadFileForLiveChatCallback(listener: UploadFileService.UploadFileResponseListener) : UploadFileCallback(listener)

class UploadFileForTSHCallback(listener: UploadFileService.UploadFileResponseListener) : UploadFileCallback(listener)

class UploadFileResonseImageCallback(listener: UploadFileService.UploadFileResponseListener) : UploadFileCallback(listener)
