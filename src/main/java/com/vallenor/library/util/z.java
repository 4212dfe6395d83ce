/*
 * Declares an empty final class with no fields or methods.
 */
package com.vallenor.library.util;

public final class z
{
}
