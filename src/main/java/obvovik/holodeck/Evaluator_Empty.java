/*
 * Builds only the four outer walls and a single ChaosAgent at the origin. No neural agent is
 * created, so the inherited robot field stays null, and only the inherited phenome setter is
 * available.
 */
package obvovik.holodeck;

import javax.vecmath.Vector3d;

import obvovik.sim.ChaosAgent;
import obvovik.sim.Wall;

public class Evaluator_Empty extends Evaluator_Environment {

	public Evaluator_Empty(){
		//North and South walls
		Wall north = new Wall(new Vector3d(8,0,0), 20, 1, this);
		north.rotate90(1);
		add(north);
		Wall south = new Wall(new Vector3d(-8,0,0), 20, 1, this);
		south.rotate90(1);
		add(south);

		Wall east = new Wall(new Vector3d(0,0,10), 16, 1, this);
		add(east);
		Wall west = new Wall(new Vector3d(0,0,-10), 16, 1, this);
		add(west);
		
		//A random agent travels in this environment.
		ChaosAgent Agent = new ChaosAgent( new Vector3d(0,0,0),"Chaos" );
		add(Agent);
		
	}

}
