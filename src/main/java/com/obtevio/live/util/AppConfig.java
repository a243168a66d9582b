/*
 * Holds one mutable string in a public static field that starts as null.
 */
package com.obtevio.live.util;

public class AppConfig {
    public static String value;
}
