/*
 * Empty utility class with no fields or methods.
 */
package com.jf.my7y7.utils;

public class TimeUtil {
}
