/*
 * Builds a room with the same outer walls as the hallway world but only one inner wall per side.
 * It adds the NeuralAgent and six looping agents, and exposes the phenome slot that the evaluation
 * operator fills before each run and empties after it.
 */
package obvovik.picoevo.app.Obvovik_NEATAvoiderRobot;

import javax.vecmath.Vector3d;

import obvovik.holodeck.NeuralAgent;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.sim.StraightGoalLoopAgent;
import obvovik.sim.Wall;

public class Evaluator_BusyRoom extends Evaluator_Environment {
    public Evaluator_BusyRoom() {
        super();
        //ACTUAL WALLS
        //4 arguments are:  1:position vector     2:length   3:height       4:environment
        Wall north = new Wall (new Vector3d (8, 0, 0), 20, 1, this);
        north.rotate90 (1);
        add (north);

        Wall south = new Wall (new Vector3d (-8, 0, 0), 20, 1, this);
        south.rotate90 (1);
        add (south);

        Wall east = new Wall (new Vector3d (0, 0, 10), 16, 1, this);
        add (east);

        Wall west = new Wall (new Vector3d (0, 0, -10), 16, 1, this);
        add (west);

        //west wall
        Wall w1 = new Wall (new Vector3d (-5, 0, 0), 6, 1, this);
        add (w1);

        //east wall
        Wall w2 = new Wall (new Vector3d (5, 0, 0), 6, 1, this);
        add (w2);


        // Same two positions as in the hallway world; this is the agent whose collisions and
        // distance to goal are scored.
        robot = new NeuralAgent (new Vector3d (0, 0, 7), new Vector3d (0, 0, -6), "NeuralAgent", this);

        add (robot);


        StraightGoalLoopAgent Robot2 = new StraightGoalLoopAgent (new Vector3d (-3, 0, -1), new Vector3d (3, 0, -3), "Top1");
        add (Robot2);
        StraightGoalLoopAgent Robot3 = new StraightGoalLoopAgent (new Vector3d (-6, 0, -3), new Vector3d (6, 0, -1), "Top2");
        add (Robot3);

        StraightGoalLoopAgent Robot6 = new StraightGoalLoopAgent (new Vector3d (6, 0, -1), new Vector3d (-6, 0, -3), "Bottom1");
        add (Robot6);
        StraightGoalLoopAgent Robot7 = new StraightGoalLoopAgent (new Vector3d (3, 0, -3), new Vector3d (-3, 0, -1), "Bottom2");
        add (Robot7);

        // The two extra agents mirror each other in x, (-1,-6) to (4,6) and (1,-6) to (-4,6), so
        // their straight lines cross at x = 0, z = -3.6.
        StraightGoalLoopAgent Robot9 = new StraightGoalLoopAgent (new Vector3d (-1, 0, -6), new Vector3d (4, 0, 6), "TopRight");
        add (Robot9);
        StraightGoalLoopAgent Robot10 = new StraightGoalLoopAgent (new Vector3d (1, 0, -6), new Vector3d (-4, 0, 6), "BottomRight");
        add (Robot10);
    }

    /**
     * Only sets the reference; the network object stays the one the caller passed.
     */
    public void setPhenome (RecurrentNeuralNetwork givenPhenome) {
        phenome = givenPhenome;
    }

    public RecurrentNeuralNetwork getPhenome() {
        return phenome;
    }

    public void clearPhenome() {
        phenome = null;
    }
}
