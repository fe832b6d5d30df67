package obvovik.sim;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * A round object of the world: a disc of the given radius on the x-z plane, standing from its
 * position's height y up to y + height. It can be detached: no longer drawn, sensed or hit.
 */
public class SimpleAgent {

    protected String name;
    public Vector3d position;
    /** angle about the vertical axis; 0 faces +x, positive turns towards -z */
    public double heading = 0;
    public double radius;
    public double height;
    public Color3f color;
    public boolean detached = false;
    /** vertical speed of a falling object (physics only) */
    double verticalVelocity = 0;

    private Vector3d startPosition;
    private double startHeading;

    public SimpleAgent(Vector3d __position, String __name, double __radius, double __height, Color3f __color) {
        name = __name;
        position = new Vector3d(__position);
        startPosition = new Vector3d(__position);
        radius = __radius;
        height = __height;
        color = __color;
    }

    /** Takes this object out of the world until the world is reset. */
    public void detach() {
        detached = true;
    }

    public void getCoords(Vector3d coords) {
        coords.set(position);
    }

    public void moveToStartPosition() {
        position.set(startPosition);
        heading = startHeading;
    }

    /** Remembers the current heading as the one this object starts with. */
    protected void setStartHeading(double __heading) {
        heading = startHeading = __heading;
    }

    /** Back to the state it was created in. */
    void reset() {
        moveToStartPosition();
        detached = false;
        verticalVelocity = 0;
    }

    boolean overlapsVertically(double y, double h) {
        return y < position.y + height && position.y < y + h;
    }
}
