package obvovik.sim;

import java.util.ArrayList;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * A robot: a disc that moves by its translational velocity (forward, m/s) and its rotational
 * velocity (rad/s, positive to the left). The simulator runs initBehavior() once at the start,
 * then at each step reads the sensors, runs performBehavior() and makes the move; a move that
 * would overlap a wall, a box or another agent is not made, and collisionDetected() tells so
 * until the next move.
 */
public abstract class Agent extends SimpleAgent {

    public static final double RADIUS = 0.3;
    public static final double HEIGHT = 0.5;

    ArrayList<RangeSensorBelt> sensors = new ArrayList<RangeSensorBelt>();
    public LampActuator lamp = null;
    Simulator simulator;

    private double translationalVelocity = 0;
    private double rotationalVelocity = 0;
    private int counter = 0;
    boolean collision = false;

    public Agent(Vector3d __position, String __name) {
        super(__position, __name, RADIUS, HEIGHT, new Color3f(0.2f, 0.4f, 0.9f));
    }

    public abstract void initBehavior();

    public abstract void performBehavior();

    public void setTranslationalVelocity(double velocity) {
        translationalVelocity = velocity;
    }

    public void setRotationalVelocity(double velocity) {
        rotationalVelocity = velocity;
    }

    public double getTranslationalVelocity() {
        return translationalVelocity;
    }

    public double getRotationalVelocity() {
        return rotationalVelocity;
    }

    /** Number of steps this agent has lived. */
    public int getCounter() {
        return counter;
    }

    public boolean collisionDetected() {
        return collision;
    }

    public boolean anOtherAgentIsVeryNear() {
        return getVeryNearAgent() != null;
    }

    /** The nearest other agent touching or almost touching this one, or null. */
    public SimpleAgent getVeryNearAgent() {
        return simulator == null ? null : simulator.veryNearAgent(this);
    }

    void step() {
        for (RangeSensorBelt belt : sensors) {
            belt.update(simulator);
        }
        performBehavior();
        simulator.move(this, translationalVelocity, rotationalVelocity);
        counter++;
    }

    void reset() {
        super.reset();
        translationalVelocity = rotationalVelocity = 0;
        counter = 0;
        collision = false;
        for (RangeSensorBelt belt : sensors) {
            belt.clear();
        }
        if (lamp != null) {
            lamp.setOn(false);
            lamp.setBlink(false);
        }
    }
}
