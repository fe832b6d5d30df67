package obvovik.sim;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * A thin wall centred at its position, lying along x until turned by rotate90.
 */
public class Wall extends Box {

    public static final float THICKNESS = 0.2f;

    public Wall(Vector3d __position, float __length, float __height, EnvironmentDescription __environment) {
        super(__position, new Vector3f(__length, __height, THICKNESS), __environment);
    }

    /** Turns the wall by the given number of quarter turns about the vertical axis. */
    public void rotate90(int quarterTurns) {
        if (quarterTurns % 2 != 0) {
            float x = size.x;
            size.x = size.z;
            size.z = x;
        }
    }
}
