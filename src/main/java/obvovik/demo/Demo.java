package obvovik.demo;

import obvovik.sim.EnvironmentDescription;

/**
* This class instanciate a <code> EnvironmentDescription </code> which is
* inherited by all demonstrations scenes <br>
*/
public class Demo extends EnvironmentDescription {
}
