/*
 * Writes the decoded response body to savePath and returns a short status text in place of the
 * body.
 */
package com.qihoo.obfuscate;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Saves the response body to the file at savePath and returns a short status.
 */
public final class FileResponseParser implements ResponseParser {

    private final String savePath;

    /**
     * The executor argument is not kept; only the target path is stored.
     */
    public FileResponseParser(HttpExecutor executor, String savePath) {
        this.savePath = savePath;
    }

    @Override
    public String parse(HttpResponse response, int httpStatusCode) throws IOException {
        // A missing response or entity, or any status other than 200, writes no file and yields a
        // message such as "download failed: HTTP 404".
        if (response == null || response.getEntity() == null || httpStatusCode != 200) {
            return "download failed: HTTP " + httpStatusCode;
        }
        byte[] bytes = HttpHelper.readStreamBytes(HttpHelper.getDecodedStream(response.getEntity()));
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            // A null body still creates or truncates the file to zero bytes.
            out.write(bytes == null ? new byte[0] : bytes);
        } finally {
            // Closing in finally releases the file even when write throws; the IOException still
            // reaches the caller.
            out.close();
        }
        return "saved " + (bytes == null ? 0 : bytes.length) + " bytes to " + savePath;
    }
}
