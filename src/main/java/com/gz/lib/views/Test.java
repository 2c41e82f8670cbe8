/*
 * Declares an empty public class with no fields or methods.
 */
package com.gz.lib.views;

public class Test {
}
