package obvovik.sim;

/**
 * A lamp on top of an agent: off, on or blinking.
 */
public class LampActuator {

    private boolean on = false;
    private boolean blink = false;

    public void setOn(boolean __on) {
        on = __on;
    }

    public void setBlink(boolean __blink) {
        blink = __blink;
    }

    public boolean isOn() {
        return on;
    }

    public boolean isBlinking() {
        return blink;
    }
}
