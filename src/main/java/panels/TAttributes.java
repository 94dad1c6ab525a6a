/*
 * A panel that lists CAttr sections in a vertical scroll pane and keeps them in step with an array
 * of table models. set fills the list, either by reusing sections whose names match or by
 * rebuilding them, and hides the scroll pane when given null. A custom layout stacks the sections
 * top to bottom, using the height each section sets in its own layout pass, and sizes the item
 * panel to match, which drives scrolling. Sections call back into changeFocus and doScroll, so
 * only one section keeps a table selection and scroll deltas reach the shared scroll bar.
 */
package panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import main.CTableModel;

public class TAttributes extends TPanel {

    private JLabel labelTotal;
    protected JPanel panelInfo;
    private JPanel panelItems;
    private JScrollPane scrollItems;

    public TAttributes() {
        initComponents();
        setName("Attributes");
        isResizable = true;
        // Replaces the GroupLayout that initComponents set on panelItems.
        panelItems.setLayout(new LayoutManager() {
            @Override
            public void addLayoutComponent(String name, Component comp) {

            }

            @Override
            public void removeLayoutComponent(Component comp) {

            }

            @Override
            public Dimension preferredLayoutSize(Container parent) {
                return new Dimension(0, 0);
            }

            @Override
            public Dimension minimumLayoutSize(Container parent) {
                return new Dimension(0, 0);
            }

            @Override
            public void layoutContainer(Container parent) {
                Component[] content = parent.getComponents();
                int y = 0;
                for (int i = 0; i < content.length; i++) {
                    // doLayout runs the section's own layout, which sets its height before that
                    // height is read here. For example, sections of 124 and 24 are placed at y 0
                    // and y 124, and the preferred height comes out as 147.
                    content[i].doLayout();
                    content[i].setLocation(0, y);
                    y += content[i].getHeight();
                }
                // The width follows the viewport, and the preferred height sets the scroll range.
                parent.setPreferredSize(new Dimension(parent.getParent().getWidth(), y - 1));
            }
        });
        set(null);
    }
    
    /**
     * Empty, because the list changes only through set.
     */
    @Override
    public void refresh() {

    }
    
    public void changeFocus(CAttr attr) {
        // Sections are matched by name, so any section that shares the caller's name keeps its
        // selection and editor.
        for (int i = 0; i < panelItems.getComponentCount(); i++) {
            CAttr item = (CAttr) panelItems.getComponent(i);
            if (!item.getName().equals(attr.getName())) {
                item.getTable().clearSelection();
                item.getTable().getDefaultEditor(Object.class).stopCellEditing();
            }
        }
    }

    public void doScroll(int scroll) {
        // The scroll bar's model clamps the new value to its range.
        scrollItems.getVerticalScrollBar().setValue(scrollItems.getVerticalScrollBar().getValue() + scroll);
    }

    /**
     * null hides the list. When the section count equals the array length, models are swapped into
     * the sections with the same name; otherwise the sections are replaced by a new one for each
     * entry.
     */
    public void set(CTableModel[] attr) {
        if (attr != null) {
            scrollItems.setVisible(true);
            // After a count mismatch everything is cleared. Inside the loop the count then stays
            // below attr.length, so each entry takes the add branch.
            if (panelItems.getComponentCount() != attr.length) {
                panelItems.removeAll();
            }
            for (int i = 0; i < attr.length; i++) {
                // With equal counts, each model goes to every section with the same name. For
                // example, sections A and B with models B and C update B only: A keeps its old
                // model and C is not used.
                if (panelItems.getComponentCount() == attr.length) {
                    for (int j = 0; j < panelItems.getComponentCount(); j++) {
                        CAttr temp = (CAttr) panelItems.getComponent(j);
                        if (temp.getName().equals(attr[i].getName())) {
                            temp.setModel(attr[i]);
                        }
                    }
                } else {
                    panelItems.add(new CAttr(attr[i]));
                }
            }
            doLayout();
        } else {
            scrollItems.setVisible(false);
        }
    }

    private void initComponents() {

        scrollItems = new JScrollPane();
        panelItems = new JPanel();
        panelInfo = new JPanel();
        labelTotal = new JLabel();

        setOpaque(false);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                resized(evt);
            }
        });
        setLayout(new BorderLayout());

        scrollItems.setBackground(new Color(240, 240, 0));
        // There is no horizontal bar, since sections are sized to the item panel's width. The
        // vertical bar is always shown.
        scrollItems.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollItems.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollItems.setOpaque(false);

        panelItems.setBackground(new Color(240, 0, 240));
        panelItems.setOpaque(false);

        GroupLayout panelItemsLayout = new GroupLayout(panelItems);
        panelItems.setLayout(panelItemsLayout);
        panelItemsLayout.setHorizontalGroup(
                panelItemsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 379, Short.MAX_VALUE)
        );
        panelItemsLayout.setVerticalGroup(
                panelItemsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 277, Short.MAX_VALUE)
        );

        scrollItems.setViewportView(panelItems);

        add(scrollItems, BorderLayout.CENTER);

        // panelInfo is protected, so subclasses can reach this strip below the list.
        panelInfo.setOpaque(false);

        labelTotal.setHorizontalAlignment(SwingConstants.LEFT);
        labelTotal.setBorder(BorderFactory.createEmptyBorder(1, 4, 0, 0));
        labelTotal.setHorizontalTextPosition(SwingConstants.LEFT);
        labelTotal.setIconTextGap(0);

        GroupLayout panelInfoLayout = new GroupLayout(panelInfo);
        panelInfo.setLayout(panelInfoLayout);
        panelInfoLayout.setHorizontalGroup(
                panelInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, panelInfoLayout.createSequentialGroup()
                                .addComponent(labelTotal, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(253, Short.MAX_VALUE))
        );
        panelInfoLayout.setVerticalGroup(
                panelInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(labelTotal, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
        );

        add(panelInfo, BorderLayout.SOUTH);
    }

    private void resized(ComponentEvent evt) {
        // Keeps the item panel at the scroll pane's size each time this panel is resized.
        panelItems.setSize(scrollItems.getSize());
    }

}
