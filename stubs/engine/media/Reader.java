// Stand-in for the engine's sound type opened by FileStreams (type only).
package media;

public interface Reader {
}
