/*
 * Lets the user pick an evaluator environment from a menu and load a serialized network into it.
 * createMenu builds a File menu with one item per entry of classNames, all sharing the "open"
 * command and one listener. getHoloFromOpenDialogue takes such an item's event, creates the named
 * class by reflection, asks for a file and installs the network it holds as the environment's
 * phenome. currentPath carries the chooser's last directory from one call to the next.
 */
package obvovik.holodeck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.piconode.visual.NNPiconode;

public class HoloManager {

	/**
	 * Each name must denote a Holo subclass with a public no-argument constructor, and an
	 * Evaluator_Environment subclass for a phenome to be set; Evaluator_Empty is not listed.
	 */
	static final String[] classNames = {"obvovik.holodeck.Evaluator_Maze",
										"obvovik.holodeck.Evaluator_BusyHallway",
										"obvovik.holodeck.Evaluator_BusyHallwayReverse",
										"obvovik.holodeck.Evaluator_BusyRoom"};

	
    /**
     * Empty until the first dialog closes; after that each dialog opens in the directory where the
     * previous one ended, whether or not a file was chosen.
     */
    public static String currentPath = "";

	public static final JMenu createMenu(ActionListener actionListener){
        JMenu file = new JMenu("File");
        JMenuItem item = null;
        for(int i = 0; i<classNames.length; i++){
            // The item text is the class name itself, which getHoloFromOpenDialogue reads back to
            // choose the class.
            item = new JMenuItem(classNames[i]);
            item.setActionCommand("open");
            item.addActionListener(actionListener);
            file.add(item);
        }
        return file;
	}

    public static Holo getHoloFromOpenDialogue(ActionEvent event, JFrame simulator){
    	Class cl = null;
        Holo hologram = null;
        // This cast runs before the try block, so an event whose source is not a JMenuItem throws
        // ClassCastException to the caller instead of showing the message.
        String holoName = ((JMenuItem) event.getSource()).getText();
    	
        try
        {
          cl = Class.forName(holoName);
          hologram = (Holo)(cl.newInstance());

          JFileChooser chooser = new JFileChooser();
          int returnVal;

          if( currentPath.isEmpty() == true )
          {
        	  returnVal = chooser.showOpenDialog(simulator);
        	  // The directory is recorded even when the dialog is cancelled.
        	  currentPath = chooser.getCurrentDirectory().toString();
          }
          else
          {
              chooser.setCurrentDirectory( new File(currentPath) );
        	  returnVal = chooser.showOpenDialog(simulator);
        	  currentPath = chooser.getCurrentDirectory().toString();
          }
          
          if(returnVal == JFileChooser.APPROVE_OPTION) {
              String fileName = chooser.getSelectedFile().getName();
              // The file is rebuilt from the chooser's directory and the selected name, and
              // try-with-resources closes both streams.
              try (FileInputStream inputStreamForNN = new FileInputStream ( new File( chooser.getCurrentDirectory(), fileName ) );
                   ObjectInputStream objectStreamForNN = new ObjectInputStream ( inputStreamForNN ))
              {
                  Object obj = objectStreamForNN.readObject();
                  // Only a RecurrentNeuralNetwork is accepted; any other deserialized object
                  // brings up the warning and leaves the phenome unset. The cast on the next line
                  // fails for a listed class that is not an Evaluator_Environment, which lands in
                  // the catch below.
                  if( obj instanceof RecurrentNeuralNetwork )
                  {
                      ((Evaluator_Environment)hologram).setPhenome( (RecurrentNeuralNetwork)obj );
                      NNPiconode.showNetworkNoInterrupt( (RecurrentNeuralNetwork)obj );
                  }
                  else
                      JOptionPane.showMessageDialog(simulator, "You must choose a file with extension .rnn generated from the Obvovik_NEATAvoiderRobot simulator. This simulation will not work you must reload and try again.");
              }
          }


        }
        catch (Exception e)  {
      	  			// Every failure ends here with the same message and a printed stack trace: an
      	  			// unknown class, failed construction, a bad cast, or an unreadable or
      	  			// non-serialized file.
      	  			JOptionPane.showMessageDialog(simulator, "You must choose a file with extension .rnn generated from the Obvovik_NEATAvoiderRobot simulator. This simulation will not work you must reload and try again.");
                        e.printStackTrace();
        }    

    	// Null if the class could not be loaded, constructed or cast to Holo; otherwise the
    	// environment, carrying a phenome only when a network was read.
    	return hologram;
    }	
	
}
