/*
 * Maps a failed call's JSON error body: a Result number, an ErrorInfo under the key Error and an
 * ErrorMoreInfo under MoreInfo. Gson matches each of these by field name.
 */
package com.renvotec.apiprovider.models;

import java.io.Serializable;

public class Error implements Serializable {
    private ErrorMoreInfo MoreInfo;
    private ErrorInfo Error;
    private int Result;

    public ErrorMoreInfo getMoreInfo() {
        return MoreInfo;
    }

    public void setMoreInfo(ErrorMoreInfo moreInfo) {
        MoreInfo = moreInfo;
    }

    public ErrorInfo getError() {
        return Error;
    }

    public void setError(ErrorInfo error) {
        Error = error;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }
}
