/*
 * Creates sensor belts and lamps and attaches them to an agent, returning them so the caller can
 * read or switch them.
 */
package obvovik.sim;

/**
 * Fits sensors and actuators to agents.
 */
public class RobotFactory {

    public static RangeSensorBelt addSonarBeltSensor(Agent agent, int numSensors) {
        RangeSensorBelt belt = new RangeSensorBelt(agent, numSensors);
        // Agent.step updates every registered belt before running the behaviour.
        agent.sensors.add(belt);
        return belt;
    }

    public static LampActuator addLamp(Agent agent) {
        // Replaces any lamp fitted earlier.
        agent.lamp = new LampActuator();
        return agent.lamp;
    }
}
