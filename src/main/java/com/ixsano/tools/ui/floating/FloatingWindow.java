/*
 * Wraps an undecorated JDialog owned by the main frame. The dialog gets a title bar painted as a
 * gradient of the model's colour, a hide button, the model's inside component and, when the model
 * has one, a legend. The first bounds put it at the frame's top right, either applied directly or
 * handed to PreferencesHelper when the model wants its position saved. When the model allows it,
 * the window can be dragged by its title bar. setVisible shows or hides the dialog on every call
 * but fires VISIBLE only when the state changes.
 */
package com.ixsano.tools.ui.floating;

import fr.cantor.tools.preferences.PreferencesHelper;
import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.floating.DefaultFloatingWindowModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window floating over the main frame: a title bar painted with the model's colour, with a
 * control that hides the window, above the model's inside component and its legend.
 */
public class FloatingWindow extends AbstractBean {

	/**
	 * Fired on every show and hide of the window
	 */
	public static final Property<FloatingWindow> VISIBLE = Property.create(FloatingWindow.class, "visible");

	private final DefaultFloatingWindowModel model;
	private final JDialog dialog;
	/**
	 * Last state passed to setVisible; starts false, matching a dialog that has not been shown.
	 */
	private boolean visible = false;

	FloatingWindow(final JFrame frame, final DefaultFloatingWindowModel model, final String name) {
		this.model = model;
		dialog = new JDialog(frame);
		// With no native decoration, the painted panel and its x button act as the only title bar.
		dialog.setUndecorated(true);

		final JPanel titleBar = new JPanel(new BorderLayout()) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				// Paints a horizontal gradient, from the base colour at the left edge to a
				// brighter shade at the right edge, across the full panel.
				Color color = model.getGradientBaseColor();
				((Graphics2D) g).setPaint(new GradientPaint(0, 0, color, getWidth(), 0, color.brighter()));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		if (model.getLogoImage() != null)
			titleBar.add(new JLabel(new ImageIcon(model.getLogoImage())), BorderLayout.WEST);
		final JButton hideButton = new JButton("x");
		hideButton.setMargin(new Insets(0, 4, 0, 4));
		hideButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Goes through setVisible, so hiding with the button also fires VISIBLE.
				setVisible(false);
			}
		});
		titleBar.add(hideButton, BorderLayout.EAST);

		dialog.add(titleBar, BorderLayout.NORTH);
		// The inside component is added without a null check, whereas the logo and the legend are
		// optional.
		dialog.add(model.getInsideComponent(), BorderLayout.CENTER);
		if (model.getLegendComponent() != null)
			dialog.add(model.getLegendComponent(), BorderLayout.SOUTH);

		// At first at the frame's top right, getGlassPaneRightExceptionWidth() pixels in from its
		// right edge.
		Rectangle bounds = new Rectangle(frame.getX() + frame.getWidth() - model.getGlassPaneRightExceptionWidth() - model.getWidth(),
				frame.getY(), model.getWidth(), model.getHeight());
		// As an example, a frame at x 100 and 1000 wide, with an exception width of 50 and a model
		// width of 300, gives x = 100 + 1000 - 50 - 300 = 750, at the frame's y. When saving is
		// on, these bounds go to PreferencesHelper with the window name and POSITION_AND_SIZE
		// instead of being set directly.
		if (model.isPositionToBeSaved())
			PreferencesHelper.registerThisWindow(dialog, name, bounds, PreferencesHelper.WindowPreferencesTypes.POSITION_AND_SIZE);
		else
			dialog.setBounds(bounds);

		if (model.isMoveable()) {
			// Dragged by its title bar
			MouseAdapter dragger = new MouseAdapter() {
				private Point start;

				@Override
				public void mousePressed(MouseEvent event) {
					// Remembers the press point in title bar coordinates, which every later drag
					// is measured against.
					start = event.getPoint();
				}

				@Override
				public void mouseDragged(MouseEvent event) {
					Point location = dialog.getLocation();
					// Moves the dialog by the drag point minus the press point. Pressing at (10,
					// 5) and dragging to (40, 5) moves the window 30 pixels right. The title bar
					// moves with the dialog, so the press point stays valid during the drag.
					dialog.setLocation(location.x + event.getX() - start.x, location.y + event.getY() - start.y);
				}
			};
			titleBar.addMouseListener(dragger);
			titleBar.addMouseMotionListener(dragger);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		// The dialog's visibility is set on every call. Only a real change updates the flag and
		// fires VISIBLE, so two calls to setVisible(true) fire once.
		dialog.setVisible(visible);
		if (this.visible != visible) {
			this.visible = visible;
			firePropertyChanged(VISIBLE);
		}
	}

	DefaultFloatingWindowModel getModel() {
		return model;
	}

	void toFront() {
		dialog.toFront();
	}
}
