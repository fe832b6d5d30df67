/*
 * Builds a static maze: the same walled arena as the other two environments, seven interior walls
 * and one NeuralAgent, with no moving agents. It is the first environment the evaluation operator
 * runs each network in. The network given through setPhenome is read back with getPhenome
 * afterwards and passed on to the hallway.
 */
package obvovik.picoevo.app.Obvovik_SDNEATAvoiderRobot;

import javax.vecmath.Vector3d;

import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.sim.Wall;

public class Evaluator_Maze extends Evaluator_Environment {
    /**
     * Builds the maze walls and places the neural agent.
     */
    public Evaluator_Maze() {
        Wall WALL;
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


        Wall W =  new Wall(new Vector3d(-3,0,7), 6, 1, this);
        W.rotate90(1);
        this.add(W);

        W =  new Wall(new Vector3d(-3,0,4), 4, 1, this);
        this.add(W);

        W = new Wall(new Vector3d(3,0,4), 8, 1, this);
        W.rotate90(1);
        this.add(W);

        W =  new Wall(new Vector3d(-5,0,0), 6, 1, this);
        this.add(W);

        W =  new Wall(new Vector3d(-2,0,-2), 4, 1, this);
        W.rotate90(1);
        this.add(W);

        W = new Wall(new Vector3d(4,0,-6), 8, 1, this);
        this.add(W);

        W = new Wall(new Vector3d(4,0,-3), 3, 1, this);
        this.add(W);

        // The start (7,0,9) and the second vector (-6,0,-6) lie in opposite corners of the arena,
        // since both x and z change sign.
        robot=new NeuralAgent(new Vector3d(7,0,9),
                new Vector3d(-6,0,-6),"NeuralAgent", this);
        this.add(robot);
    }

    public void setPhenome(RecurrentNeuralNetwork givenPhenome) {
        phenome = givenPhenome;
    }

    public RecurrentNeuralNetwork getPhenome() {
        return phenome;
    }

    // Called after each evaluation to drop the reference to the phenome.
    public void clearPhenome() {
        // Drops the reference, so the environment holds no network between evaluations.
        phenome = null;
    }

}
