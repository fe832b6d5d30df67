/*
 * Builds a maze from the shared outer walls plus seven inner walls, with the NeuralAgent as its
 * only agent. It exposes the phenome slot that the evaluation operator fills and clears around
 * each run.
 */
package obvovik.picoevo.app.Obvovik_NEATAvoiderRobot;

import javax.vecmath.Vector3d;

import obvovik.holodeck.NeuralAgent;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.sim.Wall;

public class Evaluator_Maze extends Evaluator_Environment {
    public Evaluator_Maze() {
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


        // Of the seven inner walls, w1, w3 and w5 get the same rotate90(1) call as the north and
        // south walls; the rest are left like the east and west walls.
        Wall w1 = new Wall (new Vector3d (-3, 0, 7), 6, 1, this);
        w1.rotate90 (1);
        add (w1);

        Wall w2 = new Wall (new Vector3d (-3, 0, 4), 4, 1, this);
        add (w2);

        Wall w3 = new Wall (new Vector3d (3, 0, 4), 8, 1, this);
        w3.rotate90 (1);
        add (w3);

        Wall w4 = new Wall (new Vector3d (-5, 0, 0), 6, 1, this);
        add (w4);

        Wall w5 = new Wall (new Vector3d (-2, 0, -2), 4, 1, this);
        w5.rotate90 (1);
        add (w5);

        Wall w6 = new Wall (new Vector3d (4, 0, -6), 8, 1, this);
        add (w6);

        Wall w7 = new Wall (new Vector3d (4, 0, -3), 3, 1, this);
        add (w7);

        // The two positions, (7,9) and (-6,-6) in x and z, lie near opposite corners of the area
        // bounded by x = ±8 and z = ±10.
        robot = new NeuralAgent (new Vector3d (7, 0, 9), new Vector3d (-6, 0, -6), "NeuralAgent", this);

        add (robot);
    }

    /**
     * These are the same phenome accessors as in the other worlds, which computeFitness relies on
     * when passing the network between them.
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
