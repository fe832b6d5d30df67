/*
 * Builds a physics-enabled scene in which four thin boxes wall off a 10-by-10 square around the
 * origin. One wandering robot starts at the centre, and eight balls are placed at height 5 on a
 * grid around it. The robot keeps a forward speed of 0.5 and picks a new random turn rate on every
 * 80th counter value. main opens the scene in an Obvovik window.
 */
package obvovik.gui;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import obvovik.sim.Agent;
import obvovik.sim.BallAgent;
import obvovik.sim.Box;
import obvovik.sim.EnvironmentDescription;
import obvovik.sim.SimpleAgent;

/**
 * <p>Title: Obvovik</p>
 *
 */
public class Test extends  EnvironmentDescription
{
  public class Robot extends  Agent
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
       if(this.getCounter()%80==0)
       {
         // 0.5 - Math.random() lies in (-0.5, 0.5], so the turn rate falls in (-π/4, π/4]; a draw
         // of 0.1 gives 0.4·π/2 ≈ 0.63.
         this.setRotationalVelocity(Math.PI/2.0*(0.5-Math.random()));
         this.setTranslationalVelocity(0.5);
       }
    }
  }

  public Test()
  {
    showAxis(false);
    setUsePhysics(true);
    this.setWorldSize(12);
    this.boxColor = new Color3f(0.6f,0.5f,0.3f);
    // Walls at x = ±5 and z = ±5, each 10 long, close the square.
    this.add(new Box(new Vector3d(-5,0,0), new Vector3f(0.1f,1,10), this));
    Box b = new Box(new Vector3d(0,0,-5), new Vector3f(10,1,0.1f), this);
    this.add(b);
    this.add(new Box(new Vector3d(5,0,0), new Vector3f(0.1f,1,10), this));
    this.add(new Box(new Vector3d(0,0,5), new Vector3f(10,1,0.1f), this));

    this.add(new Robot(new Vector3d(0,0,0), "R1"));
    int side = 1;
    for(int i=-side; i<=side ; i++)
      for(int j=-side; j<=side ; j++)
      {
      		// Skips the centre cell where the robot stands, so the 3-by-3 grid for side 1 yields
      		// eight balls.
      		if(i==0 && j==0)
      			continue;
          Color3f c = new Color3f((float)i/side,0.3f,(float)j/side);
          SimpleAgent a = new BallAgent(new Vector3d(i,5,j),"ball",c,0.5f,0.15f);
          this.add(a);
      }
  }

  public static void main(String args[])
  {
    System.setProperty("j3d.implicitAntialiasing","true");
    new Obvovik(new Test(), false);
  }
}
