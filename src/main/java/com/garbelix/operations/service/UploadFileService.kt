/*
 * Uploads files to servers over multipart HTTP, either by building an HTTPRequest here or by
 * handing the job to the inherited service. Each UploadFileInfoJ becomes a MultipartFormDataFile:
 * a path-based part when it is an internal file, otherwise a part that wraps the info itself. The
 * most recently built HTTPRequest is held in a field, so cancel() can stop it along with the
 * service. Sample size and quality set beforehand apply only to uploadResourceImage, which uses
 * defaults in place of zero values.
 */
package com.garbelix.operations.service

import android.content.Context
import android.text.TextUtils
import com.garbelix.operations.service.net.AbsoluteFileSystemPathMultipartFormDataFile
import com.garbelix.operations.service.net.HTTPRequest
import com.garbelix.operations.service.net.MultipartFormDataFile
import com.garbelix.operations.service.net.UploadFileInfoMultipartFormDataFile
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.uploadImageForResource
import com.garbelix.operations.utils.LogUtils

class UploadFileService(context: Context) : BaseService(context) {

    private var inSampleSize = 0
    private var quality = 0
    private var httpRequest: HTTPRequest? = null

    /**
     * Returns the non-empty value reached last in the map's iteration order, because each later
     * match overwrites fileName; for {a:"x", b:"y"} iterated a then b, the result is "y". Null
     * input, or a map with no non-empty value, gives "".
     */
    private fun getFirstFileName(files: Map<String, String>?): String {
        var fileName = ""

        files?.apply {
            for (key in keys) {
                val value = get(key)

                if (!TextUtils.isEmpty(value)){
                    fileName = value!!
                }
            }
        }

        return fileName
    }

    /**
     * Builds a new map with the same keys, choosing the part type for each entry the same way
     * uploadFileByParts does. Null values are skipped, and a null map yields an empty map rather
     * than null.
     */
    private fun transform(infos: Map<String, UploadFileInfoJ>?): HashMap<String, MultipartFormDataFile> {
        val result = HashMap<String, MultipartFormDataFile>()
        infos?.let {
            for (field in it.keys){
                it[field]?.let {
                    var fileData:MultipartFormDataFile? = null
                    if(it.isInternalFile){
                        fileData = AbsoluteFileSystemPathMultipartFormDataFile(it.absoluteFileSystemPath,it.type)
                    }else{
                        fileData = UploadFileInfoMultipartFormDataFile(it)
                    }
                    result.put(field,fileData)
                }
            }
        }
        return result
    }

    /**
     * Both cancels share one try, so an exception from service.cancel() is logged and the HTTP
     * request cancel is then not reached. Nothing is rethrown to the caller.
     */
    fun cancel() {
        try {
            service.cancel()

            httpRequest?.cancel()
        }catch (e: Exception){
            LogUtils.e(TAG, "", e)
        }
    }

    /**
     * Zero, the initial value, makes uploadResourceImage use DEFAULT_INSAMPLESIZE (2) instead.
     */
    fun setInSampleSize(inSampleSize: Int) {
        this.inSampleSize = inSampleSize
    }

    /**
     * Zero, the initial value, makes uploadResourceImage use DEFAULT_QUALITY (90) instead.
     */
    fun setQuality(quality: Int) {
        this.quality = quality
    }

    fun uploadFileByParts(uploadUrl: String, token: String, file: UploadFileInfoJ, uploadResponseListener: UploadFileResponseListener) {
        // The files map stays empty; the token and control name go as plain form fields next to
        // the single file part.
        val files = HashMap<String, String>()
        val form = HashMap<String, String>()
        form.put("upload_token", token)
        form.put("ctrl_name", "upload_filename")

        var formDataFile: MultipartFormDataFile? = null
        if(file.isInternalFile){
            formDataFile = AbsoluteFileSystemPathMultipartFormDataFile(file.absoluteFileSystemPath,file.type)
        }else{
            formDataFile = UploadFileInfoMultipartFormDataFile(file)
        }

        // Kept in httpRequest, so cancel() stops it too.
        httpRequest = createHTTPRequest()
        httpRequest!!.post(context, uploadUrl, files, form, formDataFile, UploadFileByPartsCallback(uploadResponseListener))
    }

    /**
     * Not kept in httpRequest; the upload runs through the inherited service, with a
     * community-specific callback wrapping the listener, as the live-chat and TSH variants below
     * do with their own callbacks.
     */
    fun uploadFileForCommunity(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>, payload: String, uploadResponseListener: UploadFileResponseListener) {
        service.uploadFileForCommunity(userId, gameId,  ssoToken, files, payload, UploadFileForCommunityCallback(uploadResponseListener))
    }

    fun uploadFileForLiveChat(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>, payload: String, uploadResponseListener: UploadFileResponseListener) {
        service.uploadFileForLiveChat(userId, gameId, ssoToken, files, payload, UploadFileForLiveChatCallback(uploadResponseListener))
    }

    fun uploadFileForTSH(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>, payload: String, uploadResponseListener: UploadFileResponseListener) {
        service.uploadFileForTSH(userId, gameId, ssoToken, files, payload, UploadFileForTSHCallback(uploadResponseListener))
    }

    fun uploadResourceImage(type: String, ssoToken: String, files: Map<String, UploadFileInfoJ>?, maxSize: Int, uploadResponseListener: UploadFileResponseListener) {
        val formDataFiles = transform(files)

        val filesParam = HashMap<String, String>()
        val formParam = HashMap<String, String>()

        formParam.put("usage", type)
        formParam.put("sso_token", ssoToken)

        // Stored in the field, as the by-parts request is, so cancel() can reach this upload; a
        // new call replaces the reference to any earlier one.
        httpRequest = createHTTPRequest()
        httpRequest!!.setInSampleSize(if(inSampleSize == 0) DEFAULT_INSAMPLESIZE else inSampleSize)
        httpRequest!!.setQuality(if(quality == 0) DEFAULT_QUALITY else quality)

        // Zero means the caller set no limit: a maxSize of 0 sends MAX_SIZE, 5 * 1024 = 5120,
        // while a value such as 3000 passes through unchanged.
        val size = if(maxSize == 0) MAX_SIZE else maxSize

        httpRequest!!.post(context, uploadImageForResource(), filesParam, formParam, formDataFiles, size, UploadFileResonseImageCallback(uploadResponseListener))
    }

    companion object {
        var TAG = "TSHUploadFileService"

        /**
         * These defaults replace zero values of max size, sample size and quality in
         * uploadResourceImage.
         */
        const val MAX_SIZE: Int = 5 * 1024
        const val DEFAULT_INSAMPLESIZE: Int = 2
        const val DEFAULT_QUALITY: Int = 90
    }

    /**
     * Receives upload outcomes through the callback wrapper that each upload method creates around
     * it.
     */
    interface UploadFileResponseListener {
        open fun onFinished(filename: String?)

        open fun onProgress(percent: Float)

        open fun onFileException(message: String?)

        open fun onFailure(exception: Exception)
    }
}
