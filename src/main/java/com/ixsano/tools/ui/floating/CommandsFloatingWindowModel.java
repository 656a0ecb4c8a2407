/*
 * Sets up a fixed 300 by 200 pixel floating window that can be moved and that saves its position.
 * It shows a command table backed by its own CommandsTableModel, plus a colour legend under it.
 * setContent is empty because the table model gets its rows by listening for command changes, not
 * from window messages.
 */
package com.ixsano.tools.ui.floating;

import fr.cantor.tools.ui.floating.DefaultFloatingWindowModel;
import fr.cantor.tools.ui.floating.FloatingWindowInsideComponent;
import fr.cantor.tools.ui.floating.FloatingWindowMessage;
import fr.cantor.tools.ui.floating.TableFloatingWindowInsideComponent;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CommandsFloatingWindowModel extends DefaultFloatingWindowModel {

	/**
	 * The table model starts listening for running commands as soon as this field is created,
	 * which is when this window model is built.
	 */
	private final TableFloatingWindowInsideComponent insideComponent = new TableFloatingWindowInsideComponent(new CommandsTableModel());

	public CommandsFloatingWindowModel(final Color gradientBaseColor, final Image logoImage) {
		super(gradientBaseColor, logoImage);
	}

	@Override
	public int getHeight() {
		return 200;
	}

	@Override
	public int getGlassPaneRightExceptionWidth() {
		return 17;
	}

	@Override
	public int getWidth() {
		return 300;
	}

	@Override
	public boolean isMoveable() {
		return true;
	}

	@Override
	public boolean isPositionToBeSaved() {
		return true;
	}

	@Override
	public void setContent(final FloatingWindowMessage message) {}

	@Override
	public FloatingWindowInsideComponent getInsideComponent() {
		return insideComponent;
	}

	/**
	 * Built once, while the object is created, because field initializers run before the
	 * constructor body; createLegendComponent uses only local variables, so the order of the
	 * fields does not matter.
	 */
	private final JComponent legendComponent = createLegendComponent();

	@Override
	public JComponent getLegendComponent() {
		return legendComponent;
	}

	/**
	 * Builds the text "Running | Done | Timeout | Error". Each word uses the same colour that
	 * CommandsTableModel gives rows in that state, so the legend explains the row colours.
	 */
	private JComponent createLegendComponent() {
		final JPanel legendPanel = new JPanel();
		legendPanel.setOpaque(false);

		final List<JLabel> labels = new ArrayList<JLabel>();

		final JLabel pipe = new JLabel("|");
		final JLabel pipe2 = new JLabel("|");
		final JLabel pipe3 = new JLabel("|");
		final JLabel blackLabel = new JLabel("Running");
		
		blackLabel.setForeground(Color.BLACK);
		labels.add(blackLabel);
		labels.add(pipe);
		
		final JLabel greenLabel = new JLabel("Done");
		greenLabel.setForeground(new Color(0, 187, 0));
		labels.add(greenLabel);
		labels.add(pipe2);
		
		final JLabel magentaLabel = new JLabel("Timeout");
		magentaLabel.setForeground(Color.MAGENTA);
		labels.add(magentaLabel);
		labels.add(pipe3);
		
		final JLabel redLabel = new JLabel("Error");
		redLabel.setForeground(Color.RED);
		labels.add(redLabel);
		
		// Labels are made see-through so the panel, which is also not opaque, shows the window's
		// gradient behind them.
		for (final JLabel currentlabel : labels) {
			currentlabel.setOpaque(false);
			legendPanel.add(currentlabel);
		}

		return legendPanel;
	}
}
