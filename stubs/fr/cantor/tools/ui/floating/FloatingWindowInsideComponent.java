// Stand-in for the fr.cantor framework (see README): the component a floating window shows in its
// body.
package fr.cantor.tools.ui.floating;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class FloatingWindowInsideComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	public FloatingWindowInsideComponent() {
		super(new BorderLayout());
	}
}
