/*
 * Base class for HTTP clients that send requests to a server rooted at one base URI. Subclasses
 * call get, post, put or delete with a relative path; each call resolves the path against the base
 * URI, adds Basic authentication and per-request timeouts, and runs it on the shared Apache
 * HttpClient. Any status other than 200 becomes an exception before the caller's function sees the
 * body. The function receives the response body stream, and the response is closed after that
 * function returns or throws.
 */
package com.draritra.clotho.client;

import com.draritra.clotho.AuthenticationException;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.ProtocolException;
import com.draritra.clotho.UnavailableException;
import com.draritra.clotho.protocol.ExceptionSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;
import java.util.function.Function;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.AbstractHttpMessage;

public abstract class AbstractClient {

    public static final String REQUEST_ID = "X-Request-ID";
    private final URI fUri;
    private final String fUsername;
    private final String fPassword;
    private final CloseableHttpClient fHttpClient;
    /**
     * One hour in milliseconds (60*60*1000 = 3,600,000), used as the socket read timeout unless a
     * caller passes its own.
     */
    private static final int SO_TIMEOUT = 60*60*1000;
    /**
     * Five seconds, used as both the connect timeout and the connection-request timeout on every
     * request, and as the read timeout for connect().
     */
    private static final int CONNECT_TIMEOUT = 5000;

    public AbstractClient(CloseableHttpClient httpClient, URI uri, String username, String password) {
        Objects.requireNonNull(httpClient);
        Objects.requireNonNull(uri);
        URI uriWithSlash = uri;
        try {
            if (!uri.toString().endsWith("/")) {
                uriWithSlash = new URI(uri + "/");
            }
        } catch (URISyntaxException e) {
            // can't occur
            e.printStackTrace();
        }
        fUri = uriWithSlash;
        fUsername = username;
        fPassword = password;
        fHttpClient = httpClient;
    }

    /**
     * Issues a GET on /connect with the short five-second read timeout and ignores the body, so it
     * only checks reachability and credentials through the usual error mapping.
     */
    public void connect() {
        get("/connect", CONNECT_TIMEOUT, in -> null);
    }

    /**
     * Returns the exception rather than throwing it, so each caller chooses what to raise: the
     * callback path throws the returned ProtocolException for I/O errors but rethrows the original
     * exception for runtime errors.
     */
    protected RuntimeException closeAndGenerateException(CloseableHttpResponse response, Exception cause) {
        try {
            response.close();
        } catch (IOException e) {
            // do nothing
        }
        return new ProtocolException(cause);
    }

    protected <R> R get(String path, Function<InputStream, R> action) {
        return get(path, SO_TIMEOUT, action);
    }

    protected <R> R get(String path, int soTimeout, Function<InputStream, R> action) {
        URI uri = getUri(path);
        HttpGet httpGet = new HttpGet(uri);
        return http(httpGet, soTimeout, action);
    }

    /**
     * The response body is never read; the response is simply closed.
     */
    protected void delete(String path) {
        URI uri = getUri(path);
        HttpDelete httpDelete = new HttpDelete(uri);
        CloseableHttpResponse r = http(httpDelete, SO_TIMEOUT);
        try {
            r.close();
        } catch (IOException e) {
            closeAndGenerateException(r, e);
        }
    }

    protected void put(String path, HttpEntity entity) {
        URI uri = getUri(path);
        HttpPut httpPut = new HttpPut(uri);
        httpPut.setEntity(entity);
        http(httpPut, in -> null);
    }

    protected <R> R post(String path, String requestId, byte[] content, Function<InputStream, R> action) {
        return post(path, requestId, content, 0, content.length, action);
    }

    /**
     * The request id is sent as an X-Request-ID header after URL encoding, and only the slice
     * content[offset, offset+length) is sent as the body.
     */
    protected <R> R post(String path, String requestId, byte[] content, int offset, int length, Function<InputStream, R> action) {
        URI uri = getUri(path);
        HttpPost httpPost = new HttpPost(uri);
        if (requestId != null) {
            httpPost.addHeader(AbstractClient.REQUEST_ID, safeUrlEncode(requestId));
        }
        HttpEntity entity = new ByteArrayEntity(content, offset, length);
        httpPost.setEntity(entity);
        return http(httpPost, action);
    }

    protected <R> R post(String path, HttpEntity entity, Function<InputStream, R> action) {
        URI uri = getUri(path);
        HttpPost httpPost = new HttpPost(uri);
        httpPost.setEntity(entity);
        return http(httpPost, action);
    }

    protected void postAndConsume(String path, byte[] content) {
        post(path, null, content, in -> null);
    }

    protected void postAndConsume(String path, HttpEntity entity) {
        post(path, entity, in -> null);
    }

    protected <R> R http(HttpRequestBase request, Function<InputStream, R> action) {
        return http(request, SO_TIMEOUT, action);
    }

    /**
     * Errors from the status check happen inside the private http call, before this try block.
     * Only failures while reading or in the action are handled here: I/O errors are wrapped in
     * ProtocolException, and runtime errors propagate unchanged after the response is closed.
     */
    protected <R> R http(HttpRequestBase request, int soTimeout, Function<InputStream, R> action) {
        CloseableHttpResponse r = http(request, soTimeout);
        try {
            InputStream in = r.getEntity().getContent();
            R result = action.apply(in);
            in.close();
            r.close();
            return result;
        } catch (IOException e) {
            throw closeAndGenerateException(r, e);
        } catch (RuntimeException e) {
            closeAndGenerateException(r, e);
            throw e;
        }
    }

    /**
     * ConnectException is caught before IOException because it is a subclass. A refused connection
     * becomes UnavailableException, and any other I/O failure becomes ClothoException. In both
     * cases the request is reset first.
     */
    private CloseableHttpResponse http(HttpRequestBase request, int soTimeout) {
        addAuthentication(request);
        try {
            RequestConfig clientConfig = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setSocketTimeout(soTimeout)
                    .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                    .build();
            request.setConfig(clientConfig);
            CloseableHttpResponse response = getClient().execute(request);
            throwIfError(response);
            return response;
        } catch (ConnectException e) {
            request.reset();
            throw new UnavailableException("connection error", e);
        } catch (IOException e) {
            request.reset();
            throw new ClothoException(e);
        }
    }

    /**
     * No header is added when the username is null or empty. For example, user "u" and password
     * "p" give "u:p", which encodes to "Basic dTpw". getBytes uses the platform default charset.
     */
    protected void addAuthentication(AbstractHttpMessage message) {
        if (fUsername != null && !fUsername.isEmpty()) {
            String authString = fUsername + ":" + fPassword;
            byte[] authEncBytes = Base64.getEncoder().encode(authString.getBytes());
            String authStringEnc = new String(authEncBytes);
            message.addHeader("Authorization", "Basic " + authStringEnc);
        }
    }

    private URI getUri(String path) {
        if (!fUri.toString().endsWith("/") && !path.startsWith("/")) {
            return fUri.resolve("/" + path);
        }
        return fUri.resolve(path);
    }

    public URI getUri() {
        return fUri;
    }

    /**
     * Only 200 counts as success, so statuses such as 201 or 204 also take the error path. A 401
     * becomes AuthenticationException. The content type must equal "application/json" exactly for
     * the body to be decoded as a serialized server exception, so a value with a charset parameter
     * falls through to the generic error.
     */
    private void throwIfError(CloseableHttpResponse response) throws IOException {
        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
            return;
        }
        if (HttpStatus.SC_UNAUTHORIZED == response.getStatusLine().getStatusCode()) {
            AuthenticationException e = new AuthenticationException("The username or password is incorrect.");
            response.close();
            throw e;
        }
        if ("application/json".equals(getContentType(response))) {
            RuntimeException e;
            try {
                e = ExceptionSerializer.deserialize(response.getEntity().getContent());
            } finally {
                response.close();
            }
            throw e;
        } else {
            throwGenericError(response);
        }
    }

    /**
     * The message holds the status code, the reason phrase and the base URI, followed by the body
     * lines joined with no separator. The HttpResponseException is attached as the cause.
     */
    private void throwGenericError(CloseableHttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        HttpResponseException cause = new HttpResponseException(
                status.getStatusCode(),
                status.getReasonPhrase());
        StringBuilder message = new StringBuilder();
        message.append(
                String.format("HTTP Status %d - %s (%s)\n",
                        status.getStatusCode(),
                        status.getReasonPhrase(),
                        fUri.toString()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        reader.lines().forEach(line -> message.append(line));
        reader.close();
        response.close();
        throw new ClothoException(message.toString(), cause);
    }

    private String getContentType(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Type");
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    protected CloseableHttpClient getClient() {
        return fHttpClient;
    }

    /**
     * URLEncoder applies form encoding, so a space becomes "+", and then encoded slashes are
     * restored. For example, "a b/c" becomes "a+b/c".
     */
    protected String safeUrlEncode(String urlFragment) {
        try {
            return URLEncoder.encode(urlFragment, StandardCharsets.UTF_8.name())
                    .replaceAll("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
