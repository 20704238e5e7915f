package com.renvotec.rubik.api.v1.models;

/**
 * Reply of the calls whose body nobody reads.
 */
public class ResultModel {
}
