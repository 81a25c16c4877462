// Stand-in for the engine's Android launcher configuration (the launcher sets nothing in it).
package app.base;

public class LauncherConfig {
}
