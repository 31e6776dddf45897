/*
 * Builds a fixed-size window with the application's logo beside a column of six text lines read
 * from Finals: name, sub-name, version, release date, developers and e-mail. The constructor lays
 * everything out once with GroupLayout and packs the frame, and nothing changes after that.
 */
package dialogs;

import finals.Finals;

import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * Dialog About: the application's name, version, release date, developers and logo.
 */
public class AboutJFrame extends JFrame
{

    private static final long serialVersionUID = 3326440315640226401L;

    public AboutJFrame()
    {
        initComponents();
    }

    private void initComponents()
    {

        // jLabel1 holds the logo, and jLabel2 to jLabel7 hold the six text lines from top to
        // bottom.
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel3 = new JLabel();
        this.jLabel4 = new JLabel();
        this.jLabel5 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jLabel7 = new JLabel();

        // DISPOSE_ON_CLOSE releases only this frame and leaves the rest of the application
        // running.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("About");
        setIconImage(Finals.putIconImage());
        setResizable(false);

        // Logo
        if (Finals.putIconImage() != null)
        {
            // The null check means the icon is built only from a real image, so without one this
            // label simply stays empty.
            this.jLabel1.setIcon(new ImageIcon(Finals.putIconImage()));
        }

        // Bold 14-point Tahoma marks the name as the title, and the other labels keep the
        // look-and-feel's default font.
        this.jLabel2.setFont(new Font("Tahoma", Font.BOLD, 14));
        this.jLabel2.setText(Finals.appName);

        this.jLabel3.setText(Finals.appSubName);

        this.jLabel4.setText("Version: " + Finals.appVersion);

        this.jLabel5.setText("Release date: " + Finals.appReleaseDate);

        this.jLabel6.setText("Developers: " + Finals.appDeveloper);

        this.jLabel7.setText("E-mail: " + Finals.appEmail);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the logo comes first, then a fixed 18-pixel gap, then the left-aligned text
        // column; the trailing container gap may stretch to Short.MAX_VALUE, so any extra width
        // becomes right margin rather than wider labels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.jLabel1)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(this.jLabel2)
                                .addComponent(this.jLabel3)
                                .addComponent(this.jLabel4)
                                .addComponent(this.jLabel5)
                                .addComponent(this.jLabel6)
                                .addComponent(this.jLabel7))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the logo and the text column share the same top edge, and the lines are
        // separated by related gaps, except for a fixed 18-pixel gap between the sub-name and the
        // version that splits the titles from the details.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(this.jLabel1)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(this.jLabel2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jLabel3)
                                        .addGap(18, 18, 18)
                                        .addComponent(this.jLabel4)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jLabel5)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jLabel6)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jLabel7)))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // pack sizes the frame to the layout's preferred size, and because setResizable(false) was
        // called, that size stays fixed.
        pack();
    }

    // Variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    // End of variables declaration
}
