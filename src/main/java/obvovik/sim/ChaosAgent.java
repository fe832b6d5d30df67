package obvovik.sim;

import javax.vecmath.Vector3d;

/**
 * An agent that wanders at random: a new random turn rate every two seconds, and a sharp turn
 * after each contact.
 */
public class ChaosAgent extends Agent {

    public ChaosAgent(Vector3d __position, String __name) {
        super(__position, __name);
    }

    public void initBehavior() {
        setTranslationalVelocity(0.5);
    }

    public void performBehavior() {
        if (collisionDetected()) {
            setRotationalVelocity((Math.random() < 0.5 ? -1 : 1) * (0.5 + Math.random() / 2) * Math.PI / Simulator.DT);
        } else if (getCounter() % 20 == 0) {
            setRotationalVelocity(Math.random() * 2 - 1);
        } else if (Math.abs(getRotationalVelocity()) > 1) {
            setRotationalVelocity(0);
        }
    }
}
