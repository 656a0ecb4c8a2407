// Stand-in for the fr.cantor framework (see README): what a floating window shows and how it
// behaves; by default a message, its head above its body.
package fr.cantor.tools.ui.floating;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DefaultFloatingWindowModel {

	private final Color gradientBaseColor;
	private final Image logoImage;

	private final JLabel headLabel = new JLabel();
	private final JTextArea bodyArea = new JTextArea();
	private final FloatingWindowInsideComponent insideComponent = new FloatingWindowInsideComponent();

	public DefaultFloatingWindowModel(Color gradientBaseColor, Image logoImage) {
		this.gradientBaseColor = gradientBaseColor;
		this.logoImage = logoImage;
		bodyArea.setEditable(false);
		bodyArea.setLineWrap(true);
		bodyArea.setWrapStyleWord(true);
		insideComponent.add(headLabel, BorderLayout.NORTH);
		insideComponent.add(new JScrollPane(bodyArea), BorderLayout.CENTER);
	}

	public Color getGradientBaseColor() {
		return gradientBaseColor;
	}

	public Image getLogoImage() {
		return logoImage;
	}

	public int getWidth() {
		return 350;
	}

	public int getHeight() {
		return 150;
	}

	/** @return how far in from the frame's right edge the window stands */
	public int getGlassPaneRightExceptionWidth() {
		return 0;
	}

	public boolean isMoveable() {
		return false;
	}

	public boolean isPositionToBeSaved() {
		return false;
	}

	public void setContent(FloatingWindowMessage message) {
		headLabel.setText(message.getHead());
		headLabel.setVisible(message.getHead() != null);
		bodyArea.setText(message.getBody());
	}

	public FloatingWindowInsideComponent getInsideComponent() {
		return insideComponent;
	}

	/** @return the component shown under the inside component, or null */
	public JComponent getLegendComponent() {
		return null;
	}
}
