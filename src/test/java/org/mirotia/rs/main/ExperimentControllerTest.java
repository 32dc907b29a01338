/*
 * Runs one trial set through the controller on a driver thread, clicking each painted goal until
 * the set ends, then checks the CSV it writes, once with printing and once without.
 */
package org.mirotia.rs.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.mirotia.rs.graphics.PanelDriver;
import org.mirotia.rs.util.ClickSpec;
import org.mirotia.rs.util.CursorType;

class ExperimentControllerTest {

  private final PanelDriver driver = new PanelDriver();

  private void runTrialSet(ExperimentController ec, ClickSpec spec, boolean print)
      throws Exception {
    var task = driver.start(() -> {
      ec.runOneTrialSet(spec, "Block 1: Trial 1 of 27", print);
      return null;
    });
    int goals = 0;
    do {
      Point goal = driver.goal();
      // The first goal is the start target, so the label is checked only from the second.
      if (goals++ > 0) {
        assertEquals("Block 1: Trial 1 of 27", ((JLabel) driver.panel.getComponent(0)).getText());
      }
      driver.move(goal);
      driver.awaitSelected(goal);
      driver.click(goal);
    } while (!task.isDone());
    task.get(5, TimeUnit.SECONDS);
    assertEquals(10, goals, "the start target, then nine goals");
  }

  @Test
  void trialSetWritesOneLineForEachClick() throws Exception {
    ExperimentController ec = new ExperimentController(driver.panel);
    ClickSpec spec = new ClickSpec(CursorType.BUBBLE, 0, 8, 1.33, 0.5);
    runTrialSet(ec, spec, true);

    // The file is read from the working directory.
    List<String> lines = Files.readAllLines(Path.of("bubbleCursorOutput.csv"));
    assertEquals(9, lines.size());
    // Each amplitude from the controller must head exactly three lines.
    for (int amplitude : ExperimentController.U_AMPLITUDES) {
      String prefix = "BUBBLE," + amplitude + ",8,1.33,0.5,true,";
      assertEquals(3, lines.stream().filter(l -> l.startsWith(prefix)).count(), prefix);
    }
    // Every line ends with true and a whole number written with ".0".
    assertTrue(lines.stream().allMatch(l -> l.matches(".*,true,\\d+\\.0")), lines.toString());

    // The same controller without printing leaves the file at nine lines.
    runTrialSet(ec, spec, false);
    assertEquals(9, Files.readAllLines(Path.of("bubbleCursorOutput.csv")).size(), "a warm-up writes none");
  }
}
