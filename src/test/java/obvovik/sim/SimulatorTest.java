/*
 * Exercises the simulator through Simbatch: each test builds a small world, steps it a fixed
 * number of times, then checks agent positions, collision and proximity flags, sonar readings,
 * step counters and reset behaviour. Agents are wrapped with one wall by room() and run by a
 * Simbatch built with false as its second argument. Driver's motion depends only on its two
 * constructor values: translational velocity is set in initBehavior and rotational velocity in
 * performBehavior. Tests share no state, since each constructs fresh agents and a fresh
 * environment.
 */
package obvovik.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.junit.Test;

import obvovik.gui.Simbatch;

public class SimulatorTest {

    /** An agent with a sonar belt that drives at a fixed speed and turn rate. */
    static class Driver extends Agent {
        /**
         * The field initializer runs after the Agent constructor, so this belt is attached to a
         * fully built agent; the tests read sensor 0 as facing +x and sensor 3 as facing -z.
         */
        RangeSensorBelt sonars = RobotFactory.addSonarBeltSensor(this, 12);
        double speed, turn;

        Driver(Vector3d position, double speed, double turn) {
            super(position, "driver");
            this.speed = speed;
            this.turn = turn;
        }

        public void initBehavior() {
            setTranslationalVelocity(speed);
        }

        public void performBehavior() {
            setRotationalVelocity(turn);
        }
    }

    /**
     * Agents are added after the wall; per the test comments the wall's face toward the origin
     * lies at x = 2.9.
     */
    private static EnvironmentDescription room(SimpleAgent... agents) {
        EnvironmentDescription environment = new EnvironmentDescription();
        Wall wall = new Wall(new Vector3d(3, 0, 0), 10, 1, environment);
        wall.rotate90(1);
        environment.add(wall);
        for (SimpleAgent agent : agents) {
            environment.add(agent);
        }
        return environment;
    }

    private static void run(Simbatch batch, int steps) {
        for (int i = 0; i < steps; i++) {
            batch.step();
        }
    }

    @Test
    public void anAgentDrivenAtAWallStopsThereWithACollision() {
        Driver driver = new Driver(new Vector3d(0, 0, 0), 1, 0);
        Simbatch batch = new Simbatch(room(driver), false);
        run(batch, 100);
        // the wall's face is at x = 2.9, the agent's radius 0.3
        assertTrue(driver.collisionDetected());
        // 2.9 minus the 0.3 radius gives 2.6; a tolerance of 0.1 allows stopping up to one step
        // short, since 1 m/s advances 0.1 per step (see the check after reset).
        assertEquals(2.6, driver.position.x, 0.1 + 1e-9);
        assertTrue(driver.position.x <= 2.6);
        // The counter keeps counting steps after the agent is stopped by the collision.
        assertEquals(100, driver.getCounter());
    }

    @Test
    public void sonarsReadTheDistanceToTheWallAndInfinityBeyondRange() {
        Driver near = new Driver(new Vector3d(1.7, 0, 0), 0, 0);
        Simbatch batch = new Simbatch(room(near), false);
        batch.step();
        // sensor 0 faces +x: from the body (1.7 + 0.3) to the wall's face at 2.9
        assertEquals(0.9, near.sonars.getMeasurement(0), 1e-6);
        assertEquals(0.9, near.sonars.getFrontQuadrantMeasurement(), 1e-6);
        // Sensor 6 points away from the wall, so nothing is in range.
        assertEquals(Double.POSITIVE_INFINITY, near.sonars.getMeasurement(6), 0);
        // sensor 3 faces left (-z): the wall is beside, not ahead
        assertEquals(Double.POSITIVE_INFINITY, near.sonars.getMeasurement(3), 0);
        assertTrue(near.sonars.oneHasHit());

        Driver far = new Driver(new Vector3d(0.5, 0, 0), 0, 0);
        batch = new Simbatch(room(far), false);
        batch.step();
        // From 0.5 the body edge is at 0.8, so the wall is 2.1 away: beyond sonar range, while 0.9
        // was within it.
        assertEquals(Double.POSITIVE_INFINITY, far.sonars.getMeasurement(0), 0);
        assertFalse(far.sonars.oneHasHit());
    }

    @Test
    public void aLoopAgentTurnsBackAtItsGoalAndAStraightAgentStopsThere() {
        StraightGoalLoopAgent loop = new StraightGoalLoopAgent(new Vector3d(-2, 0, -2), new Vector3d(-2, 0, 0), "loop");
        StraightGoalAgent straight = new StraightGoalAgent(new Vector3d(0, 0, -2), new Vector3d(0, 0, 0), "straight", 1.0);
        Simbatch batch = new Simbatch(room(loop, straight), false);
        // Tracks the loop agent's largest z so the turning point can be checked after the agent
        // has moved back.
        double farthest = -2;
        for (int i = 0; i < 60; i++) {
            batch.step();
            farthest = Math.max(farthest, loop.position.z);
        }
        // 2 m at 0.5 m/s: the goal after 40 steps, then back towards the start
        assertEquals(0, farthest, 1e-6);
        // 40 steps for 4 s implies 0.1 s per step; the remaining 20 steps at 0.05 m each take it 1
        // m back from 0 to -1.
        assertEquals(-1, loop.position.z, 1e-6);
        assertEquals(0, straight.position.z, 1e-6);
        assertFalse(loop.collisionDetected());
    }

    @Test
    public void loopAgentsMeetingHeadOnPassEachOther() {
        // Both agents share the line z = 0 and start facing each other; 4 m at 0.5 m/s needs 80 of
        // the 150 steps.
        StraightGoalLoopAgent east = new StraightGoalLoopAgent(new Vector3d(-2, 0, 0), new Vector3d(2, 0, 0), "east");
        StraightGoalLoopAgent west = new StraightGoalLoopAgent(new Vector3d(2, 0, 0), new Vector3d(-2, 0, 0), "west");
        Simbatch batch = new Simbatch(room(east, west), false);
        double eastmost = -2, westmost = 2;
        for (int i = 0; i < 150; i++) {
            batch.step();
            eastmost = Math.max(eastmost, east.position.x);
            westmost = Math.min(westmost, west.position.x);
        }
        // Reaching each far goal shows neither agent blocked the other.
        assertEquals(2, eastmost, 1e-6);
        assertEquals(-2, westmost, 1e-6);
    }

    @Test
    public void agentsBlockEachOtherAndResetRestoresTheWorld() {
        Driver driver = new Driver(new Vector3d(0, 0, 0), 1, 0);
        CherryAgent cherry = new CherryAgent(new Vector3d(1.5, 0, 0), "cherry", 0.2f);
        Simbatch batch = new Simbatch(room(driver, cherry), false);
        // Twenty steps of 0.1 would carry the driver to x = 2.0, past the cherry at 1.5, so it
        // must be stopped by the cherry.
        run(batch, 20);
        assertTrue(driver.collisionDetected());
        assertTrue(driver.anOtherAgentIsVeryNear());
        assertEquals(cherry, driver.getVeryNearAgent());

        // once detached, the cherry is neither hit nor sensed
        driver.getVeryNearAgent().detach();
        batch.step();
        assertFalse(driver.collisionDetected());
        assertTrue(driver.sonars.getMeasurement(0) > 0.8);
        assertFalse(driver.anOtherAgentIsVeryNear());

        // Reset is expected to restore start positions, zero counters and velocities, and reattach
        // detached agents.
        batch.reset();
        assertEquals(0, driver.position.x, 0);
        assertEquals(0, driver.getCounter());
        assertEquals(0, driver.getTranslationalVelocity(), 0);
        assertFalse(cherry.detached);
        batch.step();
        // initBehavior ran again after the reset
        assertEquals(0.1, driver.position.x, 1e-9);
        assertEquals(1.0, driver.sonars.getMeasurement(0), 1e-6);
    }

    @Test
    public void withPhysicsABallFallsAndIsPushedWithoutItStopsTheMover() {
        // The same scene runs with physics on and off; the expected outcomes are opposite.
        for (boolean physics : new boolean[] { true, false }) {
            Driver driver = new Driver(new Vector3d(0, 0, 0), 0.5, 0);
            BallAgent ball = new BallAgent(new Vector3d(1, 0, 0), "ball", new Color3f(1, 0, 0), 0.2f, 0.1f);
            // Starts 3 above the floor, so any drop shows gravity is applied.
            BallAgent falling = new BallAgent(new Vector3d(-2, 3, 0), "falling", new Color3f(0, 1, 0), 0.2f, 0.1f);
            EnvironmentDescription environment = room(driver, ball, falling);
            // The box sits at z = 3, off the driver's path along x.
            environment.add(new Box(new Vector3d(0, 0, 3), new Vector3f(1, 1, 1), environment));
            environment.setUsePhysics(physics);
            Simbatch batch = new Simbatch(environment, false);
            run(batch, 30);
            if (physics) {
                assertEquals(0, falling.position.y, 0);
                // With physics the driver pushes the ball past 1.5 and records no collision.
                assertTrue(ball.position.x > 1.5);
                assertFalse(driver.collisionDetected());
            } else {
                // Without physics nothing falls or is pushed, and the driver stops against the
                // ball.
                assertEquals(3, falling.position.y, 0);
                assertEquals(1, ball.position.x, 0);
                assertTrue(driver.collisionDetected());
            }
        }
    }
}
