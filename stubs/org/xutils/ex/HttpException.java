// A small stand-in for the xUtils3 library's HTTP error, written from this project's callers.
package org.xutils.ex;

/**
 * An error with a numeric code: an HTTP status, or a code the project chooses.
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The code as text.
     */
    public String getErrorCode() {
        return String.valueOf(code);
    }
}
