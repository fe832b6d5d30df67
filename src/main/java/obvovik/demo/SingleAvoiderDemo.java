/*
 * Sets up a 12-unit world with four walls of length 10 placed 5 units from the centre, three boxes
 * and one robot, and gives the robot a reactive rule that runs on each step. The robot reads three
 * front sonar quadrants. When the front reading is under 0.7 or a collision is flagged, it stops
 * and spins to one side, and the turn field holds that side until the front clears. Otherwise it
 * drives at 0.5 and steers gently away from the closer side. The lamp shows the near state.
 */
package obvovik.demo;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import obvovik.sim.Agent;
import obvovik.sim.Box;
import obvovik.sim.LampActuator;
import obvovik.sim.RangeSensorBelt;
import obvovik.sim.RobotFactory;
import obvovik.sim.Wall;

/**
 * A walled room with a few boxes and one robot that drives forward and turns away from what its
 * front sonars see, its lamp on while something is near.
 */
public class SingleAvoiderDemo extends Demo {

    public class AvoiderRobot extends Agent {
        RangeSensorBelt sonars;
        LampActuator lamp;
        /** the side turned to since the obstacle came near (-1 right, 1 left), 0 while the front is clear */
        double turn = 0;

        public AvoiderRobot(Vector3d position, String name) {
            super(position, name);
            sonars = RobotFactory.addSonarBeltSensor(this, 12);
            lamp = RobotFactory.addLamp(this);
        }

        public void initBehavior() {
            setTranslationalVelocity(0.5);
        }

        public void performBehavior() {
            double left = sonars.getFrontLeftQuadrantMeasurement();
            double right = sonars.getFrontRightQuadrantMeasurement();
            boolean near = sonars.getFrontQuadrantMeasurement() < 0.7 || collisionDetected();
            lamp.setOn(near);
            if (near) {
                setTranslationalVelocity(0);
                if (turn == 0) {
                    // The side is picked once per obstacle: left 0.4 and right 0.9 give -1.
                    // Keeping it until the front clears stops the spin from reversing as the
                    // readings shift while the robot turns.
                    turn = left < right ? -1 : 1;
                }
                setRotationalVelocity(turn);
            } else {
                turn = 0;
                setTranslationalVelocity(0.5);
                // Both readings are capped at 1.5, so open space on both sides counts as equal:
                // left 3 and right 2 both become 1.5 and the rotation is 0, while left 1 and right
                // 2 give -0.3.
                setRotationalVelocity(Math.min(left, 1.5) < Math.min(right, 1.5) ? -0.3 : Math.min(left, 1.5) > Math.min(right, 1.5) ? 0.3 : 0);
            }
        }
    }

    public SingleAvoiderDemo() {
        setWorldSize(12);
        Wall north = new Wall(new Vector3d(5, 0, 0), 10, 1, this);
        // Only the pair at x = ±5 gets a quarter turn, unlike the pair at z = ±5, so the four
        // walls close the room on all sides.
        north.rotate90(1);
        add(north);
        Wall south = new Wall(new Vector3d(-5, 0, 0), 10, 1, this);
        south.rotate90(1);
        add(south);
        add(new Wall(new Vector3d(0, 0, 5), 10, 1, this));
        add(new Wall(new Vector3d(0, 0, -5), 10, 1, this));
        add(new Box(new Vector3d(2, 0, 2), new Vector3f(1, 1, 1), this));
        add(new Box(new Vector3d(-2, 0, -1), new Vector3f(1.5f, 1, 0.5f), this));
        add(new Box(new Vector3d(1, 0, -3), new Vector3f(0.5f, 1, 1.5f), this));
        add(new AvoiderRobot(new Vector3d(-3, 0, 3), "avoider"));
    }
}
