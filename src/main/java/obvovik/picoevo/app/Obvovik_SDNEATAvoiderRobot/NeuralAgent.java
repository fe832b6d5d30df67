package obvovik.picoevo.app.Obvovik_SDNEATAvoiderRobot;

import java.util.ArrayList;

import javax.vecmath.Vector3d;

import obvovik.sim.Agent;
import obvovik.sim.LampActuator;
import obvovik.sim.RangeSensorBelt;
import obvovik.sim.RobotFactory;

public class NeuralAgent extends Agent {

  RangeSensorBelt sonars;
  LampActuator lamp;
  ArrayList<Double> inputControllerValuesList;

  /** start position of the robot */
  Vector3d startPosition;
  /** position of the goal for the robot to reach */
  Vector3d goal;
  /** current position of the robot */
  Vector3d currentPosition;

  /** counter of number of collisions */
  int numOfCollisions;

  /** distance to goal */
  double d;

  // the parent evaluator
  private Evaluator_Environment parent;


  public NeuralAgent(Vector3d pos, Vector3d givenGoal, String nm, Evaluator_Environment theParent) {
    super(pos,nm);

    // the parent
    this.parent = theParent;
    
    // control
    inputControllerValuesList = new ArrayList<Double>();
					
    // position
    startPosition = new Vector3d(pos);
    goal = new Vector3d(givenGoal);
    currentPosition = new Vector3d();

    this.d = 0;

    // set collision counter to 0
    numOfCollisions = 0;

    // Twelve sonars; with the goal distance appended in performBehavior, this makes the 13 network
    // inputs.
    sonars = RobotFactory.addSonarBeltSensor (this,12);
    lamp = RobotFactory.addLamp(this);
  }

  public void initBehavior() {
  }


  /**
   * Only the parent's fitness and runnable flag are reset here; the collision counter has its own
   * reset.
   */
  public void resetEvaluation() {
    // put the agent at its starting position
    moveToStartPosition();

    // reset the fitness of the parent
    this.parent.fitness = 0.0;

    // reset the runnable state of the parent
    this.parent.isRunnable = true;
  }


  /** Returns the current number of collisions. */
  public int getCollisionCount() {
    return this.numOfCollisions;
  }

  
  /** Resets to zero the collision counters. */
  public void resetCollisionCount () {
    this.numOfCollisions = 0;
  }

  public double getDistanceToGoal() {
    return this.d;
  }


  public void performBehavior() {

    lamp.setBlink(false);
    lamp.setOn(false);
    if (sonars.oneHasHit()) {
      lamp.setBlink(true);
      double left=sonars.getFrontLeftQuadrantMeasurement();
      double right=sonars.getFrontRightQuadrantMeasurement();
      double front=sonars.getFrontQuadrantMeasurement();
      if ((front<1)||(left<1)||(right<1)) {
        lamp.setBlink(false);lamp.setOn(true);
      }

    } else {
      if (collisionDetected()) lamp.setOn(true);
    }

    // Adds one on every step with a detected collision, not once per distinct collision.
    if (collisionDetected ()) {
      numOfCollisions++;
    }

    // read the sonars, capping infinite readings and adding a little noise
    double inputValue[] = new double[sonars.getNumSensors()];
    for (int i=0; i<sonars.getNumSensors();i++)  {
      inputValue[i]=sonars.getMeasurement(i);
      // A sonar with no hit reads infinity; capping it at 1.5 keeps the network inputs finite. In
      // the noise below, each reading has about a 1% chance (0.5×0.01 on each side) of shifting by
      // up to 0.01 either way.
      if (inputValue[i]==Double.POSITIVE_INFINITY) inputValue[i]=1.5;
      if (Math.random()>0.5) {
        if (Math.random()<0.01) {
          inputValue[i]+=Math.random()/100.0;
        }
      } else {
        if (Math.random()<0.01) {
          inputValue[i]-=Math.random()/100.0;
        }
      }
    }

    // compute the distance to the goal
    getCoords(currentPosition);
    // Distance in the x-z plane; height is ignored.
    d = Math.sqrt(Math.pow(currentPosition.x-goal.x,2)+Math.pow(currentPosition.z-goal.z,2));

    // fill in the inputs
    inputControllerValuesList.clear();
    for (int i=0; i<sonars.getNumSensors(); i++) inputControllerValuesList.add(new Double (inputValue[i]));
    inputControllerValuesList.add(new Double (d));

    // run the step
    parent.phenome.step (inputControllerValuesList);

    // get outputs
    double speed = parent.phenome.getOutputNeuronAt(0).getOutputValue();
    double angle = parent.phenome.getOutputNeuronAt(1).getOutputValue();

    setTranslationalVelocity(speed);
    setRotationalVelocity(angle);

    // maxSensorValue is the largest sonar reading of this step.
    double maxSensorValue=0.0;
    for (int i=0;i!=sonars.getNumSensors();i++) {
      if (maxSensorValue < inputValue[i]) {
        maxSensorValue = inputValue[i];
      }
    }

    // Within 0.5 of the goal the robot stops and earns 5 per step for as long as it stays.
    // Otherwise d is at least 0.5, so 1/d is at most 2. For example, speed 0.5, angle 0.2,
    // maxSensorValue 1.5 and d 2 give 0.5×0.8×0.1×0.5 = 0.02.
    if (d<0.5) { // goal reached: stop and reward
      setTranslationalVelocity(0.0);
      setRotationalVelocity(0.0);
      parent.fitness += 5.0;
    } else {
      // compute the fitness
      parent.fitness += (speed * (1.0-Math.abs(angle)) * (1.6 - maxSensorValue) * (1.0 / d));
    }

  }

}
