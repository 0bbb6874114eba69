/*
 * Declares LocationUtil with no fields or methods.
 */
package com.talvevik.spartanrace.utils;

public class LocationUtil {
}
