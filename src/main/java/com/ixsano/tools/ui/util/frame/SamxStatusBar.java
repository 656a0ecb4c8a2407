/*
 * Shows the most recent running command in a label whose text colour pulses while that command
 * runs. Once the command's state changes, the label returns to a default message. Clicking the
 * label opens the commands floating window. While that window is visible, clicking is disabled and
 * the click hint is dropped. Subclasses supply the fixed-width label on the right.
 */
package com.ixsano.tools.ui.util.frame;

import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.ui.floating.FloatingWindow;
import com.ixsano.tools.ui.floating.FloatingWindowManager;
import com.ixsano.tools.ui.floating.FloatingWindowType;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

import org.jdesktop.swingx.JXStatusBar;

/**
 * Class representing a specific SamxStatusBar
 * Status bar for samx applications is composed of :
 * <p>
 * 1- a label to indicate there are currently 
 * commands currently executing on server
 */
public abstract class SamxStatusBar extends JXStatusBar {
	// Constantes
	private static final long serialVersionUID = 7797591895715013020L;
	private static final String DEFAULT_MESSAGE = "No commands running at this time";
	private static final String CLICK_MESSAGE = " (Click to see all commands)";
	// Attributs d'instance
	private boolean commandsWindowVisible = false;
	/**
	 * Holds the last text passed to setCommandsText, without the click hint, so that setActive can
	 * re-render it when the window visibility changes.
	 */
	private String text;
	private JLabel commandsLabel = new JLabel();
	/**
	 * Grey ramp from black to light grey, walked forwards and then backwards by the timer to make
	 * the label pulse.
	 */
	private static final List<Color> colors = new ArrayList<Color>();
	static {
        colors.add(Color.BLACK);
        colors.add(new Color(75,75,75));
        colors.add(new Color(110,110,100));
        colors.add(new Color(130,130,130));
        colors.add(new Color(150,150,150));
        colors.add(new Color(170,170,170));
        colors.add(new Color(190,190,190));
	}
	private final MouseListener openWindowMouseListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent ev) {
			// Only a left click opens the commands window.
			if(ev.getButton() == MouseEvent.BUTTON1) {
				FloatingWindowManager.getWindowManager().displayWindow(FloatingWindowType.COMMANDS, null);
			}
		}
	};

	private final PropertyListener<FloatingWindow> commandsWindowListener =
		new PropertyListener<FloatingWindow>()
	{
		public void propertyChanged(PropertyEvent<FloatingWindow> event)
		{
			// The window visibility changed
			commandsWindowVisible = (Boolean) event.getValue();
			// A visible commands window disables clicking and removes the hint; hiding it restores
			// both.
			setActive(!commandsWindowVisible);
		}
	};

	// Constructeur
    /**
     * Default constructor.
     */
    public SamxStatusBar() {
    	// Must be set before setActive at the end of the constructor, which re-renders this text.
    	text = DEFAULT_MESSAGE;
    	setFont(new Font("Verdana", Font.PLAIN, 11));
    	
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	
        // Each 100 ms tick sets one colour. With 7 colours the indexes run 0..6 and then 6..0, so
        // each end colour shows on two ticks in a row, and one cycle takes about 1.4 s.
        final Timer timer = new Timer(100, new ActionListener() {
        	private int colorIndex = 0;
        	private boolean asc = true;
			public void actionPerformed(ActionEvent ev) {
				if(asc && colorIndex >= colors.size()) {
					asc = false;
					colorIndex--;
				}
				if(!asc && colorIndex<0) {
					asc = true;
					colorIndex = 0;
				}
				if(asc) commandsLabel.setForeground(colors.get(colorIndex++));
				else commandsLabel.setForeground(colors.get(colorIndex--));
			}
        });
        
        //Listen commands list
		AbstractCommandWatcher.getInstance().addPropertyListener(
				AbstractCommandWatcher.RUNNING_COMMANDS_LIST,
				new PropertyListener<AbstractCommandWatcher>() 
		{
			public void propertyChanged(PropertyEvent<AbstractCommandWatcher> event) {
				List<Command> receivedCommands = (List<Command>)event.getValue();
				// An empty list leaves the label and timer as they are; only a state change of the
				// shown command stops the animation.
				if(receivedCommands.size()>0) {
					// Only the last command in the list is shown, and only it gets a state
					// listener.
					final Command displayedCommand = receivedCommands.get(receivedCommands.size()-1);
					setCommandsText(displayedCommand.toString());
					timer.start();
					displayedCommand.addPropertyListener(Command.STATE, 
							new PropertyListener<Command>() 
					{
						public void propertyChanged(PropertyEvent<Command> event)
						{
							// The listener removes itself on the first state change of any kind,
							// so the reset runs once per displayed command.
							displayedCommand.removePropertyListener(Command.STATE, this);
							timer.stop();
							commandsLabel.setForeground(Color.BLACK);
							setCommandsText(DEFAULT_MESSAGE);
						}
					});
				}
			}
		});
		
		//Listen for floating windows
		FloatingWindowManager.getWindowManager().addWindowVisibleListener(
				FloatingWindowType.COMMANDS, commandsWindowListener
		);

		// Registers the click listener and renders the default message before the label is added.
		setActive(true);
        // Inscription de la barre pour recevoir les infos de commandes
        this.add(commandsLabel, Constraint.ResizeBehavior.FILL);
        Constraint rightPartConstraint = new Constraint(Constraint.ResizeBehavior.FIXED);
        rightPartConstraint.setFixedWidth(150);
        this.add(createAppInfoLabel(), rightPartConstraint);
    }

	// Méthodes d'interface
    public void setCommandsText(String text) {
    	this.text = text;
    	// For example, "Export" becomes "Export (Click to see all commands)" while the window is
    	// hidden; the default message never gets the hint.
    	if(commandsWindowVisible || DEFAULT_MESSAGE.equals(text)) {
        	commandsLabel.setText(text);
    	}
    	else {
        	commandsLabel.setText(text + CLICK_MESSAGE);
    	}
    }
    
    // Méthodes internes
    abstract protected JLabel createAppInfoLabel();

    private void setActive(boolean active) {
    	if(active) {
        	commandsLabel.addMouseListener(openWindowMouseListener);
        	commandsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    	}
    	else {
        	commandsLabel.removeMouseListener(openWindowMouseListener);
        	commandsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	}
		//Refresh text
		setCommandsText(text);
    }

}
