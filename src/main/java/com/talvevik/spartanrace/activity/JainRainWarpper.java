/*
 * Declares a login entry point that takes an email and a password.
 */
package com.talvevik.spartanrace.activity;

public class JainRainWarpper {

    public void login(final String email,final String password){
    }
}
