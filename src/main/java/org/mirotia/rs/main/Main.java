/*
 * Starts the program: main applies the Nimbus look and feel when it is installed, then builds a
 * maximised frame holding a BubbleCursorPanel and runs the whole experiment on the calling thread
 * before exiting.
 */
package org.mirotia.rs.main;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.mirotia.rs.graphics.BubbleCursorPanel;

public class Main {

    private static final Logger logger = Logger.getLogger(Main.class.getName());

    /**
     * Create GUI.
     */
    public static void createAndShowGui() throws IOException {
        JFrame frame = new JFrame("Bubble Cursor");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        BubbleCursorPanel panel = new BubbleCursorPanel();

        frame.add(panel);
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        frame.setVisible(true);

        // runExperiment returns only after its last block has finished, so the exit below comes
        // once the experiment is done.
        ExperimentController ec = new ExperimentController(panel);
        ec.runExperiment();

        // Clean up
        frame.setVisible(false);
        System.exit(0);
    }

    /**
     * Runs the experiment.
     *
     * @param args unused
     */
    public static void main(String[] args) throws IOException {
        // The look and feel is set first so that the frame and panel created next are built with
        // it.
        setLookAndFeel();
        createAndShowGui();
    }

    /**
     * Sets the {@link javax.swing.UIManager.LookAndFeelInfo look and feel} of the application to nimbus
     * (if available).
     */
    private static void setLookAndFeel() {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                // If Nimbus is available, for upgraded application looks
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure leaves the default look and feel in place; the exception is only logged.
            logger.log(Level.INFO, "Caught exception setting LookAndFeel", e);
        }
    }

}
