package obvovik.holodeck;

import obvovik.sim.EnvironmentDescription;

/*
 * This class is an extension of the EnvironmentDescription class and is used by Holodeck to create
 * some holographic-style environments.
 */
public class Holo extends EnvironmentDescription {

	public Holo(){
	}
	
}
