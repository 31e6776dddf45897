/*
 * Shows a form for the patient's name, surname, sex, age, height and weight. The constructor fills
 * it from Finals values passed through AES.symmetricDecrypt, and Save writes the trimmed values
 * back through AES.symmetricEncrypt and then Finals.saveProperties. Only height and weight are
 * checked, and each must be empty or a positive finite number, while the other fields are stored
 * as typed. The message label reports either the rejection or the save.
 */
package dialogs;

import finals.Finals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import virtuoso.AES;

/**
 * Dialog Patient Info: the patient's details printed on the ECG analysis report, stored
 * encrypted in the settings. Height and weight give the report's BMI.
 */
public class PatientInfoJFrame extends JFrame
{

    private static final long serialVersionUID = -4017529735391584436L;

    public PatientInfoJFrame()
    {
        // initComponents has to run first because it creates the fields that the following lines
        // fill in.
        initComponents();

        this.jTextField1.setText(AES.symmetricDecrypt(Finals.CARREpatientName, "AES_KEY_PLACEHOLDER"));
        this.jTextField2.setText(AES.symmetricDecrypt(Finals.CARREpatientSurname, "AES_KEY_PLACEHOLDER"));
        // On this non-editable combo, a stored value that is not "", "Male" or "Female" leaves the
        // selection unchanged, so the first item, "", stays selected.
        this.jComboBox1.setSelectedItem(AES.symmetricDecrypt(Finals.CARREpatientSex, "AES_KEY_PLACEHOLDER"));
        this.jTextField3.setText(AES.symmetricDecrypt(Finals.CARREpatientAge, "AES_KEY_PLACEHOLDER"));
        this.jTextField4.setText(AES.symmetricDecrypt(Finals.CARREpatientHeight, "AES_KEY_PLACEHOLDER"));
        this.jTextField5.setText(AES.symmetricDecrypt(Finals.CARREpatientWeight, "AES_KEY_PLACEHOLDER"));
    }

    private void initComponents()
    {

        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel3 = new JLabel();
        this.jLabel4 = new JLabel();
        this.jLabel5 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jLabel7 = new JLabel();
        this.jTextField1 = new JTextField();
        this.jTextField2 = new JTextField();
        this.jComboBox1 = new JComboBox();
        this.jTextField3 = new JTextField();
        this.jTextField4 = new JTextField();
        this.jTextField5 = new JTextField();
        this.jButton1 = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Patient Info");
        setIconImage(Finals.putIconImage());
        // Together with pack below, this keeps the window at its laid-out size.
        setResizable(false);

        this.jLabel1.setText("Name:");
        this.jLabel2.setText("Surname:");
        this.jLabel3.setText("Sex:");
        this.jLabel4.setText("Age:");
        this.jLabel5.setText("Height (cm):");
        this.jLabel6.setText("Weight (kg):");
        for (JLabel l : new JLabel[] {this.jLabel1, this.jLabel2, this.jLabel3, this.jLabel4, this.jLabel5, this.jLabel6})
        {
            l.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        this.jTextField1.setName("name");
        this.jTextField2.setName("surname");
        this.jComboBox1.setName("sex");
        // The leading "" lets sex be left unset, and a new model selects it at the start.
        this.jComboBox1.setModel(new DefaultComboBoxModel(new String[] {"", "Male", "Female"}));
        this.jTextField3.setName("age");
        this.jTextField4.setName("height");
        this.jTextField5.setName("weight");

        this.jLabel7.setName("message");
        // A single space keeps the message line's height in pack, so the layout does not shift
        // when text appears.
        this.jLabel7.setText(" ");

        this.jButton1.setName("save");
        this.jButton1.setText("Save");
        this.jButton1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                PatientInfoJFrame.this.jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The name field prefers 220 pixels and may grow, the combo keeps its preferred width, and
        // the age, height and weight fields prefer 60 pixels, all in a left-aligned column beside
        // the right-aligned labels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(this.jLabel1)
                                                .addComponent(this.jLabel2)
                                                .addComponent(this.jLabel3)
                                                .addComponent(this.jLabel4)
                                                .addComponent(this.jLabel5)
                                                .addComponent(this.jLabel6))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(this.jTextField1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                                                .addComponent(this.jTextField2)
                                                .addComponent(this.jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(this.jTextField3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(this.jTextField4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(this.jTextField5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                                .addComponent(this.jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.jButton1, GroupLayout.Alignment.TRAILING))
                        .addContainerGap())
        );
        // Each row aligns its label and field on the baseline, and unrelated gaps set off the
        // message line and the Save button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel1)
                                .addComponent(this.jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel2)
                                .addComponent(this.jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel3)
                                .addComponent(this.jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel4)
                                .addComponent(this.jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel5)
                                .addComponent(this.jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel6)
                                .addComponent(this.jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.jButton1)
                        .addContainerGap())
        );
        // linkSize gives the three short fields and the combo the widest of their preferred
        // widths, so the combo may widen the 60-pixel fields.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {this.jTextField3, this.jTextField4, this.jTextField5, this.jComboBox1});
        pack();
    }

    /**
     * True for an empty text or a positive number, the forms the BMI computation accepts.
     */
    private static boolean emptyOrNumber(String text)
    {
        // An empty value is accepted, so height or weight can be left blank.
        if (text.isEmpty())
        {
            return true;
        }
        try
        {
            // parseDouble accepts forms such as "72.5" or "1e2", while "72,5" throws and is
            // rejected.
            double value = Double.parseDouble(text);
            // "0", "-5" and "NaN" fail the test value > 0, while "Infinity" and "1e400", which
            // parses to infinity, are caught by isInfinite.
            return value > 0 && !Double.isInfinite(value);
        }
        catch (NumberFormatException ex)
        {
            return false;
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        // Trimming before the check means that " 180 " passes and is stored as "180".
        String height = this.jTextField4.getText().trim();
        String weight = this.jTextField5.getText().trim();
        // If either value fails, the whole save is refused, and every stored setting stays as it
        // was.
        if (!emptyOrNumber(height) || !emptyOrNumber(weight))
        {
            this.jLabel7.setText("Height and weight must be numbers (or empty).");
            return;
        }

        // Name, surname, age and sex are stored without checks, so an age like "abc" is kept.
        Finals.CARREpatientName = AES.symmetricEncrypt(this.jTextField1.getText().trim(), "AES_KEY_PLACEHOLDER");
        Finals.CARREpatientSurname = AES.symmetricEncrypt(this.jTextField2.getText().trim(), "AES_KEY_PLACEHOLDER");
        // The string concatenation turns the selected item into text before it is encrypted.
        Finals.CARREpatientSex = AES.symmetricEncrypt("" + this.jComboBox1.getSelectedItem(), "AES_KEY_PLACEHOLDER");
        Finals.CARREpatientAge = AES.symmetricEncrypt(this.jTextField3.getText().trim(), "AES_KEY_PLACEHOLDER");
        Finals.CARREpatientHeight = AES.symmetricEncrypt(height, "AES_KEY_PLACEHOLDER");
        Finals.CARREpatientWeight = AES.symmetricEncrypt(weight, "AES_KEY_PLACEHOLDER");
        // All six fields are assigned first, so one saveProperties call writes them together.
        Finals.saveProperties();
        // The message stays until the next Save click or until the window is closed.
        this.jLabel7.setText("Saved successfully!");
    }

    // Variables
    private JButton jButton1;
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JTextField jTextField4;
    private JTextField jTextField5;
    // End of variables declaration
}
