package obvovik.sim;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * A passive red fruit lying on the ground, to be picked up (detached) by an agent.
 */
public class CherryAgent extends SimpleAgent {

    public CherryAgent(Vector3d __position, String __name, float __radius) {
        super(__position, __name, __radius, 2 * __radius, new Color3f(0.9f, 0.1f, 0.1f));
    }
}
