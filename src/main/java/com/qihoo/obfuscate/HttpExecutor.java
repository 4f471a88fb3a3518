/*
 * Sends HTTP GET and POST requests through a wrapped HTTP client and returns every outcome as a
 * result string built by JsonUtil from an error code, a message and the response content. The
 * public get, post, download and multipart entry points build an HttpGet or HttpPost, and all of
 * them funnel into execute. execute adds default headers and the stored cookies, runs the request,
 * hands the response to a ResponseParser and may decrypt the parsed text. The cookies of each
 * response are kept in the public cookies field and sent on the next request from the same
 * instance, so one instance carries a session across calls.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * @ClassName: HttpExecutor
 * @Description: HTTP请求器
 */
public final class HttpExecutor {

    /**
     * Result codes passed to JsonUtil.buildResultString. execute starts at HTTP_REQ_FAIL and moves
     * to HTTP_REQ_SUCCESS as soon as any response arrives, whatever its status code.
     */
    private static final int HTTP_REQ_SUCCESS = 0;
    private static final int HTTP_REQ_FAIL = 1;
    private static final int HTTP_IO_EXCEPTION = 2;
    private static final int HTTP_SSL_EXCEPTION = 3;
    private static final int HTTP_TIME_OUT = 4;
    private static final int HTTP_APN_WAP_TIPS = 5;
    private static final int HTTP_ILLEGAL_ARGS = 6;

    private static final String USER_AGENT = "User-Agent";
    private static final String CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";
    private static final String ACCEPT_ENCODING_VALUE = "gzip, deflate";

    /**
     * Each part starts with this delimiter line, which is two dashes plus the boundary value named
     * in postMultipart's Content-Type header, as multipart framing requires.
     */
    private static final String BOUNDARY_PREFIX = "--7cd4a6d158c";
    /**
     * Appended after the file bytes in buildFileBody, before the closing delimiter.
     */
    private static final String FOLLOW_SYMBOL = "\r\n\r\n";
    private static final String BOUNDARY_END_SYMBOL = "--";

    private String userAgent = null;
    private Context context = null;

    /**
     * Replaced with the cookies of every response received in execute and read back by
     * buildCookieHeader on the next request. It is public, so callers can seed or inspect it.
     */
    public String[] cookies = null;

    private HttpExecutor(Context context) {
        this.context = context;
        // userAgent is always null when the constructor runs, so each new instance asks ParamUtils
        // for it.
        if(TextUtils.isEmpty(userAgent)) {
            userAgent = ParamUtils.getUserAgent(this.context);
        }
    }

    /**
     * 创建HTTP请求器实例
     *
     * @param context 上下文句柄
     * @return HttpExecutor
     */
    public static HttpExecutor create(Context context) {
        return new HttpExecutor(context);
    }

    /**
     * 构建Cookie的Header头信息
     *
     * @return Header头信息
     */
    private String buildCookieHeader() {

        // Joins the usable cookies into one Cookie header value. Empty entries and the literal
        // text "null" in any case are skipped, and a ';' is added where it is missing, with no
        // space between entries. For {"a=1", "", "b=2;"} the result is "a=1;b=2;". Returns "" when
        // cookies is null or empty, and execute treats that as no Cookie header.
        String cookieValue = "";
        if(cookies != null && cookies.length > 0) {
            for (String cookie : cookies) {
                if (!TextUtils.isEmpty(cookie)&&!cookie.equalsIgnoreCase("null")) {
                    if (!cookie.endsWith(";")) {
                        cookie = cookie.concat(";");
                    }
                    cookieValue = cookieValue.concat(cookie);
                }
            }
        }

        SdkLog.debug("HttpExecutor", "the attached httpCookie length = " + cookieValue.length());
        return cookieValue;
    }

    /**
     * POST方式请求Http服务
     *
     * @param url 请求地址
     * @param formEntity Http实体对象
     * @param responseParser 服务器响应结果解析器
     * @return 处理结果
     */
    private String doPost(final String url, final HttpEntity formEntity, final ResponseParser responseParser, String reskey) {

        HttpPost httpRequest = null;
        try {
            // If URL encoding or construction throws, httpRequest stays null, and execute reports
            // HTTP_ILLEGAL_ARGS instead of sending anything.
            httpRequest = new HttpPost(HttpHelper.urlEncode(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(httpRequest != null && formEntity != null) {
            //处理HTTP数据实体
            httpRequest.setEntity(formEntity);
            Header contentType = formEntity.getContentType();
            SdkLog.debug("HttpExecutor", "doPost --> content type = " + (contentType == null ? "null" : contentType.getValue()));
            // The entity's own content type is copied as a request header, so execute does not add
            // its form-urlencoded default; that default is applied only when no Content-Type
            // header exists.
            if(contentType != null) {
                httpRequest.setHeader(contentType);
            }
        }

        return execute(httpRequest, responseParser, reskey);
    }

    /**
     * 执行网络请求
     *
     * @param request HTTP请求句柄
     * @param responseParser 服务器返回结果解析器
     */
    private String execute(HttpUriRequest request, final ResponseParser responseParser, String reskey) {

        // These defaults describe a failure. Only receiving a response switches them to success,
        // and each catch below overwrites them with its own code and message.
        int errorCode = HTTP_REQ_FAIL;
        int httpStatusCode = 0;
        String errorMsg = ResourceText.getText(ResourceKeys.http_req_fail);
        String httpContent = null;
        HttpClientWrapper httpClient = null;
        boolean isUseCertificate = true;
        boolean isNeedRetryNoCertificate = false;

        //使用证书出现SSL异常时不去掉证书重试,以免绕过证书校验
        do {
            // isUseCertificate is never changed and stays true, so the loop condition is false
            // after the first pass and the request is sent once.
            try {
                // A null request comes from a failed URL build or a rejected multipart body
                // upstream. Throwing here routes it to the IllegalArgumentException catch and
                // HTTP_ILLEGAL_ARGS.
                if(request == null || request.getURI() == null) {
                    throw new IllegalArgumentException("the 'request' is invalid");
                }

                //创建Http客户端
                if(isUseCertificate && request.getURI().getHost().contains(".vendor.example")) {
                    // Hosts whose name contains ".vendor.example" get a client built with a
                    // certificate; every other host gets one built without.
                    httpClient = HttpClientWrapper.createWithCertificate();
                } else {
                    httpClient = HttpClientWrapper.createWithoutCertificate();

                    isNeedRetryNoCertificate = true;
                }

                //设置client redirect为false
                HttpClientParams.setRedirecting(httpClient.getParams(), false);

                //设置user agent
                if(!request.containsHeader(USER_AGENT)) {
                    // Headers the caller already set are kept. The user agent, Content-Type and
                    // Accept-Encoding defaults are only added when absent.
                    request.setHeader(USER_AGENT, userAgent);
                }

                if (!request.containsHeader("Content-Type")) {
                    SdkLog.debug("HttpExecutor", "Http Content-Type --> " + CONTENT_TYPE_VALUE);
                    request.setHeader("Content-Type", CONTENT_TYPE_VALUE);
                }
                if (!request.containsHeader("Accept-Encoding")) {
                    SdkLog.debug("HttpExecutor", "Http Accept-Encoding --> " + ACCEPT_ENCODING_VALUE);
                    request.setHeader("Accept-Encoding", ACCEPT_ENCODING_VALUE);
                }

                //需要拼接Cookie的场合
                String httpCookie = buildCookieHeader();
                // A Cookie header set by the caller is kept as is. The stored cookies are attached
                // only when no such header exists and the joined value is non-empty.
                if (!request.containsHeader("Cookie") && !TextUtils.isEmpty(httpCookie)) {
                    SdkLog.debug("HttpExecutor", "Http Cookie --> attached");
                    request.setHeader("Cookie", httpCookie);
                }

                //执行Http请求，获取返回结果
                HttpResponse httpResponse = httpClient.execute(request);

                // Any non-null response counts as success at this level, so a 404 or 500 still
                // yields HTTP_REQ_SUCCESS, with its status code handed to the parser. The cookies
                // of this response replace the stored ones, even when it carries none.
                if(httpResponse != null) {
                    //获取HTTP状态码
                    httpStatusCode = httpResponse.getStatusLine().getStatusCode();
                    //获取cookies的内容
                    cookies = HttpHelper.getCookies(httpResponse);
                    //获得响应即被认为是HTTP请求成功
                    errorMsg = ResourceText.getText(ResourceKeys.http_req_success);
                    errorCode = HTTP_REQ_SUCCESS;
                }
                else {
                    // Without a response the parser below is still called, receiving a null
                    // response and status -1.
                    httpStatusCode = -1;
                }

                SdkLog.debug("HttpExecutor", "execute --> HttpStatusCode = " + httpStatusCode);

                //HTTP业务请求的场合,进行结果解析
                if(responseParser != null) {
                    //解析响应参数
                    httpContent = responseParser.parse(httpResponse, httpStatusCode);
                    SdkLog.debug("HttpExecutor", "retContent=" + httpContent);

                    // url only feeds the log and the prefix check below.
                    String url = request.getURI().toURL().toString();
                    SdkLog.debug("HttpExecutor", "url=" + url);

                    // An empty reskey (null, or the "" passed by postEntity) selects decryption
                    // driven by the URL. Any other reskey decrypts the parsed content with that
                    // key.
                    if (TextUtils.isEmpty(reskey)){

                        SdkLog.debug("QucIntfUtil", "url=" + url);
                        boolean isfixdcode = false;
                        String prestr="https://passport.example/api.php?parad=";

                        // For URLs starting with prestr, the text between the prefix and the last
                        // "&from=" is decoded and decrypted. The response is decrypted only when
                        // that text contains "&res_mode=1&". For a URL of prestr + "X&from=sdk",
                        // parad is "X". Without "&from=", lastIndexOf returns -1 and the check
                        // below leaves the content as parsed.
                        if(!TextUtils.isEmpty(url) && url.startsWith(prestr)){
                            int indexbegin=url.indexOf(prestr)+prestr.length();
                            int indexend=url.lastIndexOf("&from=");

                            // startsWith put the prefix at index 0, so indexbegin equals
                            // prestr.length(). indexend must lie after it, or the substring would
                            // be empty or invalid.
                            if(indexbegin>0 && indexend>0 && indexend>indexbegin){
                                String parad=url.substring(indexbegin, indexend);
                                SdkLog.debug("QucIntfUtil", "params=" + parad);


                                parad= CryptoUtil.decode(parad);

                                String key="YOUR_KEY";
                                parad=CryptoUtil.decrypt(parad,key);

                                SdkLog.debug("QucIntfUtil", "params=" + parad);
                                isfixdcode = parad.contains("&res_mode=1&");
                            }


                        }

                        if(isfixdcode && !TextUtils.isEmpty(httpContent))
                            httpContent=CryptoUtil.decrypt(httpContent, "YOUR_RESPONSE_KEY");
                        SdkLog.debug("HttpExecutor", "retContent=" + httpContent);
                    }else{
                        SdkLog.debug("HttpExecutor", "content=" + httpContent);
                        if(!TextUtils.isEmpty(reskey))
                            httpContent=CryptoUtil.decrypt(httpContent, reskey);
                    }

                }

            } catch (IllegalArgumentException e) {
                // Reached for a null request, which also covers a multipart body that failed
                // validation in postMultipart.
                errorMsg = ResourceText.getText(ResourceKeys.http_illegal_args);
                errorCode = HTTP_ILLEGAL_ARGS;
            } catch (SSLException e) {
                e.printStackTrace();
                errorMsg = ResourceText.getText(ResourceKeys.http_ssl_exception);
                errorCode = HTTP_SSL_EXCEPTION;
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                errorCode = HTTP_TIME_OUT;
                errorMsg = ResourceText.getText(ResourceKeys.http_time_out);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                errorCode = HTTP_TIME_OUT;
                errorMsg = ResourceText.getText(ResourceKeys.http_time_out);
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.debug("HttpExecutor", e.toString());
                errorCode = HTTP_IO_EXCEPTION;
                errorMsg = ResourceText.getText(ResourceKeys.http_io_exception);
            } finally {
                //断开网络连接
                if(httpClient != null) {
                    // Runs on every path, so the client of this pass is shut down whether the
                    // request succeeded or threw.
                    httpClient.shutdown();
                }
            }

            SdkLog.debug("HttpExecutor", "useLocalCertificate=" + isUseCertificate);
            SdkLog.debug("HttpExecutor", "retryNoCertificate=" + isNeedRetryNoCertificate);
        } while(!isUseCertificate && !isNeedRetryNoCertificate);

        //解析Http响应的Json数据，并判断是否APN为Wap的方式
        boolean isContentFormatOk = true;
        // If the content parses as JSON, the flag turns false and the WAP check is skipped. Empty
        // content, a failure code or non-JSON text leaves it true.
        if(errorCode == 0 && !TextUtils.isEmpty(httpContent)) {
            try {
                @SuppressWarnings("unused")
                JSONObject jObject = new JSONObject(httpContent);
                isContentFormatOk = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In those cases a WAP access point overrides the result with HTTP_APN_WAP_TIPS, even when
        // the request itself succeeded with non-JSON content.
        if(isContentFormatOk && ParamUtils.isWapApn(context)) {
            errorCode = HTTP_APN_WAP_TIPS;
            errorMsg = ResourceText.getText(ResourceKeys.http_apn_wap_tips);
        }

        SdkLog.debug("HttpExecutor", "execute()  --> errorCode = " + errorCode + ",  errorMsg = " + errorMsg + ", content = " + httpContent);

        //结果返回
        return JsonUtil.buildResultString(errorCode, errorMsg, httpContent);
    }

    /**
     * 构建HTTP表单的文字类数据,二进制数据
     *
     * @param formDatas 表单数据
     * @return HTTP数据实体
     */
    private static byte[] buildMultipartBody(ArrayList<NameValuePair> formDatas) {

        // Writes one text part per pair: the delimiter line, a content-disposition header, a blank
        // line, then the value. Pairs that are null or have an empty name are skipped. For ("a",
        // "1") the part is "--7cd4a6d158c\r\ncontent-disposition: form-data;
        // name=\"a\"\r\n\r\n1\r\n", and a null value is written as "null". The method returns null
        // for a null or empty list and an empty array when every pair is skipped. No closing
        // delimiter is written here; buildFileBody writes it.
        byte[] entityBytes = null;
        if(formDatas != null && !formDatas.isEmpty()) {
            ByteArrayBuffer entityBuffer = new ByteArrayBuffer(0);
            for(NameValuePair formData : formDatas) {
                if(formData == null) {
                    continue;
                }

                String textName = formData.getName();
                if(TextUtils.isEmpty(textName)) {
                    continue;
                }

                StringBuilder textBodyBuilder = new StringBuilder(0);
                textBodyBuilder.append(BOUNDARY_PREFIX).append("\r\n");
                textBodyBuilder.append("content-disposition: form-data; ");
                textBodyBuilder.append("name=\"").append(textName).append("\"").append("\r\n").append("\r\n");
                textBodyBuilder.append(formData.getValue()).append("\r\n");

                // getBytes() uses the platform default charset.
                byte[] textBodyBytes = textBodyBuilder.toString().getBytes();
                if(textBodyBytes != null) {
                    entityBuffer.append(textBodyBytes, 0, textBodyBytes.length);
                }
            }

            entityBytes = entityBuffer.toByteArray();
        }

        return entityBytes;
    }

    /**
     * GET方式请求Http服务(默认实现)
     *
     * @param url 请求地址
     * @return 处理结果
     */
    public final String get(String url) {
        // Uses the default parser and no reskey, so decryption of the response follows the URL
        // rule in execute.
        return doGet(url, new DefaultResponseParser(), null);
    }

    /**
     * GET方式请求Http服务
     *
     * @param url 请求地址
     * @param responseParser 服务器响应结果解析器
     * @return 处理结果
     */
    final String doGet(final String url, final ResponseParser responseParser,String reskey) {

        HttpGet httpRequest = null;

        try {
            // If encoding fails, httpRequest stays null and execute reports HTTP_ILLEGAL_ARGS.
            httpRequest = new HttpGet(HttpHelper.urlEncode(url));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return execute(httpRequest, responseParser,reskey);
    }

    /**
     * POST方式请求Http服务
     *
     * @param url 请求地址
     * @param formDatas 表单数据
     * @param reskey 响应内容的解密密钥
     * @return 处理结果
     */
    public final String postForm(final String url, final List<NameValuePair> formDatas,String reskey) {

        UrlEncodedFormEntity formEntity = null;
        try {
            // If building the entity throws, formEntity stays null and doPost sends the POST
            // without a body. execute then gives it the form-urlencoded Content-Type.
            formEntity = new UrlEncodedFormEntity(formDatas, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postEntityWithKey(url, formEntity,reskey);
    }

    /**
     * POST方式设置二进制数据并请求Http服务
     *
     * @param url 请求地址
     * @param entity HTTP数据实体
     * @return 处理结果
     */
    public final String postEntity(final String url, final HttpEntity entity) {
        // An empty reskey makes execute use the URL rule instead of a key.
        return postEntityWithKey(url, entity,"");
    }

    public final String postEntityWithKey(final String url, final HttpEntity entity,String reskey) {
        return doPost(url, entity,new DefaultResponseParser(),reskey);
    }

    public final String downloadToFile(String url, String savePath) {
        // FileResponseParser receives this executor and the target path, and the result string
        // still comes from execute.
        return doGet(url, new FileResponseParser(this, savePath),null);
    }

    public final String getWithKey(String url,String reskey) {
        return doGet(url, new DefaultResponseParser(),reskey);
    }

    /**
     * POST方式请求Http服务
     *
     * @param url 请求地址
     * @param formDatas 表单数据
     * @param fileData 上传文件
     * @return 处理结果
     */
    public final String postMultipart(final String url, final ArrayList<NameValuePair> formDatas, final FilePart fileData) {

        HttpPost httpRequest = null;
        try {
            httpRequest = new HttpPost(HttpHelper.urlEncode(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without fileData, neither a body nor the multipart header is set. formDatas is then
        // ignored, and execute sends an empty POST with the form-urlencoded Content-Type.
        if(httpRequest != null && fileData != null) {
            //设定Content-Type
            httpRequest.setHeader("Content-Type", "multipart/form-data; boundary=7cd4a6d158c");

            try {
                ByteArrayBuffer entityBuffer = new ByteArrayBuffer(0);
                // Text parts come first, then the file part, which also carries the closing
                // delimiter.
                byte[] textBodyBytes = buildMultipartBody(formDatas);
                if(textBodyBytes != null) {
                    entityBuffer.append(textBodyBytes, 0, textBodyBytes.length);
                }

                byte[] fileBodyBytes = buildFileBody(fileData);
                if(fileBodyBytes != null) {
                    entityBuffer.append(fileBodyBytes, 0, fileBodyBytes.length);
                }

                byte[] entityBytes = entityBuffer.toByteArray();
                if(entityBytes != null && entityBytes.length > 0) {
                    ByteArrayEntity byteArrayEntity = new ByteArrayEntity(entityBytes);
                    httpRequest.setEntity(byteArrayEntity);
                }

            } catch(Exception e) {
                e.printStackTrace();
                // A validation error from buildFileBody lands here. Dropping the request makes
                // execute report HTTP_ILLEGAL_ARGS instead of sending a partial body.
                httpRequest = null;
            }
        }

        return execute(httpRequest, new DefaultResponseParser(),null);
    }

    /**
     * 构建HTTP表单的文件类数据,二进制数据
     *
     * @param formData 表单数据
     * @return HTTP数据实体
     */
    private static byte[] buildFileBody(FilePart formData) {

        // Throws IllegalArgumentException unless the path is an existing regular file and
        // uploadKey and fileType are set. It then writes one file part: the delimiter,
        // Content-Disposition with the field name and the file's base name, Content-Type, the raw
        // file bytes, CRLFCRLF and the closing "--7cd4a6d158c--". If reading the file yields null,
        // the part goes out without content or the trailing CRLFs.
        byte[] entityBytes = null;
        if(formData != null) {
            File uploadFile = new File(formData.filePath);
            if(!uploadFile.exists() || !uploadFile.isFile()) {
                throw new IllegalArgumentException("the 'Upload File' is not found");
            }

            String uploadKey = formData.uploadKey;
            if(TextUtils.isEmpty(uploadKey)) {
                throw new IllegalArgumentException("the 'Upload Key' is undefined");
            }

            String uploadFileType = formData.fileType;
            if(TextUtils.isEmpty(uploadFileType)) {
                throw new IllegalArgumentException("the 'file type' is undefined");
            }
            StringBuilder fileBodyBuilder = new StringBuilder(0);
            fileBodyBuilder.append(BOUNDARY_PREFIX).append("\r\n");

            fileBodyBuilder.append("Content-Disposition: form-data; ");
            fileBodyBuilder.append("name=\"").append(uploadKey).append("\"; ");
            fileBodyBuilder.append("filename=\"").append(uploadFile.getName()).append("\"").append("\r\n");

            fileBodyBuilder.append("Content-Type: ").append(uploadFileType).append("\r\n").append("\r\n");
            byte[] fileBodyBytes = fileBodyBuilder.toString().getBytes();

            ByteArrayBuffer fileBuf = new ByteArrayBuffer(0);
            if(fileBodyBytes != null) {
                fileBuf.append(fileBodyBytes, 0, fileBodyBytes.length);
            }
            byte[] fileBytes = HttpHelper.readStreamBytes(ParamUtils.openFileStream(formData.filePath));
            if(fileBytes != null) {
                fileBuf.append(fileBytes, 0, fileBytes.length);
                byte[] followSymbolBytes = FOLLOW_SYMBOL.getBytes();
                fileBuf.append(followSymbolBytes, 0, followSymbolBytes.length);
            }

            byte[] endSymbolBytes = (BOUNDARY_PREFIX + BOUNDARY_END_SYMBOL).getBytes();
            fileBuf.append(endSymbolBytes, 0, endSymbolBytes.length);

            entityBytes = fileBuf.toByteArray();
        }

        return entityBytes;
    }
    
}
