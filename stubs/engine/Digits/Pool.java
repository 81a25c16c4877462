// Stand-in for the engine's object pool; the project uses only its Poolable contract.
package Digits;

public class Pool {

    /** An object that reset() returns to its fresh state before reuse. */
    public interface Poolable {

        void reset();
    }
}
