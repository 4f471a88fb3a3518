package com.qihoo.obfuscate;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Turns an HTTP response (null when there was none) into the text HttpExecutor hands on.
 */
public interface ResponseParser {
    String parse(HttpResponse response, int httpStatusCode) throws IOException;
}
