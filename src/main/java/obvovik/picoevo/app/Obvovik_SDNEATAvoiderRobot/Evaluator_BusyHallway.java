/*
 * Builds a walled arena with two rows of short interior walls, four looping moving agents and one
 * NeuralAgent. It is the second of the three environments the evaluation operator runs each
 * network in, after the maze. The network arrives through setPhenome, is read back with getPhenome
 * once stepping ends, and is then dropped with clearPhenome.
 */
package obvovik.picoevo.app.Obvovik_SDNEATAvoiderRobot;

import javax.vecmath.Vector3d;

import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.sim.StraightGoalLoopAgent;
import obvovik.sim.Wall;

public class Evaluator_BusyHallway extends Evaluator_Environment {
    public Evaluator_BusyHallway() {
        Wall WALL;
        // The 20-long walls at x=±8 are passed to rotate90 and the 16-long walls at z=±10 are not;
        // 16 is the gap from x=-8 to x=8 and 20 is the gap from z=-10 to z=10.
        WALL = new Wall(new Vector3d(8,0,0), 20, 1, this); // NORTH
        WALL.rotate90(1);
        this.add(WALL);
        WALL = new Wall(new Vector3d(-8,0,0), 20, 1, this); //SOUTH
        WALL.rotate90(1);
        this.add(WALL);
        WALL = new Wall(new Vector3d(0,0,10), 16, 1, this); // EAST
        this.add(WALL);
        WALL = new Wall(new Vector3d(0,0,-10), 16, 1, this); //WEST
        this.add(WALL);

        // The interior walls form two rows, at z=0 and z=-4, and every moving agent's vectors have
        // z of -1 or -3, between those rows.
        Wall W =  new Wall(new Vector3d(-5,0,0), 6, 1, this);
        this.add(W);

        W =  new Wall(new Vector3d(-5,0,-4), 6, 1, this);
        this.add(W);

        W =  new Wall(new Vector3d(5,0,0), 6, 1, this);
        this.add(W);

        W = new Wall(new Vector3d(5,0,-4), 6, 1, this);
        this.add(W);

        // The start (0,0,7) is on one side of both wall rows and the second vector (0,0,-6) is on
        // the other.
        robot=new NeuralAgent(new Vector3d(0,0,7),
                new Vector3d(0,0,-6),"NeuralAgent", this);
        this.add(robot);


        //Moving agents
        StraightGoalLoopAgent Robot2=new StraightGoalLoopAgent(new Vector3d(-3,0,-1),
                new Vector3d(3,0,-3),"Top1");
        this.add(Robot2);


        StraightGoalLoopAgent Robot3=new StraightGoalLoopAgent(new Vector3d(-6,0,-3),
                new Vector3d(6,0,-1),"Top2");
        this.add(Robot3);

        // Bottom1 and Bottom2 use the vectors of Top2 and Top1 swapped.
        StraightGoalLoopAgent Robot6 = new StraightGoalLoopAgent(new Vector3d(6,0,-1),
                new Vector3d(-6,0,-3),"Bottom1");
        this.add(Robot6);

        StraightGoalLoopAgent Robot7 = new StraightGoalLoopAgent(new Vector3d(3,0,-3),
                new Vector3d(-3,0,-1),"Bottom2");
        this.add(Robot7);

    }


    public void setPhenome(RecurrentNeuralNetwork givenPhenome) {
        phenome = givenPhenome;
    }

    public RecurrentNeuralNetwork getPhenome() {
        return phenome;
    }

    // Called after each evaluation to drop the reference to the phenome.
    public void clearPhenome() {
        // getPhenome returns null from here until setPhenome runs again.
        phenome = null;
    }

}
