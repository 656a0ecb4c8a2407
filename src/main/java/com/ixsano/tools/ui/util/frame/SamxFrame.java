package com.ixsano.tools.ui.util.frame;

import com.ixsano.tools.ui.floating.FloatingWindowManager;

import fr.cantor.tools.RegistryHelper;
import fr.cantor.tools.exceptions.RegistryAccessException;
import fr.cantor.tools.preferences.PreferencesHelper;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.locale.LanguageHelper;
import fr.cantor.tools.ui.util.frame.FrameHelper;
import fr.cantor.tools.ui.util.frame.SamxWindowTitle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract frame for samx application.
 * Specifies an handling of status bar and specific behaviours of samx app
 */
public abstract class SamxFrame extends JFrame {
	// Attributs d'instance
	private final Log logger = LogFactory.getLog(getClass());
	private SamxStatusBar statusBar;

	// Constructeur
    /**
     * Default constructor.
     */
    protected SamxFrame() {
    	logger.debug("Initializing application");
    }

    // Méthodes d'interface
    /**
     * Create the frame
     */
    protected void createFrame() {
        // Closing the main frame ends the whole JVM, not just this window.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // The listener keeps the frame title in step with later title changes, not just the value
        // read now.
        final SamxWindowTitle windowTitle = getWindowTitle();
        this.setTitle(windowTitle.getWindowTitle());
        windowTitle.addPropertyListener(SamxWindowTitle.TITLE, new PropertyListener<SamxWindowTitle>() {
			public void propertyChanged(PropertyEvent<SamxWindowTitle> event) {
				setTitle(windowTitle.getWindowTitle());
			}
        });

        // Récupère la résolution d'écran, remonte la taille souhaitée, et stock
        // les prefs utilisateur
        Rectangle defaultBounds = FrameHelper.computeDefaultBounds(getDefaultScreenRatio()>0 ? getDefaultScreenRatio() : 1f);

        // The bounds come from getDefaultScreenRatio(); a ratio of zero or less falls back to 1.
        PreferencesHelper.registerThisWindow(this,
                                             getWindowNameForPreferences(),
                                             defaultBounds,
                                             PreferencesHelper.WindowPreferencesTypes.POSITION_AND_SIZE);

        // English is the fallback locale when the registry read fails. The failure is only printed
        // and startup continues.
        String lang = Locale.ENGLISH.getLanguage();
        try {
            lang = RegistryHelper.getStringValue(RegistryHelper.RegistryPaths.I18N_CONFIG_PATH, RegistryHelper.RegistryKeys.LANG);
        } catch (RegistryAccessException e) {
            e.printStackTrace();
        }
        LanguageHelper.getInstance().changeLocalisation(new Locale(lang));

        // The manager is created before getStatusBar() is called. A SamxStatusBar constructor
        // fetches it and registers a listener, so that call must come after this one.
        FloatingWindowManager.createFloatingWindowManager(this);

        // Création de la barre de statuts
        statusBar = getStatusBar();
        // A null status bar is allowed. No bar is added then, and getMainWindowHeight() returns
        // the full height.
        if(statusBar!=null)
        	add(statusBar, BorderLayout.SOUTH);
    }

    /**
     * Create an exit action that notifies all window listeners of closing, disposes the frame and exits
     */
	public final AbstractAction createExitAction(String label) {
		return new AbstractAction(label) {
			public void actionPerformed(ActionEvent event) {
				// Listeners get windowClosing with a null event, so they must not read the event.
				for(WindowListener wl : getWindowListeners()) {
					wl.windowClosing(null);
				}
				SamxFrame.this.dispose();
				// Runs after the frame is disposed and always exits with status 0.
				System.exit(0);
			}
		};
    }

    /**
     * Get the height of main window (without status bars)
     * @return the height of the component
     * @see	java.awt.Component#getHeight()
     */
    public int getMainWindowHeight() {
    	// Subtracts the status bar height only when a bar exists.
    	return getHeight() - (statusBar != null ? statusBar.getHeight() : 0);
    }

    /**
     * Set if main window is visible on screen and all its components inside
     * @see	java.awt.Component#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean b) {
    	//Real first creation, as it requires abstract methods to initialize and those methods cannot be used in 
    	//constructor of an abstract class
    	add(getContentContainer());
    	//Straight to parent
		super.setVisible(b);
    }

    // Méthodes internes
    abstract protected Container getContentContainer();
    abstract protected SamxWindowTitle getWindowTitle();
    /**
     * Zero or negative values are treated as a ratio of 1.
     */
    abstract protected float getDefaultScreenRatio();
    /**
     * May return null to build the frame without a status bar.
     */
    abstract protected SamxStatusBar getStatusBar();
	abstract protected String getWindowNameForPreferences();

}
