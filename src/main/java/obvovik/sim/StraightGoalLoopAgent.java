package obvovik.sim;

import javax.vecmath.Vector3d;

/**
 * An agent that drives from its start to its goal and back, over and over. After a blocked move
 * it steps aside to its right, then aims at its end again, so that two such agents meeting head
 * on pass each other.
 */
public class StraightGoalLoopAgent extends StraightGoalAgent {

    private Vector3d start;
    private Vector3d target;

    public StraightGoalLoopAgent(Vector3d __start, Vector3d __goal, String __name) {
        super(__start, __goal, __name);
        start = new Vector3d(__start);
    }

    public void initBehavior() {
        target = goal;
    }

    public void performBehavior() {
        if (collisionDetected()) {
            setRotationalVelocity(-Math.PI / 2 / Simulator.DT);
            setTranslationalVelocity(speed);
        } else if (driveTowards(target) < 1e-9) {
            target = target == goal ? start : goal;
            driveTowards(target);
        }
    }
}
