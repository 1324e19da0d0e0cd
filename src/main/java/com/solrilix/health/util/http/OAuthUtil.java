/*
 * Declares an empty class with no fields or methods.
 */
package com.solrilix.health.util.http;

public class OAuthUtil {
}
