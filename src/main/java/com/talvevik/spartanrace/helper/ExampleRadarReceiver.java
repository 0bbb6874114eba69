/*
 * Declares an empty class with no fields or methods.
 */
package com.talvevik.spartanrace.helper;

public class ExampleRadarReceiver {

}
