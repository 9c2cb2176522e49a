/*
 * Declares an empty public class that has no fields or methods.
 */
package com.lorneren.logic;

public class Placeholder {
}
