/*
 * Sets up the same four-box enclosure with a wandering robot at the centre and up to 30 cherry
 * agents scattered outside a central 4-by-4 square. On each step the robot first returns to its
 * start after a collision, then re-randomises its turn rate on every 80th counter value, and then
 * detaches any agent very near it.
 */
package obvovik.gui;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import obvovik.sim.Agent;
import obvovik.sim.Box;
import obvovik.sim.CherryAgent;
import obvovik.sim.EnvironmentDescription;

public class Test2 extends EnvironmentDescription
{
	public class Robot extends Agent
	{
		public Robot(Vector3d position, String name)
	    {
	      super(position, name);
	    }
		
		public void initBehavior()
	    {
	      this.setTranslationalVelocity(0.5);
	    }

		  public void performBehavior()
		  {
			// Collision is handled before steering, so a robot that hit something restarts from
			// its start position within the same step.
			if( collisionDetected() )
			{
				moveToStartPosition();
			}
		       if(this.getCounter()%80==0)
		       {
		         this.setRotationalVelocity(Math.PI/2.0*(0.5-Math.random()));
		         this.setTranslationalVelocity(0.5);
		       }
		       // Any agent that comes very near, cherry or not, is detached.
		       if( anOtherAgentIsVeryNear() ){
		    	   getVeryNearAgent().detach();
		       } 
		  }		  
	}

	public Test2()
	{
	    showAxis(false);
	    this.setWorldSize(12);
	    this.boxColor = new Color3f(0.6f,0.5f,0.3f);
	    this.add(new Box(new Vector3d(-5,0,0), new Vector3f(0.1f,1,10), this));
	    this.add(new Box(new Vector3d(0,0,-5), new Vector3f(10,1,0.1f), this));
	    this.add(new Box(new Vector3d(5,0,0), new Vector3f(0.1f,1,10), this));
	    this.add(new Box(new Vector3d(0,0,5), new Vector3f(10,1,0.1f), this));

	    Agent Robot = new Robot(new Vector3d(0,0,0), "R1");
	    this.add( Robot );
	    for(int i = 0; i < 30; i++)
	      {
			// x and y are uniform in [-4, 4); y is used as the z coordinate.
			double x = Math.random()*8 - 4;
			double y = Math.random()*8 - 4;
			// Only points outside the square where both |x| and |y| are at most 2 are kept, which
			// keeps the robot's start area clear. That square covers a quarter of the draw area,
			// so on average about 22 of the 30 tries place a cherry.
			if( x < -2 || x > 2 || y < -2 || y > 2 )
			{  
				CherryAgent a = new CherryAgent(new Vector3d(x,0,y),"apple",0.15f);
				this.add(a);
			}
	      }
	      
	  }
	  
	  public static void main(String args[])
	  {
	    System.setProperty("j3d.implicitAntialiasing","true");
	    new Obvovik(new Test2(), false);
	  }
}
