/*
 * An immutable holder for one file of a multipart upload: its path on disk, its type and the key
 * it is sent under.
 */
package com.qihoo.obfuscate;

/**
 * A file sent in a multipart request.
 */
public final class FilePart {

    public final String filePath;
    public final String fileType;
    public final String uploadKey;

    public FilePart(String filePath, String fileType, String uploadKey) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.uploadKey = uploadKey;
    }
}
