package com.garbelix.operations.service.upload.bean;

import android.net.Uri;

/**
 * A file to upload: an internal file by its absolute path, any other by its content Uri.
 */
public class UploadFileInfoJ {
    private final boolean internalFile;
    private final String absoluteFileSystemPath;
    private final Uri uri;
    private final String type;

    /**
     * Only one of path and uri is ever read, chosen by internalFile, so the other may be null.
     */
    public UploadFileInfoJ(boolean internalFile, String absoluteFileSystemPath, Uri uri, String type) {
        this.internalFile = internalFile;
        this.absoluteFileSystemPath = absoluteFileSystemPath;
        this.uri = uri;
        this.type = type;
    }

    public boolean isInternalFile() {
        return internalFile;
    }

    public String getAbsoluteFileSystemPath() {
        return absoluteFileSystemPath;
    }

    public Uri getUri() {
        return uri;
    }

    /** One of Constant.FileType. */
    public String getType() {
        return type;
    }
}
