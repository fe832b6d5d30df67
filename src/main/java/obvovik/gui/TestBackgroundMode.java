/*
 * Builds a square of four walls, each 19 long, at ±9 on x and z, with the x-side pair rotated. One
 * robot is placed off-centre and never moves on its own; its only reaction is to return to its
 * start position after a collision.
 */
package obvovik.gui;

import javax.vecmath.Vector3d;

import obvovik.sim.Agent;
import obvovik.sim.EnvironmentDescription;
import obvovik.sim.Wall;

public class TestBackgroundMode extends EnvironmentDescription
{
  public TestBackgroundMode()
  {
   Wall w1 = new Wall(new Vector3d(  9, 0,0), 19, 1, this); w1.rotate90(1); add(w1);
   Wall w2 = new Wall(new Vector3d(-9, 0,0), 19, 2, this); w2.rotate90(1); add(w2);
   Wall w3 = new Wall(new Vector3d(0, 0, 9), 19, 1, this); add(w3);
   Wall w4 = new Wall(new Vector3d(0, 0,-9), 19, 2, this); add(w4);
    add(new MyRobot(new Vector3d(-4, 0,-3.5), "robot"));
  }

 public class MyRobot extends Agent
 {

   public MyRobot(Vector3d position, String name)
   {
     super(position,name);
   }

   public void initBehavior()
   {
   }

   public void performBehavior()
   {
   	// A collision sends the robot back to its start.
   	if( collisionDetected() == true )
   	     {
   	    	 moveToStartPosition();
   	     }
      else
      {
        // Otherwise the robot stays still
        this.setTranslationalVelocity(0);
        this.setRotationalVelocity(0);
      }
   }
 }
}
