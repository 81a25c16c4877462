// Stand-in for the engine's music type opened by FileStreams (type only).
package media;

public interface Writer {
}
