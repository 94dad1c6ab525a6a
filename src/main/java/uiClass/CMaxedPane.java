package uiClass;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import main.CAction;

/**
 * Strip at the right of the menu bar that stands in for the title bar of a maximized frame: its
 * title with minimise, restore and close buttons.
 */
public class CMaxedPane extends JPanel {
	private JLabel title = new JLabel();
	private CFrame frame;

	public CMaxedPane() {
		super(new FlowLayout(FlowLayout.RIGHT, 2, 1));
		setOpaque(false);
		title.setFont(new Font("Tahoma", Font.PLAIN, 11));
		title.setForeground(new Color(0x00, 0x00, 0x00, 0xC8));
		add(title);
		add(button("min", CAction.MIN));
		add(button("restore", CAction.RESTORE));
		add(button("close", CAction.CLOSE));
		setVisible(false);
	}

	private JButton button(String type, final int action) {
		JButton button = new JButton(new CImageIcon("frame_" + type + "_on"));
		button.setRolloverIcon(new CImageIcon("frame_" + type + "_focus"));
		button.setPressedIcon(new CImageIcon("frame_" + type + "_down"));
		button.setBorder(null);
		button.setContentAreaFilled(false);
		button.setFocusable(false);
		button.addActionListener(new ActionListener() {
			// Reads the field when clicked, so it acts on the frame last passed to set, or null
			// after clearing.
			public void actionPerformed(ActionEvent e) { CAction.doAction(action, frame); }
		});
		return button;
	}

	// shows the strip for a maximized frame, or hides it for null
	public void set(CFrame frame, Container menuBar) {
		this.frame = frame;
		if(frame != null) {
			title.setText(frame.getTitle());
			// The parent's layout is dropped so that the bounds set below are kept.
			getParent().setLayout(null);
			// The menu bar's bounds are in its own parent's coordinates, so they are converted
			// into this pane's parent.
			Rectangle bar = SwingUtilities.convertRectangle(menuBar.getParent(), menuBar.getBounds(), getParent());
			// Takes the right half of the bar: a bar 600 wide at x 0 gives x 300 and width 300.
			setBounds(bar.x + bar.width / 2, bar.y, bar.width / 2, bar.height);
			validate();
		}
		setVisible(frame != null);
	}
}
