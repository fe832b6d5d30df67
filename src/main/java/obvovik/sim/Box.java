package obvovik.sim;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * A box standing on the ground, centred at its position on the x-z plane, of the given size
 * (x, height, z), in the environment's box colour.
 */
public class Box {

    public Vector3d position;
    public Vector3f size;
    public Color3f color;

    public Box(Vector3d __position, Vector3f __size, EnvironmentDescription __environment) {
        position = new Vector3d(__position);
        size = new Vector3f(__size);
        color = new Color3f(__environment.boxColor);
    }

    /** Distance from (x, z) to the box's footprint, 0 inside it. */
    double distanceTo(double x, double z) {
        double dx = Math.max(0, Math.abs(x - position.x) - size.x / 2);
        double dz = Math.max(0, Math.abs(z - position.z) - size.z / 2);
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Distance along a ray from (x, z) in direction (dx, dz) to the footprint, infinity if missed. */
    double rayDistance(double x, double z, double dx, double dz) {
        double near = 0, far = Double.POSITIVE_INFINITY;
        double[][] slabs = { { x, dx, position.x, size.x / 2 }, { z, dz, position.z, size.z / 2 } };
        for (double[] s : slabs) {
            if (Math.abs(s[1]) < 1e-12) {
                if (Math.abs(s[0] - s[2]) > s[3]) {
                    return Double.POSITIVE_INFINITY;
                }
            } else {
                double t1 = (s[2] - s[3] - s[0]) / s[1], t2 = (s[2] + s[3] - s[0]) / s[1];
                near = Math.max(near, Math.min(t1, t2));
                far = Math.min(far, Math.max(t1, t2));
            }
        }
        return near <= far ? near : Double.POSITIVE_INFINITY;
    }
}
