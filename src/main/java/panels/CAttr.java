/*
 * Shows one collapsible section of an attribute list. A header carries the model's name, an open
 * or closed icon and an add button, and below it sits a CTable bound to a CTableModel. Clicking
 * the header toggles isExpanded, and check swaps the table into or out of the content panel, then
 * asks the parent to lay out again. A custom layout sizes the section to its parent's width and to
 * the header height plus, when expanded, the table height, so TAttributes can read that height
 * after calling doLayout. Focus and scroll requests are passed four parents up to the enclosing
 * TAttributes.
 */
package panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import main.CTableModel;

import uiClass.CTable;

public class CAttr extends JPanel {

    private static void msg(Object text) {
        System.out.println(text + "");
    }
    
    /**
     * Header icons for the expanded and collapsed states, loaded from the classpath when the
     * section is built.
     */
    private ImageIcon open = new ImageIcon(getClass().getResource("/images/node_open.png"));
    private ImageIcon close = new ImageIcon(getClass().getResource("/images/node_close.png"));
    private CTable table;
    private CTableModel attr;
    /**
     * Sections start expanded.
     */
    private boolean isExpanded = true;
    private JButton buttonAdd;
    private JLabel labelName;
    private JPanel panelContent;
    private JPanel panelHeader;

    public CAttr(CTableModel attr) {
        initComponents();
        table = new CTable(this);
        // Replaces the BorderLayout set by initComponents. The constraints given to add there are
        // ignored, and this layout places the header and content itself.
        setLayout(new LayoutManager() {
            @Override
            public void addLayoutComponent(String name, Component comp) {

            }

            @Override
            public void removeLayoutComponent(Component comp) {

            }

            @Override
            public Dimension preferredLayoutSize(Container parent) {
                // Reports zero so that the parent's size is never derived from here. The stacking
                // layout reads the size set in layoutContainer instead.
                return new Dimension(0, 0);
            }

            @Override
            public Dimension minimumLayoutSize(Container parent) {
                return new Dimension(0, 0);
            }

            @Override
            public void layoutContainer(Container parent) {
                // parent is this section, so container is the panel the section sits in, and the
                // section spans that panel's width.
                Component container = parent.getParent();
                int width = container.getWidth();
                // Read from the table's UI, since the preferred size set below would keep the old
                // row count.
                int height = table.getUI().getPreferredSize(table).height;
                table.setPreferredSize(new Dimension(width, height));
                panelHeader.setSize(width, panelHeader.getPreferredSize().height);
                panelContent.setBounds(0, panelHeader.getHeight(), width, height);
                // A collapsed section has an empty content panel, so only the header height
                // counts. For example, a header of 24 and a table of 100 give 124 when expanded
                // and 24 when collapsed.
                if (panelContent.getComponents().length == 0) {
                    height = 0;
                }
                setSize(width, height + panelHeader.getHeight());
            }
        });
        setModel(attr);
    }

    /**
     * Walks up through the item panel, the viewport and the scroll pane to reach TAttributes. This
     * only works while the section sits in a TAttributes list.
     */
    public void changeFocus() {
        ((TAttributes) getParent().getParent().getParent().getParent()).changeFocus(this);
    }

    public void doScroll(int scroll) {
        ((TAttributes) getParent().getParent().getParent().getParent()).doScroll(scroll);
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Also copies the model name into the component name, which TAttributes uses to match sections
     * to models.
     */
    public void refresh() {
        if (attr != null) {
            setName(attr.getName());
            labelName.setText(attr.getName());
            table.setModel(attr);
            check();
        }
    }

    private void check() {
        // Clearing first means the table is never added twice. The parent's layout afterwards
        // restacks the sections below this one.
        panelContent.removeAll();
        if (isExpanded) {
            labelName.setIcon(open);
            panelContent.add(table);
        } else {
            labelName.setIcon(close);
        }if (getParent() != null) {
            getParent().doLayout();
        }
    }

    public void setModel(CTableModel attr) {
        // attr must not be null, because canAdd is called on it before the field is stored.
        if (attr.canAdd()) {
            buttonAdd.setVisible(true);
        } else {
            buttonAdd.setVisible(false);
        }
        this.attr = attr;
        refresh();
    }

    /**
     * The BorderLayout set here is only temporary, since the constructor replaces it.
     */
    private void initComponents() {
        panelHeader = new JPanel();
        labelName = new JLabel();
        buttonAdd = new JButton();
        panelContent = new JPanel();
        setBackground(new Color(240, 240, 0));
        setOpaque(false);
        setLayout(new BorderLayout());
        panelHeader.setBackground(new Color(213, 213, 213));
        panelHeader.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(180, 180, 180)));
        panelHeader.setMaximumSize(null);
        panelHeader.setMinimumSize(null);
        panelHeader.setPreferredSize(new Dimension(282, 24));
        panelHeader.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                pressed(evt);
            }
        });
        labelName.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder icon and text. refresh replaces the text with the model name, and check sets
        // the icon.
        labelName.setIcon(new ImageIcon(getClass().getResource("/images/node_open.png"))); // NOI18N
        labelName.setText("Properties");
        labelName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        labelName.setMaximumSize(new Dimension(90, 18));
        labelName.setMinimumSize(new Dimension(90, 18));
        labelName.setPreferredSize(new Dimension(90, 18));
        buttonAdd.setIcon(new ImageIcon(getClass().getResource("/icons/add.png"))); // NOI18N
        buttonAdd.setToolTipText("Add");
        buttonAdd.setBorder(null);
        buttonAdd.setContentAreaFilled(false);
        buttonAdd.setFocusable(false);
        buttonAdd.setMargin(new Insets(2, 2, 2, 2));
        buttonAdd.setOpaque(false);
        buttonAdd.setPreferredSize(new Dimension(22, 22));
        GroupLayout panelHeaderLayout = new GroupLayout(panelHeader);
        panelHeader.setLayout(panelHeaderLayout);
        panelHeaderLayout.setHorizontalGroup(
            panelHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelHeaderLayout.createSequentialGroup()
                .addComponent(labelName, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonAdd, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
        );
        panelHeaderLayout.setVerticalGroup(
            panelHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(buttonAdd, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
            .addGroup(panelHeaderLayout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(labelName, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
        );
        add(panelHeader, BorderLayout.NORTH);
        panelContent.setBackground(new Color(240, 0, 0));
        panelContent.setMaximumSize(null);
        panelContent.setMinimumSize(null);
        panelContent.setOpaque(false);
        panelContent.setPreferredSize(null);
        panelContent.setLayout(new BorderLayout());
        add(panelContent, BorderLayout.CENTER);
    }

    /**
     * A press anywhere on the header toggles the section.
     */
    private void pressed(MouseEvent evt) {
        if (isExpanded) {
            isExpanded = false;
        } else {
            isExpanded = true;
        }
        check();
    }
}
