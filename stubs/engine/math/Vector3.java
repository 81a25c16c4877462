// Stand-in for the engine's 3D vector (a point that the camera unprojects in place).
package math;

public class Vector3 {

    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
