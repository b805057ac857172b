/*
 * Joins strings with the separator between each: {"a","b"} with "," gives "a,b".
 */
package org.cocos2dx.javascript;

public class Utils {
    public static String buildStringArrayToString(String[] strings, String separator) {
        return String.join(separator, strings);
    }
}
