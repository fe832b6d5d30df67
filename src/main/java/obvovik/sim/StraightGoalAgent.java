package obvovik.sim;

import javax.vecmath.Vector3d;

/**
 * An agent that drives straight from its start to its goal, at the given speed, and stops there,
 * or for good at its first contact with anything.
 */
public class StraightGoalAgent extends Agent {

    public static final double DEFAULT_SPEED = 0.5;

    protected Vector3d goal;
    protected double speed;
    private boolean stopped;

    public StraightGoalAgent(Vector3d __start, Vector3d __goal, String __name) {
        this(__start, __goal, __name, DEFAULT_SPEED);
    }

    public StraightGoalAgent(Vector3d __start, Vector3d __goal, String __name, double __speed) {
        super(__start, __name);
        goal = new Vector3d(__goal);
        speed = __speed;
        setStartHeading(Math.atan2(-(goal.z - __start.z), goal.x - __start.x));
    }

    public void initBehavior() {
        stopped = false;
    }

    public void performBehavior() {
        if (collisionDetected()) {
            stopped = true;
        }
        if (stopped) {
            setTranslationalVelocity(0);
            setRotationalVelocity(0);
        } else {
            driveTowards(goal);
        }
    }

    /** Turns to face the target and drives to it, reaching it exactly; returns the distance left. */
    protected double driveTowards(Vector3d target) {
        double dx = target.x - position.x, dz = target.z - position.z;
        double distance = Math.hypot(dx, dz);
        double turn = distance < 1e-9 ? 0 : Math.IEEEremainder(Math.atan2(-dz, dx) - heading, 2 * Math.PI);
        setRotationalVelocity(turn / Simulator.DT);
        setTranslationalVelocity(Math.min(speed, distance / Simulator.DT));
        return distance;
    }
}
