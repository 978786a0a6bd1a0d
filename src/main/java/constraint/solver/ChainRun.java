/*
 * Groups a chain of WidgetRuns that starts at a head run and records the last run appended.
 * computeOffset estimates the head widget's span along one axis, measured against a RunPair's
 * horizontal or vertical start and end nodes. It gets that span by walking the dependency graph
 * with findMinPosition and findMaxPosition. Those two methods recurse through dependents, adding
 * each node's margin, and cross a widget from one side to the other by its resolved size. Each
 * instance takes a sequential id from a static counter.
 */
package constraint.solver;

import java.util.ArrayList;

import widgets.RunPair;

class ChainRun {
  /**
   * Shared by every instance: each constructor copies the current value into instanceId and then
   * increments it.
   */
  public static int instanceCount = 0;
  public int order = 0;
  public boolean resolved = false;
  WidgetRun widget = null;
  WidgetRun tailRun = null;
  ArrayList<WidgetRun> runs = new ArrayList<>();
  int instanceId;
  int orientation;

  /**
   * The given run becomes both the head and the tail, while runs starts empty, so the head sits in
   * runs only if addRun is later called with it.
   */
  public ChainRun(WidgetRun run, int orientation) {
    instanceId = instanceCount;
    instanceCount++;
    this.widget = run;
    this.tailRun = run;
    this.orientation = orientation;
  }

  // Lowest position reachable from the node through its dependents
  private long findMinPosition(DependencyNode start, long dimension) {
    WidgetRun widgetRun = start.run;
    // A FixedRun ends the walk, and the position reached so far is returned unchanged.
    if (widgetRun instanceof FixedRun) {
      return dimension;
    }
    long value = dimension;
    int dependents = start.dependents.size();
    for (int i = 0; i < dependents; i++) {
      Dependency dependency = start.dependents.get(i);
      if (dependency instanceof DependencyNode) {
        DependencyNode node = (DependencyNode) dependency;
        // Dependents on the same run are skipped here, because crossing the widget is handled
        // separately below.
        if (node.run != widgetRun) {
          value = Math.min(value, findMinPosition(node, dimension + node.margin));
        }
      }
    }
    // From a widget's end, the walk also crosses back to its start: for position 0, size 100 and
    // start margin 8, it tries findMinPosition(start, -100) and the candidate -108.
    if (start == widgetRun.end) {
      long widgetDimension = widgetRun.getResolvedSize();
      value =
          Math.min(
              Math.min(value, findMinPosition(widgetRun.start, dimension - widgetDimension)),
              (dimension - widgetDimension) - widgetRun.start.margin);
    }
    return value;
  }

  // Highest position reachable from the node through its dependents
  private long findMaxPosition(DependencyNode start, long dimension) {
    WidgetRun widgetRun = start.run;
    if (widgetRun instanceof FixedRun) {
      return dimension;
    }
    long value = dimension;
    int dependents = start.dependents.size();
    for (int i = 0; i < dependents; i++) {
      Dependency dependency = start.dependents.get(i);
      if (dependency instanceof DependencyNode) {
        DependencyNode node = (DependencyNode) dependency;
        if (node.run != widgetRun) {
          value = Math.max(value, findMaxPosition(node, dimension + node.margin));
        }
      }
    }
    // From a widget's start, the walk crosses forward to its end by the resolved size and also
    // tries that position minus the end margin.
    if (start == widgetRun.start) {
      long widgetDimension = widgetRun.getResolvedSize();
      value =
          Math.max(
              Math.max(value, findMaxPosition(widgetRun.end, dimension + widgetDimension)),
              (dimension + widgetDimension) - widgetRun.end.margin);
    }
    return value;
  }

  /**
   * Appends the run and makes it the new tail.
   */
  public void addRun(WidgetRun run) {
    runs.add(run);
    tailRun = run;
  }

  public long computeOffset(RunPair pair, int orientation) {
    DependencyNode start;
    DependencyNode end;
    // A guideline counts only when its own orientation matches. Other runs must be a HorizontalRun
    // for orientation 0 and a VerticalRun otherwise, or the offset is 0.
    if (widget instanceof GuidelineRun) {
      if (((GuidelineRun) widget).orientation != orientation) {
        return 0;
      }
    } else {
      if (orientation == 0) {
        if (!(widget instanceof HorizontalRun)) {
          return 0;
        }
      } else {
        if (!(widget instanceof VerticalRun)) {
          return 0;
        }
      }
    }
    start =
        orientation == 0 ? pair.horizontalRun.start : pair.verticalRun.start;
    end = orientation == 0 ? pair.horizontalRun.end : pair.verticalRun.end;
    // The widget is linked on both sides only when its start targets the pair's start node and its
    // end targets the pair's end node.
    boolean linkedToDimension = widget.start.targets.contains(start)
        && widget.end.targets.contains(end);
    long widgetDimension = widget.getResolvedSize();
    if (linkedToDimension) {
      // Both walks start at position 0, so startPosition is the farthest extent reached forward
      // and endPosition the farthest reached backward.
      long startPosition = findMaxPosition(widget.start, 0);
      long endPosition = findMinPosition(widget.end, 0);
      long startGap = startPosition - widgetDimension;
      if (startGap >= -widget.end.margin) {
        startGap += widget.end.margin;
      }
      long endGap = -endPosition - widgetDimension - widget.start.margin;
      if (endGap >= widget.start.margin) {
        endGap -= widget.start.margin;
      }
      float bias = widget.widget.getBiasPercent(orientation);
      long gap = 0;
      // With bias 0, gap stays 0, so no extra space is added around the widget.
      if (bias > 0) {
        gap =
            (long) (((float) endGap / bias) + (((float) startGap) / (1 - bias)));
      }
      // The gap is split by bias and rounded: gap 200 with bias 0.25 gives startDimension 50 and
      // endDimension 150.
      long startDimension = (long) (0.5f + (gap * bias));
      long endDimension = (long) (0.5f + (gap * (1 - bias)));
      return startDimension + widgetDimension + endDimension + widget.start.margin
          - widget.end.margin;

    } else if (widget.start.targets.contains(start)) {
      // Only the start is attached: the result is the larger of the reachable extent and start
      // margin plus widget size.
      long resultingPosition =
          Math.max(findMaxPosition(widget.start, widget.start.margin),
              widget.start.margin + widgetDimension);
      return resultingPosition;
    } else if (widget.end.targets.contains(end)) {
      // Only the end is attached: the negated backward extent is compared with the size minus the
      // end margin.
      long resultingPosition =
          Math.max(-findMinPosition(widget.end, widget.end.margin),
              -widget.end.margin + widgetDimension);
      return resultingPosition;
    } else {
      // Neither side is attached to the pair, so only the margins and the resolved size count.
      long value = widget.start.margin + widget.getResolvedSize() - widget.end.margin;
      return value;
    }
  }
}
