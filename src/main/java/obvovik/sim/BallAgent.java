package obvovik.sim;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * A passive ball. With physics it falls to the ground and is pushed by the agents that run into it.
 */
public class BallAgent extends SimpleAgent {

    public float mass;

    public BallAgent(Vector3d __position, String __name, Color3f __color, float __radius, float __mass) {
        super(__position, __name, __radius, 2 * __radius, __color);
        mass = __mass;
    }
}
