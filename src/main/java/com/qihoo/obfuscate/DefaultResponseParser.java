package com.qihoo.obfuscate;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * The response body as UTF-8 text (gzip undone); null without a body.
 */
public final class DefaultResponseParser implements ResponseParser {

    @Override
    public String parse(HttpResponse response, int httpStatusCode) throws IOException {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        return HttpHelper.streamToString(HttpHelper.getDecodedStream(response.getEntity()));
    }
}
