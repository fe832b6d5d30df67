package obvovik.sim;

import java.util.Arrays;

/**
 * Sonars spread evenly around an agent's body, sensor 0 facing forward, the others following
 * counter-clockwise seen from above. A measurement is the distance from the body to the nearest
 * wall, box or other agent along the sensor's ray, or positive infinity when nothing is within
 * range. Measurements are taken at each step before the agent's behaviour runs.
 */
public class RangeSensorBelt {

    public static final double RANGE = 1.5;

    private Agent agent;
    private double[] angles;
    private double[] measurements;

    public RangeSensorBelt(Agent __agent, int numSensors) {
        agent = __agent;
        angles = new double[numSensors];
        measurements = new double[numSensors];
        for (int i = 0; i < numSensors; i++) {
            angles[i] = Math.IEEEremainder(2 * Math.PI * i / numSensors, 2 * Math.PI);
        }
        clear();
    }

    void clear() {
        Arrays.fill(measurements, Double.POSITIVE_INFINITY);
    }

    void update(Simulator simulator) {
        for (int i = 0; i < angles.length; i++) {
            measurements[i] = simulator.sense(agent, agent.heading + angles[i], RANGE);
        }
    }

    public int getNumSensors() {
        return measurements.length;
    }

    public double getMeasurement(int index) {
        return measurements[index];
    }

    public boolean oneHasHit() {
        for (double m : measurements) {
            if (m != Double.POSITIVE_INFINITY) {
                return true;
            }
        }
        return false;
    }

    /** Shortest reading of the sensors facing between 45 degrees left and 45 degrees right. */
    public double getFrontQuadrantMeasurement() {
        return shortest(-Math.PI / 4, Math.PI / 4);
    }

    /** Shortest reading of the sensors facing between straight ahead and the left. */
    public double getFrontLeftQuadrantMeasurement() {
        return shortest(0, Math.PI / 2);
    }

    /** Shortest reading of the sensors facing between the right and straight ahead. */
    public double getFrontRightQuadrantMeasurement() {
        return shortest(-Math.PI / 2, 0);
    }

    private double shortest(double from, double to) {
        double shortest = Double.POSITIVE_INFINITY;
        for (int i = 0; i < angles.length; i++) {
            if (angles[i] >= from - 1e-9 && angles[i] <= to + 1e-9) {
                shortest = Math.min(shortest, measurements[i]);
            }
        }
        return shortest;
    }
}
