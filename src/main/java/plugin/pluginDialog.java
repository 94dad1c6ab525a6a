package plugin;

import common.plugin_2;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import struct.DPlugin;

/**
 * Properties window of the plugin editor: lists the properties of the plugin the file is read as.
 * Its table is static, so update() refreshes the last built dialog.
 */
@SuppressWarnings("serial")
public class pluginDialog extends JDialog {

	private static JTable tableProps;
	/**
	 * Indexed directly by getCompression(), so this order must follow its codes; a code outside 0
	 * to 4 throws.
	 */
	private static String[] comps = { "None", "LZ77", "Huffman", "RLUncomp", "Yaz0" };

	// constructor: packed and placed at the right of the editor, hidden at first
	public pluginDialog(JDialog owner) {

		super(owner, "Properties");

		tableProps = new JTable();
		JScrollPane scrollProps = new JScrollPane(tableProps);
		scrollProps.setPreferredSize(new java.awt.Dimension(260, 170));
		getContentPane().add(scrollProps);

		pack();
		// Placed one pixel right of the owner's right edge, with its top level with the owner's
		// top.
		setLocation(owner.getX() + owner.getWidth() + 1, owner.getY());

	}

	// refresh the properties from the current plugin
	public static void update() {

		// a file no plugin matches is read as a plain file
		DPlugin plugin = new DPlugin();
		// Any negative index keeps the default DPlugin.
		if (plugin_2.selectPlugin >= 0) { plugin = DPlugin.getPluginAt(plugin_2.selectPlugin); }

		Object[][] rows = {
				{ "Name", plugin.getName() },
				{ "Id", plugin.getId() },
				{ "MIME Type", plugin.getMime() },
				{ "Stamp", plugin.getStamp() },
				{ "Stamp Value", plugin.getStampValue() },
				{ "Extensions", String.join(",", plugin.getExtensions()) },
				{ "Endian", plugin.printEndian() },
				{ "Compression", comps[plugin.getCompression()] },
				{ "Type", plugin.getType() } };
		// Writes to the static table, so a pluginDialog must be built before the first update().
		tableProps.setModel(new DefaultTableModel(rows, new String[] { "Property", "Value" }));

	}

}
