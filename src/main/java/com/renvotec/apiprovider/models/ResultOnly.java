/*
 * Maps replies that carry only a Result number; a missing key leaves it at 0.
 */
package com.renvotec.apiprovider.models;

import java.io.Serializable;

public class ResultOnly implements Serializable {
    int Result;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }
}
