package com.renvotec.rubik.api.v1.models;

/**
 * Reply of user/login; no field of it is read.
 */
public class LoginModel {
}
