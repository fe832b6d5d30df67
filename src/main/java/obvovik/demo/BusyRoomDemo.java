/*
 * Builds a room scene with the same four boundary walls as the hallway but only two inner walls,
 * at x=-5 and x=5 on z=0. It adds seven non-looping agents, and most of them come in pairs whose
 * start and goal points mirror each other.
 */
package obvovik.demo;

import javax.vecmath.Vector3d;

import obvovik.sim.StraightGoalAgent;
import obvovik.sim.Wall;

/**A busy room
 * 
 */
public class BusyRoomDemo extends Demo {
    public BusyRoomDemo() {
        

        //cuadrado
        Wall north = new Wall(new Vector3d(8,0,0),20,1,this);
        north.rotate90(1); add(north); 
        Wall south = new Wall(new Vector3d(-8,0,0),20,1,this);
        south.rotate90(1); add(south);
        Wall east = new Wall(new Vector3d(0,0,10),16,1,this);
        add(east);
        Wall west = new Wall(new Vector3d(0,0,-10),16,1,this);
        add(west);
        //centro
        Wall w1 = new Wall(new Vector3d(-5,0,0),6,1,this);
        add(w1);
        Wall w2 = new Wall(new Vector3d(5,0,0),6,1,this);
        add(w2);
       

        // Robot1 is the only agent given a fifth argument, 0.2; each of the others uses the
        // three-argument constructor.
        StraightGoalAgent Robot1 = new StraightGoalAgent(new Vector3d(0,0,7), new Vector3d(0,0,-6) ,"straight1",0.2);
        add(Robot1);
        StraightGoalAgent Robot2 = new StraightGoalAgent(new Vector3d(-3,0,-1), new Vector3d(3,0,-3),"straight2");
        add(Robot2);
        StraightGoalAgent Robot3 = new StraightGoalAgent(new Vector3d(-6,0,-3), new Vector3d(6,0,-1),"straight3");
        add(Robot3);
        // Robots 3 and 6, like Robots 2 and 7, swap their start and goal points, so each pair runs
        // the same segment in opposite directions.
        StraightGoalAgent Robot6 = new StraightGoalAgent(new Vector3d(6,0,-1), new Vector3d(-6,0,-3),"straight6");
        add(Robot6);
        StraightGoalAgent Robot7 = new StraightGoalAgent(new Vector3d(3,0,-3), new Vector3d(-3,0,-1), "straight7");
        add(Robot7);
        // Robots 9 and 10 both cross from z=-6 to z=6, with mirrored x, so their paths intersect
        // at the origin.
        StraightGoalAgent Robot9 = new StraightGoalAgent(new Vector3d(-1,0,-6), new Vector3d(1,0,6),"straight9");
        add(Robot9);
        StraightGoalAgent Robot10 = new StraightGoalAgent(new Vector3d(1,0,-6), new Vector3d(-1,0,6),"straight10");
        add(Robot10);
}
}
