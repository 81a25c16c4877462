/*
 * Holds one shared, mutable default version number, starting at 1.
 */
package pack;

public class PackConfig {

    public static int defaultVersion = 1;
}
