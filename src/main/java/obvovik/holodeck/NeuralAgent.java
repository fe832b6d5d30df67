package obvovik.holodeck;

import java.util.ArrayList;

import javax.vecmath.Vector3d;

import obvovik.sim.Agent;
import obvovik.sim.LampActuator;
import obvovik.sim.RangeSensorBelt;
import obvovik.sim.RobotFactory;

/**
 * 
 * Neural Agent is a Obvovik agent that implements a robot controller based on an evolved artificial neural network
 *
 */
public class NeuralAgent extends Agent  {
	
	/**
	 * The belt holds 12 sonars. Their readings, in belt order, are the first controller inputs.
	 */
	RangeSensorBelt sonars;
	LampActuator    lamp;

	ArrayList<Double> inputControllerValuesList;
	
	Vector3d   startPosition;
	Vector3d   goal;
	Vector3d   currentPosition;
	/**
	 * Counts simulation steps spent in collision, not distinct impacts. Only resetCollisionCount
	 * sets it back to zero.
	 */
	int        numOfCollisions;
	double     d;

	private Evaluator_Environment parent;
	
	/**
	 * Constructor for the NeuralAgent class
	 * @param __position - Starting position for the agent
	 * @param __goal - Position of the goal
	 * @param __name - A name for the agent
	 * @param __parent - A reference to the parent environment (this is needed to call the fitness functions etc.)
	 */
	public NeuralAgent(Vector3d __position, Vector3d __goal, String __name, Evaluator_Environment __parent) {
		super(__position , __name);
		
		this.parent     = __parent;

		inputControllerValuesList = new ArrayList<Double>();
		
		// Initialise other variables
		startPosition   = new Vector3d(__position);
		goal            = new Vector3d(__goal);
		currentPosition = new Vector3d();
		d               = 0;
		numOfCollisions = 0;
		
		// Add sensor(s) and actuator(s) - the belt of ranged sensors (12 individual sensors are added)
        sonars = RobotFactory.addSonarBeltSensor(this, 12 );
        lamp   = RobotFactory.addLamp(this);
	}
	
	public void initBehavior() {
		// Do nothing - behaviour is driven by the phenome in performBehavior()
	}

	/**
	 * Only the shared fitness and run flag are cleared here. The collision count and the stored
	 * distance keep their values until resetCollisionCount or the next performBehavior.
	 */
	public void resetEvaluation() {
		moveToStartPosition(); 
		this.parent.fitness     = 0;
		this.parent.isRunnable = true;
	}
	
	public int getCollisionCount() {
		return this.numOfCollisions;
	}
	
	public void resetCollisionCount() {
		this.numOfCollisions = 0;
	}
	
	public double getDistanceToGoal() {
		return d;
	}
	
	public void performBehavior() {
		lamp.setBlink(false);
		lamp.setOn(false);
		// The lamp blinks when any sonar sees something. It stays on steadily when a front
		// quadrant reads under 1.0, or when a collision happens without any sonar hit.
		if (sonars.oneHasHit()) {
			lamp.setBlink(true);

			double left = sonars.getFrontLeftQuadrantMeasurement();		
			double right = sonars.getFrontRightQuadrantMeasurement();		
			double front = sonars.getFrontQuadrantMeasurement();
			if (front < 1.0 || left < 1.0 || right < 1.0) {
				lamp.setBlink(false);
				lamp.setOn(true);
			}
		} else if (collisionDetected()) {
			lamp.setOn(true);
		}
		
		if (collisionDetected()) {
			this.numOfCollisions++;
		}
		
        double[] inputValue = new double[ sonars.getNumSensors() ];
        for ( int i = 0 ; i < sonars.getNumSensors() ;i++ )  {
        	inputValue[i] = sonars.getMeasurement( i );

        	// Sonar sensors record INF if there are NO obstacles in range - clamp to 1.5.
        	if (inputValue[i] == Double.POSITIVE_INFINITY)
        		inputValue[i] = 1.5;
        	
        	// Add a small amount of noise to the sensor reading
        	if (Math.random() > 0.5) {
        		// Each reading has about a 0.5% chance of rising and a 0.5% chance of falling, in
        		// both cases by less than 0.01.
        		if (Math.random() < 0.01)
        			inputValue[i] += Math.random() / 100;
        	} else {
        		if (Math.random() < 0.01)
        			inputValue[i] -= Math.random() / 100;
        	}
        }

		getCoords(currentPosition);
		// Distance is measured on the ground plane only, so height (y) is ignored.
		d = Math.sqrt(Math.pow(currentPosition.x-goal.x,2) + Math.pow(currentPosition.z-goal.z,2));
		
		this.inputControllerValuesList.clear();
		for ( int i = 0 ; i < sonars.getNumSensors() ;i++ )  {
			this.inputControllerValuesList.add(new Double(inputValue[i]));
		}
		// The goal distance goes last, so the phenome gets 13 inputs: 12 sonars, then distance.
		// This order must stay fixed.
		this.inputControllerValuesList.add(new Double(d));
		
		this.parent.phenome.step(this.inputControllerValuesList);
		
       	// Output neuron 0 drives forward speed and output neuron 1 drives turn rate.
       	double speed = this.parent.phenome.getOutputNeuronAt(0).getOutputValue();
       	double angle = this.parent.phenome.getOutputNeuronAt(1).getOutputValue();
       	
		setTranslationalVelocity(speed);
		setRotationalVelocity(angle);
		
		double maxSensorValue = 0;    		
		for (int i=0; i!=sonars.getNumSensors(); i++) {
    		if (maxSensorValue < inputValue[i])
    			maxSensorValue = inputValue[i];
    	}
		
		// Ok - now define the fitness for this controller =======================
		
    	if (d < 0.5) {
    		// Stop the robot - it has found the goal!!
    		setTranslationalVelocity(0);
    		setRotationalVelocity(0);
    		// While within 0.5 of the goal, each step adds exactly 1.
    		this.parent.fitness += 1;
    		
    	} else {
    		// Here d is at least 0.5, so 1/d is at most 2. For example, speed 0.5, angle 0.2, max
    		// reading 1.5 and d 2 give 0.5*0.8*0.1*0.5 = 0.02.
    		if (! collisionDetected()) {
    			// No collision: reward speed, straight motion and clearance, scaled by the inverse distance to the goal
    			this.parent.fitness += speed*(1-Math.abs(angle))*(1.6-maxSensorValue)*(1/d);		

    		} else {
    			// The robot collided with an obstacle - no reward.
    			this.parent.fitness += 0;
    		}
    	}
	}
}
