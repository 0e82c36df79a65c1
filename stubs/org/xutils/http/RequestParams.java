// A small stand-in for the xUtils3 library's request parameters, written from this project's callers.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The url, form parameters (in the order added; a null value is left out), headers and an
 * optional raw body of one POST request.
 */
public class RequestParams {

    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String bodyContent;
    private String bodyContentType;

    public RequestParams() {
        this(null);
    }

    public RequestParams(String url) {
        this.url = url;
    }

    public void addBodyParameter(String name, String value) {
        if (value != null) {
            params.add(new String[]{name, value});
        }
    }

    /**
     * Adds the value as text.
     */
    public void addParameter(String name, Object value) {
        if (value != null) {
            addBodyParameter(name, value.toString());
        }
    }

    /**
     * Removes every parameter with this name.
     */
    public void removeParameter(String name) {
        params.removeIf(p -> p[0].equals(name));
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Sent as the whole body instead of the form parameters.
     */
    public void setBodyContent(String content) {
        bodyContent = content;
    }

    public void setBodyContentType(String contentType) {
        bodyContentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The raw body if one was set, otherwise the parameters form-encoded in UTF-8.
     */
    public String getBody() throws UnsupportedEncodingException {
        if (bodyContent != null) {
            return bodyContent;
        }
        StringBuilder body = new StringBuilder();
        for (String[] p : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return body.toString();
    }

    public String getBodyContentType() {
        return bodyContent != null ? bodyContentType : "application/x-www-form-urlencoded";
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.valueOf(url)).append(" {");
        for (int i = 0; i < params.size(); i++) {
            text.append(i > 0 ? ", " : "").append(params.get(i)[0]).append('=').append(params.get(i)[1]);
        }
        return text.append('}').toString();
    }
}
