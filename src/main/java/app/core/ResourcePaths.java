/*
 * Holds resource folder names. xRoot is computed once when the class loads, so assigning root
 * later leaves xRoot as "res/x".
 */
package app.core;

public class ResourcePaths {

    public static String root = "res";
    public static String xRoot = root + "/x";
}
