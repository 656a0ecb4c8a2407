// Stand-in for the fr.cantor framework (see README): the title of a SAMX window.
package fr.cantor.tools.ui.util.frame;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;

public class SamxWindowTitle extends AbstractBean {

	public static final Property<SamxWindowTitle> TITLE = Property.create(SamxWindowTitle.class, "windowTitle");

	private String windowTitle;

	public SamxWindowTitle(String windowTitle) {
		this.windowTitle = windowTitle;
	}

	public String getWindowTitle() {
		return windowTitle;
	}

	public void setWindowTitle(String windowTitle) {
		this.windowTitle = windowTitle;
		firePropertyChanged(TITLE);
	}
}
