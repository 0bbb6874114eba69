package com.talvevik.spartanrace.usercontrol;

public class NoUserException extends Exception {
    public NoUserException() {
        super("No user found");
    }
}
