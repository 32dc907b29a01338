/*
 * Drives the whole study on a BubbleCursorPanel: runExperiment shows modal dialogs and shuffles
 * the order of the two cursor types. For each type it sets the panel mode, runs an unrecorded
 * warm-up, then a recorded block. Blocks and warm-ups build shuffled ClickSpec lists, and
 * runOneTrialSet fills in the amplitude, waits for the start click and asks the panel for each
 * click. The PrintStream opened in the constructor is shared, and only block trials write their
 * ClickInfo rows to it.
 */
package org.mirotia.rs.main;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import org.mirotia.rs.graphics.BubbleCursorPanel;
import org.mirotia.rs.util.ClickInfo;
import org.mirotia.rs.util.ClickSpec;
import org.mirotia.rs.util.CursorType;

public class ExperimentController {

    public static String WELCOME_MESSAGE = "Welcome. This is an experiment in Human-Computer Interaction, studying a new\n"
        + "type of mouse cursor (called a \"bubble cursor\") that is designed to improve\n"
        + "target acquisition times. We will be performing several trials today, some with\n"
        + "a regular mouse cursor, and some with a bubble cursor. Each trial consists of\n"
        + "clicking on several targets in succession. Each block of trials will be preceded\n"
        + "by several warm-up rounds, to let you get accustomed to each mouse cursor, and\n"
        + "to the task.\n\n"
        + "The target to click on will be highlighted in green, and the target currently\n"
        + "under the mouse cursor will be highlighted in red."
        + "\n\nClick OK to begin.";
    public static String CONTROL_MESSAGE = "This set of trials will use a regular mouse cursor. Each trial\n"
        + "begins with a single green target in the middle of the screen.\n"
        + "\nClick OK to begin.";
    public static String BUBBLE_MESSAGE = "This set of trials will use the bubble cursor. The cursor will\n"
        + "activate whichever target is closest to it, even if that target\n"
        + "is not directly under the cursor.\n"
        + "\nEach trial begins with a single green target in the middle of\n"
        + "the screen.\n\nClick OK to begin.";

    public static final int[] U_AMPLITUDES = {256, 512, 768};
    public static final int[] U_WIDTHS = {8, 16, 32};
    public static final double[] EW_RATIOS = {1.33, 2.0, 3.0};
    public static final double[] DENSITIES = {0, 0.5, 1.0};

    private BubbleCursorPanel panel;
    private PrintStream ps;

    /**
     * Opens bubbleCursorOutput.csv in the working directory, emptying any existing file; if it
     * cannot be created, the failure surfaces as the IOException.
     */
    public ExperimentController(BubbleCursorPanel panel) throws IOException {
        this.panel = panel;

        ps = new PrintStream(new File("bubbleCursorOutput.csv"));
    }

    public List<ClickInfo> runExperiment() {

        JOptionPane.showMessageDialog(panel, WELCOME_MESSAGE, "Welcome", JOptionPane.PLAIN_MESSAGE);

        List<ClickInfo> clickInfo = new ArrayList<>();

        // Arrays.asList gives a fixed-size list, which shuffle can still reorder because it only
        // swaps elements; this randomises which cursor comes first.
        List<CursorType> cursorTypes = Arrays.asList(CursorType.BUBBLE, CursorType.CONTROL);
        Collections.shuffle(cursorTypes);

        int cursorNo = 1;
        for (CursorType cursorType : cursorTypes) {
            // Each pass sets the panel mode first, then shows the matching instructions before any
            // trial runs.
            if (cursorType == CursorType.CONTROL) {
                panel.clearBubbleMode();
                JOptionPane.showMessageDialog(panel, CONTROL_MESSAGE, "Regular cursor",
                        JOptionPane.PLAIN_MESSAGE);
            } else {
                panel.setBubbleMode();
                JOptionPane.showMessageDialog(panel, BUBBLE_MESSAGE, "Bubble cursor",
                        JOptionPane.PLAIN_MESSAGE);
            }

            runWarmup(cursorType);
            for (int i = 0; i < 1; i++) {
                runOneBlock(cursorType, cursorNo);
            }

            // cursorNo is passed as the block number, so the first cursor type's trials are
            // labelled Block 1 and the second's Block 2.
            cursorNo += 1;
        }

        return clickInfo;
    }

    /**
     * Runs every combination of the three widths, ratios and densities (27 trial sets) in random
     * order, each recorded to the CSV. Amplitude 0 is only a placeholder that runOneTrialSet
     * replaces per click, so a block asks the panel for 243 clicks.
     */
    public void runOneBlock(CursorType cursorType, int blockNo) {
        List<ClickSpec> clickSpecs = new ArrayList<>();

        for (int uWidth : U_WIDTHS) {
            for (double ewRatio : EW_RATIOS) {
                for (double density : DENSITIES) {
                    clickSpecs.add(new ClickSpec(cursorType, 0, uWidth, ewRatio, density));
                }
            }
        }

        Collections.shuffle(clickSpecs);

        int trialNumber = 1;
        for (ClickSpec clickSpec : clickSpecs) {
            // Labels read like "Block 2: Trial 5 of 27", with trialNumber counting from 1 after
            // the shuffle.
            runOneTrialSet(clickSpec, "Block " + blockNo + ": Trial " + trialNumber + " of " + clickSpecs.size(), true);
            trialNumber += 1;
        }
    }

    /**
     * Builds the nine width and ratio combinations at a fixed density of 0.5 and shuffles them. It
     * then runs three of them as trial sets that are not recorded, since print is false.
     */
    public void runWarmup(CursorType cursorType) {
        List<ClickSpec> clickSpecs = new ArrayList<>();

        for (int uWidth : U_WIDTHS) {
            for (double ewRatio : EW_RATIOS) {
                clickSpecs.add(new ClickSpec(cursorType, 0, uWidth, ewRatio, 0.5));
            }
        }

        Collections.shuffle(clickSpecs);

        for (int trialNumber = 1; trialNumber <= 3; trialNumber++) {
            ClickSpec clickSpec = clickSpecs.get(trialNumber);
            runOneTrialSet(clickSpec, "Warmup: Trial " + trialNumber + " of 3", false);
        }
    }

    /**
     * Runs nine clicks with one width, ratio and density: 256, 512 and 768 each appear three times
     * in shuffled order. The panel shows a break message until the start click, then the trial
     * label. Each click gets its own ClickSpec with the current amplitude, and the panel's
     * returned ClickInfo list is written only when print is true.
     */
    public void runOneTrialSet(ClickSpec clickSpec, String message, boolean print) {
        CursorType cursorType = clickSpec.getCursorType();
        int uWidth = clickSpec.getuWidth();
        double ewRatio = clickSpec.getEwRatio();
        double density = clickSpec.getDensity();

        List<Integer> uAmplitudes = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            for (int uAmplitude : U_AMPLITUDES) {
                uAmplitudes.add(uAmplitude);
            }
        }

        Collections.shuffle(uAmplitudes);

        panel.setMessage("You may pause for a break now if you wish. Click on the green target to continue.");
        panel.waitForStartClick(uWidth);
        panel.setMessage(message);

        for (int uAmplitude : uAmplitudes) {
            ClickSpec cs = new ClickSpec(cursorType, uAmplitude, uWidth, ewRatio, density);
            List<ClickInfo> clicks = panel.runOneClick(cs);
            if (print) {
                ClickInfo.printClicks(clicks, ps);
            }
        }
    }
}
