package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Shows a fixed-size display inside always-visible scroll bars. The display is centred when there
 * is room and otherwise kept a margin in from the top-left.
 */
public class frameImage extends JPanel {
    private static void msg(Object data) {
        System.out.println(data + "");
    }

    private static class imageRend extends JPanel {
        public imageRend(int width, int height) {
            // Two extra pixels hold the one-pixel grey border on each side, so 320x240 becomes
            // 322x242.
            setSize(width + 2, height + 2);
            setVisible(true);
            setDoubleBuffered(true);
        }

        @Override
        public void paint(Graphics g) {
            g.setColor(new Color(160, 160, 160));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(new Color(255, 255, 255));
            g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);

            // Checkerboard of 8-pixel cells: a cell is grey when exactly one of x and y is odd.
            // Integer division drops any partial cell at the right or bottom edge.
            int grid = 8;
            for (int y = 0; y < getHeight() / grid; y++) {
                for (int x = 0; x < getWidth() / grid; x++) {
                    int xp = x % 2;
                    int yp = y % 2;
                    if (xp != 0 && yp == 0 || xp == 0 && yp != 0) {
                        g.setColor(new Color(200, 200, 200));
                        g.fillRect(1 + (x * grid), 1 + (y * grid), grid, grid);
                    }
                }
            }
        }
    }

    /**
     * Margin in pixels kept around the display on each side.
     */
    private static int hor = 10;
    private static int ver = 10;

    /**
     * The preferred size is the display plus both margins, so the scroll pane scrolls once the
     * view is smaller. An axis is centred only when the parent exceeds that size. For example,
     * with a parent 400 wide and a display 322 wide, 400 > 342, so x = (400-322)/2 = 39.
     */
    private void centerDisplay(JComponent parent, JComponent display) {
        Dimension newSize = new Dimension(display.getWidth() + (hor * 2), display.getHeight() + (ver * 2));
        parent.setPreferredSize(newSize);
        Point newPos = new Point(hor, ver);

        if (parent.getWidth() > display.getWidth() + (hor * 2)) {
            newPos.x = (parent.getWidth() - display.getWidth()) / 2;
        }
        if (parent.getHeight() > display.getHeight() + (ver * 2)) {
            newPos.y = (parent.getHeight() - display.getHeight()) / 2;
        }

        display.setLocation(newPos);
    }

    public frameImage() {
        initComponents();

        paneImage.removeAll();
        // JLayeredPane has no layout manager, so the size set in imageRend and the location from
        // centerDisplay are kept as given. resizeWindow expects this display to be the pane's only
        // child.
        paneImage.add(new imageRend(320, 240));
    }

    private void initComponents() {

        scrollImage = new JScrollPane();
        paneImage = new JLayeredPane();

        addComponentListener(new ComponentAdapter() {
            @Override public void componentResized(ComponentEvent evt) {
                resizeWindow(evt);
            }
        });

        scrollImage.setBorder(null);
        scrollImage.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollImage.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        paneImage.setDoubleBuffered(true);
        scrollImage.setViewportView(paneImage);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollImage, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollImage, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }

    /**
     * Walks the tree by index 0 at each level: this panel, scroll pane, viewport, layered pane,
     * display. Adding any component ahead of these breaks the casts or picks the wrong one.
     */
    private void resizeWindow(ComponentEvent evt) {
        JComponent window = (JComponent) evt.getComponent();
        JComponent scroll = (JComponent) window.getComponent(0);
        JComponent viewport = (JComponent) scroll.getComponent(0);
        JComponent pane = (JComponent) viewport.getComponent(0);
        JComponent display = (JComponent) pane.getComponent(0);

        centerDisplay(pane, display);
    }

    private JScrollPane scrollImage;
    private JLayeredPane paneImage;
}
