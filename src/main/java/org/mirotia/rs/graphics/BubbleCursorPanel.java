/*
 * Runs one target-selection trial in a Swing panel. It lays out a goal and distractor circles,
 * blocks the calling thread until clicks arrive, and returns one ClickInfo per click up to and
 * including the first hit on the goal. Each mouse move starts a CursorStateUpdater that finds the
 * nearest target and, in bubble mode, the bubble radius off the event thread. Its done() step
 * copies those results into the panel under the mouseMovementTracker lock, which paintComponent
 * also takes. Clicks reach the blocked thread through wait/notify on mostRecentClickLock.
 */
package org.mirotia.rs.graphics;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.MouseInputAdapter;

import org.mirotia.rs.util.ClickInfo;
import org.mirotia.rs.util.ClickSpec;
import org.mirotia.rs.util.CursorType;
import org.mirotia.rs.util.HaltonSequence;
import org.mirotia.rs.util.LineMath;

public class BubbleCursorPanel extends JPanel {
	public static final int U_PREFERRED_SIZE = 1500;

	/**
	 * inPixels multiplies by this and truncates, so U_PREFERRED_SIZE 1500 becomes 1074 pixels.
	 */
	public static final double PIXELS_PER_UNIT = 0.716534;

	/**
	 * Extra pixel radius for the halo drawn around the nearest target, and the gap added per
	 * target when counting distractors along the line.
	 */
	public static final int P_TARGET_BOUNDARY = 4;

	public static final Color MOUSE_CURSOR_COLOR = new Color(200, 200, 200);
	public static final Color GOAL_TARGET_COLOR = new Color(0, 175, 0);
	public static final Color DISTRACTOR_TARGET_COLOR = new Color(120, 120, 120);
	public static final Color SELECTED_TARGET_COLOR = new Color(175, 0, 0);

	private Point pMouseCursorLocation;
	/**
	 * A radius, not a diameter: both GraphicsUtils methods treat it that way.
	 */
	private int pTargetSize;
	private Point pGoalTarget;
	/**
	 * Also holds the goal, because setGoalTarget adds it right after clearTargets empties the
	 * list. The nearest-target search therefore covers the goal, and doesClickHitGoal can compare
	 * Points by reference.
	 */
	private List<Point> pTargets;
	/**
	 * Written by the click handler and read by the waiting thread, both under mostRecentClickLock.
	 */
	private Point pMostRecentClick;
	private final Object mostRecentClickLock;
	private boolean bubbleMode;
	private int pMouseCursorSize;
	private boolean needExpandedCursor;
	private Point pNearestTarget;
	private Point pSelectedTarget;
	private final MouseMovementTracker mouseMovementTracker;
	private String statusLabelText;
	private JLabel statusLabel;

	public BubbleCursorPanel() {
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		mostRecentClickLock = new Object();
		addMouseListener(new MouseClickHandler());
		pMouseCursorLocation = new Point(0, 0);
		mouseMovementTracker = new MouseMovementTracker();
		addMouseMotionListener(mouseMovementTracker);
		pTargetSize = 15;
		clearTargets();
		pMouseCursorSize = 0;
		needExpandedCursor = false;
		pNearestTarget = null;
		setBubbleMode(false);
		statusLabelText = "";
		statusLabel = new JLabel(statusLabelText);
		add(statusLabel);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (bubbleMode) {
			// Holds the same lock as CursorStateUpdater.done, so the cursor radius, halo flag and
			// nearest target are drawn as one consistent set.
			synchronized (mouseMovementTracker) {
				GraphicsUtils.pDrawCenteredCircle(pMouseCursorLocation,
						pMouseCursorSize, MOUSE_CURSOR_COLOR, g, true);
				if (needExpandedCursor) {
					GraphicsUtils.pDrawCenteredCircle(pNearestTarget,
							pTargetSize + P_TARGET_BOUNDARY,
							MOUSE_CURSOR_COLOR, g, true);
				}
			}
		}
		// Every target, the goal included, is outlined gray first; the green goal and then the red
		// selection are filled over it, so a selected goal shows red.
		for (Point p : pTargets) {
			GraphicsUtils.pDrawCenteredCircle(p, pTargetSize,
					DISTRACTOR_TARGET_COLOR, g, false);
		}
		Point gt = pGoalTarget;
		if (gt != null) {
			GraphicsUtils.pDrawCenteredCircle(gt, pTargetSize, GOAL_TARGET_COLOR,
					g, true);
		}
		Point st = pSelectedTarget;
		if (st != null) {
			GraphicsUtils.pDrawCenteredCircle(st, pTargetSize,
					SELECTED_TARGET_COLOR, g, true);
		}
		// Text from setMessage appears only on the next paint.
		statusLabel.setText(statusLabelText);
	}

	@Override
	public Dimension getPreferredSize() {
		int size = inPixels(U_PREFERRED_SIZE);
		return new Dimension(size, size);
	}

	public void setBubbleMode() {
		setBubbleMode(true);
	}

	public void clearBubbleMode() {
		setBubbleMode(false);
	}

	public void setMessage(String text) {
		statusLabelText = text;
	}

	/**
	 * Blocks until the centred goal is hit; the bubble mode is left unchanged and the click
	 * records are discarded.
	 */
	public void waitForStartClick(int uWidth) {
		pTargetSize = inPixels(uWidth);
		clearTargets();
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		setGoalTarget(new Point(centerX, centerY));
		repaint();

		waitForClickOnGoal(null);
	}

	public List<ClickInfo> runOneClick(ClickSpec clickSpec) {
		int uAmpl = clickSpec.getuAmplitude();
		int uWidth = clickSpec.getuWidth();
		double ewRatio = clickSpec.getEwRatio();
		double density = clickSpec.getDensity();
		setBubbleMode(clickSpec.getCursorType() == CursorType.BUBBLE);
		pTargetSize = inPixels(uWidth);
		clearTargets();
		// The radius adds pTargetSize, so the amplitude is measured from the cursor to the goal's
		// near edge.
		Point pNewGoal = LineMath.randomPointOnCircle(
				inPixels(uAmpl) + pTargetSize, pMouseCursorLocation, getSize());
		setGoalTarget(pNewGoal);
		// Clearance from the goal: uWidth 20 and ewRatio 1.5 give 30+40=70 units, which is 50
		// pixels.
		placeEWDistractors(inPixels((int) (uWidth * ewRatio + 2 * uWidth)));
		placeOtherDistractors(density,
				inPixels((int) (uWidth * ewRatio + 2 * uWidth)));
		repaint();

		return waitForClickOnGoal(clickSpec);
	}

	private void placeEWDistractors(int pDistance) {
		addDistractorTarget(LineMath.movePointAlongLine(pMouseCursorLocation,
				pGoalTarget, pDistance));
		addDistractorTarget(LineMath.movePointAlongLine(pMouseCursorLocation,
				pGoalTarget, -pDistance));
		addDistractorTarget(LineMath.movePointOrthogonalToLine(pMouseCursorLocation,
				pGoalTarget, pDistance));
		addDistractorTarget(LineMath.movePointOrthogonalToLine(pMouseCursorLocation,
				pGoalTarget, -pDistance));
	}

	private void placeOtherDistractors(double density, int pDistance) {
		if (density == 0) {
			return;
		}
		// Distance from the cursor to the goal, minus the clearance kept around the goal.
		int pLineLength = (int) pMouseCursorLocation.distance(pGoalTarget) - pDistance;
		// The integer division happens before density is applied: with a length of 300, radius 14
		// and density 0.5, 300/32=9, 9*0.5=4.5, so 4 targets.
		int numTargets = (int) Math.floor(pLineLength / (2 * pTargetSize + P_TARGET_BOUNDARY)
				* density);
		if (numTargets == 0) {
			numTargets = 1;
		}
		int pDistBetweenTargets = pLineLength / numTargets;
		int pAccumulatedDistance = 0;
		// With 300/4=75 spacing this places targets at 75 and 150 only, leaving the stretch near
		// the cursor empty.
		while (pAccumulatedDistance < pLineLength - 2 * pDistBetweenTargets) {
			pAccumulatedDistance += pDistBetweenTargets;
			Point newTarget = LineMath.movePointAlongLine(pGoalTarget,
					pMouseCursorLocation, pAccumulatedDistance);
			// A random offset within ±accumulated·tan20°, keeping targets in a 20° wedge opening
			// from the goal toward the cursor; at 75 pixels that is about ±27.
			int pSidewaysDistance = (int) (((Math.random() - .5) * 2) * (pAccumulatedDistance * Math
					.tan(Math.toRadians(20))));
			newTarget = LineMath.movePointOrthogonalToLine(pGoalTarget, newTarget,
					pSidewaysDistance);
			addDistractorTarget(newTarget);
		}

		HaltonSequence hs = new HaltonSequence(256L);
		// L²·tan20° is the area of that wedge, so the density of the line targets is reused to
		// fill the whole panel with Halton points.
		double targetDensity = numTargets
				/ (pLineLength * pLineLength * Math.tan(Math.toRadians(20)));
		int numOtherTargets = (int) (targetDensity * (getHeight() * getWidth()));
		for (int i = 0; i < numOtherTargets; i++) {
			double[] nextPoint = hs.nextPoint();
			int newX = (int) (nextPoint[0] * getWidth());
			int newY = (int) (nextPoint[1] * getHeight());
			Point pNextPoint = new Point(newX, newY);
			// Points inside the goal's clearance are dropped, so fewer than numOtherTargets may be
			// added.
			if (pNextPoint.distance(pGoalTarget) > pDistance) {
				addDistractorTarget(pNextPoint);
			}
		}
	}

	private void setBubbleMode(boolean bubbleMode) {
		this.bubbleMode = bubbleMode;
	}

	private int inPixels(int units) {
		return (int) (units * PIXELS_PER_UNIT);
	}

	private void clearTargets() {
		setGoalTarget(null);
		pTargets = new ArrayList<Point>();
	}

	private void setGoalTarget(Point pGoalTarget) {
		if (pGoalTarget != null) {
			pTargets.add(pGoalTarget);
		}
		this.pGoalTarget = pGoalTarget;
	}

	private void addDistractorTarget(Point p) {
		pTargets.add(p);
	}

	private void waitForClick() {
		synchronized (mostRecentClickLock) {
			// Reset before waiting; clicks made while no thread waits are overwritten and never
			// counted.
			pMostRecentClick = null;
			try {
				mostRecentClickLock.wait();
			} catch (InterruptedException e) {
				System.out.println("Interrupted waiting for click");
			}
		}
	}

	private List<ClickInfo> waitForClickOnGoal(ClickSpec clickSpec) {
		long startTime = System.currentTimeMillis();
		List<ClickInfo> outputList = new ArrayList<ClickInfo>();
		boolean success = false;
		while (!success) {
			waitForClick();
			// Measured from the start of the trial, so each later click's time includes the
			// earlier misses.
			long timeDelta = System.currentTimeMillis() - startTime;
			success = doesClickHitGoal();
			outputList.add(new ClickInfo(clickSpec, timeDelta, success));
		}
		return outputList;
	}

	private boolean doesClickHitGoal() {
		if (bubbleMode) {
			// Bubble mode judges by the nearest target at the last mouse move, not by the click
			// position.
			return pNearestTarget == pGoalTarget;
		} else {
			return GraphicsUtils.doTargetsOverlap(pGoalTarget, pTargetSize,
					pMostRecentClick, 0);
		}
	}

	private void updateCursorState() {
		new CursorStateUpdater().execute();
	}

	public class MouseClickHandler extends MouseInputAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			synchronized (mostRecentClickLock) {
				pMostRecentClick = new Point(e.getX(), e.getY());
				mostRecentClickLock.notifyAll();
			}
		}
	}

	public class MouseMovementTracker extends MouseInputAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			pMouseCursorLocation = new Point(e.getX(), e.getY());
			updateCursorState();
		}
	}

	public class CursorStateUpdater extends SwingWorker<Object, Object> {
		private Point pNearestTarget;
		private int pMouseCursorSize;
		private boolean circlesOverlap;
		private Point pSelectedTarget;

		@Override
		public Object doInBackground() {
			pNearestTarget = null;
			int pMinDistance = 0;
			// Truncated integer distances; on a tie the earlier list entry stays, and the goal
			// comes first.
			for (Point p : pTargets) {
				int pDist = (int) (p.distance(pMouseCursorLocation));
				if ((pNearestTarget == null) || (pDist < pMinDistance)) {
					pNearestTarget = p;
					pMinDistance = pDist;
				}
			}
			if (bubbleMode) {
				// Distance to the far edge of the nearest target, the radius that would just
				// enclose it.
				int pDistToOuterEdge = pMinDistance + pTargetSize;
				circlesOverlap = false;
				Point pNextNearestTarget = null;
				int pNextNearestDistance = 0;
				for (Point p : pTargets) {
					if (p != pNearestTarget
							&& GraphicsUtils.doTargetsOverlap(p, pTargetSize,
									pMouseCursorLocation, pDistToOuterEdge)) {
						circlesOverlap = true;
						int pDist = (int) (p.distance(pMouseCursorLocation))
								- pTargetSize;
						if ((pNextNearestTarget == null)
								|| (pDist < pNextNearestDistance)) {
							pNextNearestTarget = p;
							pNextNearestDistance = pDist;
						}
					}
				}
				// Example: nearest at 40 gives 54; another at 60 overlaps (60<14+54), so the
				// bubble shrinks to 60−14=46 and the halo is drawn around the nearest target
				// instead.
				if (circlesOverlap) {
					pMouseCursorSize = pNextNearestDistance;
				} else {
					pMouseCursorSize = pDistToOuterEdge;
				}
				pSelectedTarget = pNearestTarget;
			} else {
				if (GraphicsUtils.doTargetsOverlap(pNearestTarget, pTargetSize,
						pMouseCursorLocation, 0)) {
					pSelectedTarget = pNearestTarget;
				} else {
					pSelectedTarget = null;
				}
			}
			return null;
		}

		@Override
		protected void done() {
			// Runs on the event thread; the explicit outer references are needed because these
			// fields share names with the panel's.
			synchronized (mouseMovementTracker) {
				BubbleCursorPanel.this.pNearestTarget = pNearestTarget;
				BubbleCursorPanel.this.pMouseCursorSize = pMouseCursorSize;
				BubbleCursorPanel.this.needExpandedCursor = circlesOverlap;
				BubbleCursorPanel.this.pSelectedTarget = pSelectedTarget;
			}
			repaint();
		}
	}
}
