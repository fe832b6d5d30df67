package obvovik.sim;

import java.util.ArrayList;

import javax.vecmath.Color3f;

/**
 * The description of a world: its walls and boxes, its agents and how it is shown. Positions are
 * on the x-z ground plane, y is the height.
 */
public class EnvironmentDescription {

    /** colour of the boxes and walls created after it is set */
    public Color3f boxColor = new Color3f(0.55f, 0.55f, 0.6f);

    public ArrayList<Box> obstacles = new ArrayList<Box>();
    public ArrayList<SimpleAgent> agents = new ArrayList<SimpleAgent>();
    public boolean axisShown = true;
    public boolean usePhysics = false;
    /** width of the ground, in metres */
    public float worldSize = 20;

    public void add(Box box) {
        obstacles.add(box);
    }

    public void add(SimpleAgent agent) {
        agents.add(agent);
    }

    public void showAxis(boolean show) {
        axisShown = show;
    }

    /** With physics, balls fall to the ground and are pushed by the agents that run into them. */
    public void setUsePhysics(boolean use) {
        usePhysics = use;
    }

    public void setWorldSize(float size) {
        worldSize = size;
    }
}
