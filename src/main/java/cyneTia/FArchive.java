/*
 * Shows an archive's entries as a tree and keeps an info list and a preview matched to the
 * selected row. drawTree builds the tree from the archive returned by getFormat, and nests inside
 * it the contents of any inner archives opened by double-click and recorded in subFolders. The
 * tree's selection listener and its replacement mouse listener both work through lastSelect, which
 * getPath reads to find the selected DPath. doExport writes the selected file next to the
 * archive's source path. It asks once per export whether compressed entries should be
 * decompressed.
 */
package cyneTia;

import common.Message;
import common.fileAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import main.CAction;
import main.CLoader;

import struct.DArchive;
import struct.DFile;
import struct.DFormat;
import struct.DPath;

import uiClass.CFrame;
import uiClass.CListInfo;
import uiClass.CPreview;
import uiClass.CTreeArchive;

public class FArchive extends FPanel
{
	public FArchive()
	{
		initComponents();
		
		setPreferredSize(new Dimension(500, 400));
		scrollInfo.setViewportView(listInfo = new CListInfo());
		
		splitPreview.setRightComponent(preview = new CPreview());
		// The model stays empty until init draws the tree; until then getPath returns null because
		// the tree has no rows.
		treeArchive.setModel(null);
		
		treeArchive.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// getRowForPath gives -1 when nothing is selected; below, that value is mapped to
				// row 0, the archive root.
				int newSelect = treeArchive.getRowForPath(treeArchive.getSelectionPath());
				
				if(newSelect != lastSelect)
				{
					lastSelect = newSelect; //Prevents non-user input events from triggering this method.
					if(lastSelect < 0) lastSelect = 0;
					
					DPath path = getPath();
					listInfo.setSelect(path);
					
					// Row 0 is the archive root, so it keeps this panel's own format data instead
					// of loading the entry.
					DFormat data = getFormat();
						
					// Plugin type 2 is an archive; those keep the archive's own format
					if(lastSelect != 0 && path.getPlugin().getType() != DFormat.TYPE_ARCHIVE)
					{ data = CLoader.getFormat(path); }
					
					listInfo.addExtraInfo(data.getInfo());
					preview.set(data);
					
					// Export is offered for every row except the root, and the hex view only when
					// the entry is a file rather than a folder.
					PROPERTY_EXPORT = lastSelect > 0;
					PROPERTY_HEX = path.getFile().isFile();
					
					doAction(CAction.REFRESH);
				}
			}
		});
		
		// The tree's first installed mouse listener is swapped for treeMouse, which handles
		// selection, expanding and double-click opening itself.
		treeArchive.removeMouseListener(treeArchive.getMouseListeners()[0]);
		treeArchive.addMouseListener(treeMouse());
	}

	private CListInfo listInfo;
	private CPreview preview;
	
	private int lastSelect = 0;
	private boolean isLoading = true;

	/**
	 * Only the first call does any work, so later calls keep the tree's expansion state. Row 1 is
	 * the first entry under the root and is chosen when it exists; setting the selection fires the
	 * listener above.
	 */
	public void init()
	{
		if(isLoading)
		{
			drawTree();
			
			if(treeArchive.getRowCount() > 1) treeArchive.setSelectionRow(1);
			else treeArchive.setSelectionRow(0);
			
			isLoading = false;
		}
	}

	public void refresh()
	{}

	// 0 = not asked yet, 1 = decompress, 2 = keep compressed
	private int batchAction;

	public void doExport()
	{
		DPath path = getPath();
		
		// Reset so that each export asks its own compression question.
		batchAction = 0;
		// Exported files land next to the archive's source path.
		String parent = path.getSourcePath() + File.separator;

		if(path.getFile().isFile())
		{ exportFile(parent, path); }
		else
		{
			Message.error("Folder exporting is diabled.");
		}
	}

	/**
	 * Builds the output name from the entry's name plus its extension, and reads either
	 * decompressed or raw bytes. Example: extension "bin" becomes ".bin", and when decompression
	 * is chosen the ending becomes "_extract.bin"; an empty extension adds no dot. A name that
	 * resolves outside parent stops the write with an error message.
	 */
	private void exportFile(String parent, DPath path)
	{
		byte[] data = null;
		String msg, nameEnd = path.getFile().getExtension();
		
		if(nameEnd.length() > 0) nameEnd = "." + nameEnd;
		msg = path.getFile().getFullName() + " appears to be compressed.\nDo you want to decompress it?\nNote: This will affect all further compressed files in this extraction.";

		if(path.getFile().isCompressed())
		{
			// The first compressed file asks the question; the answer stored in batchAction then
			// applies to every later compressed file in the same export.
			if(batchAction == 0)
			{
				if(Message.option(msg, "Compression"))
				{ batchAction = 1; }
				else
				{ batchAction = 2; }
			}
			
			switch(batchAction)
			{
				case 1:
				{
					data = path.read();
					nameEnd = "_extract" + nameEnd;
					break;
				}
				case 2: { data = path.read(false); break; }
			}
		}
		else
		{ data = path.read(); }
		
		//Let's Write the Data
		String name = path.getFile().getName() + nameEnd;
		if(!isInsideFolder(parent, name))
		{
			Message.error("Invalid file name: " + name);
			return;
		}
		fileAccess.writeFile(parent + name, data);
		msg("Extracted..." + parent + name);
	}

	/**
	 * Resolves both paths to canonical form so that ".." segments are collapsed before comparing.
	 * Example: the name "../x" resolves to the parent of the archive folder and fails the
	 * startsWith test. A name that resolves to parent itself is also refused, and any IOException
	 * counts as outside.
	 */
	private static boolean isInsideFolder(String parent, String name)
	{
		try
		{
			File base = new File(parent).getCanonicalFile();
			File target = new File(parent + name).getCanonicalFile();
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		}
		catch(IOException e)
		{ return false; }
	}

	/**
	 * Inner archives opened from this tree, in the order they were opened; drawFolder looks them
	 * up by printed path.
	 */
	private DArchive[] subFolders = new DArchive[0];

	/**
	 * Adds each inner archive only once: a path whose toString matches an existing entry is
	 * ignored. drawTree replaces the model, which loses the expansion state. So the expanded rows
	 * and the selected row are captured first and replayed afterwards with expandPath.
	 */
	private void addSubFolder(DPath path)
	{
		boolean add = true;
		for(int i = 0; i < subFolders.length; i++)
		{ if(subFolders[i].getPath().toString().equals(path.toString())){ add = false; } }

		if(add)
		{
			DArchive folder = (DArchive)DFormat.load(path);
			DArchive[] temp = subFolders;
			
			subFolders = new DArchive[temp.length + 1];
			System.arraycopy(temp, 0, subFolders, 0, temp.length);
			subFolders[subFolders.length - 1] = folder; //new folder is at the last index of the array
			
			// Rows are walked from the top down, so a parent is expanded again before its
			// children.
			TreePath[] tpaths = new TreePath[treeArchive.getRowCount()];
			
			int count = 0;
			for(int i = 0; i < tpaths.length; i++)
			{
				if(treeArchive.isExpanded(i))
				{
					tpaths[count] = treeArchive.getPathForRow(i);
					count++;
				}
			}
			
			TreePath[] temp2 = tpaths;
			tpaths = new TreePath[count];
			System.arraycopy(temp2, 0, tpaths, 0, count);
	
			TreePath select = treeArchive.getPathForRow(lastSelect);
			drawTree();
			
			for(int i = 0; i < tpaths.length; i++){ expandPath(tpaths[i]); }
			treeArchive.setSelectionRow(expandPath(select));
		}
	}

	/**
	 * Matches the path against the rows by text, because the old TreePath objects belong to the
	 * replaced model. Each prefix is formatted like TreePath.toString, for example "[root, dir,
	 * file]". Each matching row is expanded so that deeper rows become visible for the next
	 * prefix. Returns the row of the deepest match, or 0 when no prefix matches.
	 */
	private int expandPath(TreePath path)
	{
		String targetPath = "[";
		int select = 0;
		
		for(int i = 0; i < path.getPathCount(); i++)
		{
			targetPath += path.getPathComponent(i).toString();
			
			for(int j = 0; j < treeArchive.getRowCount(); j++)
			{
				String rowPath = treeArchive.getPathForRow(j).toString();

				if(rowPath.equals(targetPath + "]"))
				{
					treeArchive.expandRow(j);
					select = j;
					// Setting j past the end stops the row scan after the first match.
					j = treeArchive.getRowCount();
				}
			}
			
			if(i < path.getPathCount() - 1)
			{ targetPath += ", "; }
		}
		
		return select;
	}

	private JScrollPane scrollArchive;
	private static JScrollPane scrollInfo;
	private JSplitPane splitPane;
	private JSplitPane splitPreview;
	private JTree treeArchive;
	
	/**
	 * Reads the user object of the row at lastSelect; returns null when the tree has no rows.
	 */
	private DPath getPath()
	{
		DPath path = null;
		
		if(treeArchive.getRowCount() > 0)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeArchive.getPathForRow(lastSelect).getLastPathComponent();
			path = (DPath)node.getUserObject();
		}
	
		return path;
	}

	/**
	 * The archive's contents are a flat array of folders; drawing starts at index 0, the root
	 * folder.
	 */
	private void drawTree()
	{
		DArchive format = (DArchive)getFormat();
		
		DArchive.DFolder[] contents = format.getContents();
		DefaultMutableTreeNode model = drawFolder(0, contents, format.getPath());
		
		treeArchive.setModel(new DefaultTreeModel(model));
	}

	/**
	 * Each node's user object is a DPath. A file becomes a leaf unless a loaded inner archive has
	 * the same printed path; then that archive's contents are drawn beneath it, starting at its
	 * folder 0. A non-file entry recurses with its getRef value as the index of its folder in
	 * contents. Empty contents give a single node with no children.
	 */
	private DefaultMutableTreeNode drawFolder(int index, DArchive.DFolder[] contents, DPath path)
	{
		DefaultMutableTreeNode folder = new DefaultMutableTreeNode(path);
		
		if(contents.length > 0)
		{
			DPath[] files = contents[index].getPaths();
			
			for(int i = 0; i < files.length; i++)
			{
				DPath filePath = files[i];
				DFile file = filePath.getFile();
				
				if(file.isFile())
				{
					// Determine if the file should actually be a subfolder.
					int hasSub = -1;
					
					for(int j = 0; j < subFolders.length; j++)
					{
						String subPath = subFolders[j].getPath().printPath();
						String targetPath = filePath.printPath();
						
						if(subPath.equals(targetPath)) hasSub = j;
					}
					
					if(hasSub < 0) folder.add(new DefaultMutableTreeNode(filePath));
					else
					{
						folder.add(drawFolder(0, subFolders[hasSub].getContents(), filePath));
					}
				}
				else
				{
					folder.add(drawFolder(file.getRef(), contents, filePath));
				}
			}
		}
		
		return folder;
	}

	private void initComponents()
	{
		splitPane = new JSplitPane();
		scrollArchive = new JScrollPane();
		treeArchive = new JTree((DefaultTreeModel) null);
		splitPreview = new JSplitPane();
		scrollInfo = new JScrollPane();

		splitPane.setBorder(null);
		splitPane.setDividerLocation(230);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// Most extra height goes to the tree, leaving the info and preview row smaller.
		splitPane.setResizeWeight(0.9);

		scrollArchive.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(130, 135, 144)));

		treeArchive.setCellRenderer(new CTreeArchive());
		scrollArchive.setViewportView(treeArchive);

		splitPane.setTopComponent(scrollArchive);

		splitPreview.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(105, 105, 105)));
		splitPreview.setDividerLocation(240);
		splitPreview.setResizeWeight(0.5);

		scrollInfo.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, new Color(130, 135, 144)));
		splitPreview.setLeftComponent(scrollInfo);

		splitPane.setBottomComponent(splitPreview);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
			);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
			);
	}

	/**
	 * Replaces the tree's default click handling. Take the row found 16 pixels to the right of the
	 * press. If the press lands more than six pixels left of that row's bounds, it counts as a hit
	 * on the row's expand handle and toggles it. Otherwise the row under the cursor is selected,
	 * or lastSelect when the click hits no row.
	 */
	private MouseListener treeMouse()
	{
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				JTree tree = (JTree)e.getComponent();
				int select = tree.getRowForLocation(e.getX(), e.getY());
				int leaf = tree.getRowForLocation(e.getX() + 16, e.getY());
				
				if(select < 0) select = lastSelect;
				
				if(leaf != -1 && e.getX() < tree.getRowBounds(leaf).x - 6)
				{
					tree.setSelectionRow(leaf);
					
					if(tree.isCollapsed(leaf)) tree.expandRow(leaf);
					else tree.collapseRow(leaf);
				}
				else
				{{
					tree.setSelectionRow(select);
					
					DPath path = getPath();
					
					if(e.getButton() == MouseEvent.BUTTON3)
					{ System.out.println("Right-Click"); }
					else if(e.getClickCount() > 1)
					{ //Double-Click
						if(tree.isCollapsed(select)) tree.expandRow(select);
						else tree.collapseRow(select);

						// Only files are opened. Inner archives are nested into this tree through
						// addSubFolder, and any other file goes to CLoader.load.
						if(select != 0 && tree.getPathForRow(select) != null && path.getFile().isFile())
						{
							if(path.getPlugin().getType() == DFormat.TYPE_ARCHIVE)
							{ addSubFolder(path); }
							else
							{ CLoader.load(path); } //don't try and load root path
						}
					}
					else if(select != 0 && tree.getPathForRow(select) != null)
					{
					}
				}}
			}
		};
		return mouse;
	}

	@Override
	public Insets getEdge()
	{
		return CFrame.INSETS_NOEDGE;
	}
}
