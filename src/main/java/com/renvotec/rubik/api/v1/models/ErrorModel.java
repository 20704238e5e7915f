/*
 * Holds an error code and message; ERRORS supplies the fixed local errors beside the server's own.
 */
package com.renvotec.rubik.api.v1.models;

/**
 * Error body of the server. Local errors have codes below 0.
 */
public class ErrorModel {

    /**
     * The order matters: ApiJob.postError picks ERRORS[1] by index when the error body is null.
     */
    public static final ErrorModel[] ERRORS = {
            new ErrorModel(-1, "request cancelled"),
            new ErrorModel(-2, "unreadable error body")
    };

    private int code;
    private String message;

    public ErrorModel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
