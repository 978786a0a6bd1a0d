/*
 * Lays out one widget along one axis through a start node, an end node and a DimensionNode, which
 * subclasses wire up and resolve. connectWithOffset and connectWithDimension link nodes in both
 * directions, adding a target on one side and a dependent on the other, so updates can flow back
 * along dependents. apply_constraint waits until both anchor targets are resolved. It then sizes a
 * MATCH_CONSTRAINT dimension through applyDimension and places the widget, either exactly between
 * the anchors or offset by bias. getTargetNode and getTargetNodeForSide turn an anchor's target
 * into a node on the target widget's horizontal or vertical run.
 */
package constraint.solver;

import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;

public abstract class WidgetRun implements Dependency {
  /**
   * Chooses the branch in applyDimension; any value other than 0 to 3 leaves the dimension
   * unresolved there.
   */
  public int matchMode;
  ChainRun chain;
  protected ConstraintWidget.DimensionBehaviour behavior;
  DimensionNode dimension = new DimensionNode(this);
  public int runOffset = 0;
  boolean resolved = false;
  public DependencyNode start = new DependencyNode(this);
  public DependencyNode end = new DependencyNode(this);
  protected Alignment alignment = Alignment.NONE;
  ConstraintWidget widget;

  public WidgetRun(ConstraintWidget widget) {
    this.widget = widget;
  }

  abstract void buildDependencies();

  @Override
  public abstract void update(Dependency dependency);

  protected final void connectWithOffset(
          DependencyNode type1, DependencyNode type2, int margin) {
    // The margin is overwritten, so when one node is connected several times the last margin wins.
    type1.targets.add(type2);
    type1.margin = margin;
    type2.dependents.add(type1);
  }

  protected final void connectWithDimension(DependencyNode start, DependencyNode targetStart, int endOffset, DimensionNode target) {
    // start now depends on both targetStart and this run's own dimension node. The given
    // DimensionNode and endOffset are stored on start, and start is registered as a dependent of
    // targetStart and of that given node.
    start.targets.add(targetStart);
    start.targets.add(dimension);

    start.ratio = endOffset;
    start.dimension = target;

    targetStart.dependents.add(start);
    target.dependents.add(start);
  }


  protected void apply_constraint(Dependency dependency, ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {

    // Both anchors are expected to have targets, because the nodes returned here are read without
    // a null check.
    DependencyNode start = getTargetNode(startAnchor);
    DependencyNode end = getTargetNode(endAnchor);
    if (start.resolved && end.resolved) {
      // Margins pull the positions inward, so the space available is the distance between the
      // anchors minus both margins.
      int startPosition = start.value + startAnchor.getMargin();
      int endPosition = end.value - endAnchor.getMargin();
      int dimension = endPosition - startPosition;
      // Only an unresolved MATCH_CONSTRAINT dimension is sized from the available space; other
      // sizes must already be resolved.
      if (!this.dimension.resolved && this.behavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
        applyDimension(orientation, dimension);
      }

      if (this.dimension.resolved) {
        float bias;
        // An exact fit takes both anchor positions as they are.
        if (this.dimension.value == dimension) {
          // match the constraints !
          this.start.resolve(startPosition);
          this.end.resolve(endPosition);
          return;
        } else {
          if (orientation == 0) {
            bias = this.widget.getHorizontalBiasPercent();
          } else {
            bias = this.widget.getVerticalBiasPercent();
          }

          // Both anchors target the same node, so the widget is centered on that point using the
          // raw node value and bias 0.5.
          if (start == end) {
            startPosition = start.value;
            endPosition = end.value;
            bias = 0.5f;
          }

          // For example, start 0, end 300, size 100 and bias 0.3 give 0.5 + 200 × 0.3 = 60.5,
          // truncated to 60; the end then resolves to 160.
          this.start.resolve((int) (0.5f + startPosition + (endPosition - startPosition - this.dimension.value) * bias));
          this.end.resolve(this.start.value + this.dimension.value);
        }
      }
    }
  }


  protected void onBeforeResolve(Dependency dependency) {
  }

  protected void onAfterResolve(Dependency dependency) {
  }

  abstract void resolveDependencies();

  abstract void applyResolved();

  protected final int clampDimension(int dimension, int orientation) {
    int intendedValue = 0;
    int maxDimension = 0;
    // The minimum width is read up front but used only on the horizontal branch; the vertical
    // branch reads the minimum height itself.
    int minDimension = widget.mMatchConstraintMinWidth;
    if (orientation == 0) {
      maxDimension = widget.mMatchConstraintMaxWidth;
      // The maximum applies only when it is positive. With min 50 and max 200, a requested 300
      // becomes 200 and a requested 30 becomes 50.
      intendedValue = Math.max(minDimension, dimension);
      if (maxDimension > 0) {
        intendedValue = Math.min(maxDimension, intendedValue);
      }
      if (intendedValue == dimension) {
        return dimension;
      }
    } else {
      maxDimension = widget.mMatchConstraintMaxHeight;
      intendedValue = Math.max(widget.mMatchConstraintMinHeight, dimension);
      if (maxDimension > 0) {
        intendedValue = Math.min(maxDimension, intendedValue);
      }
      if (intendedValue == dimension) {
        return dimension;
      }
    }
    return intendedValue;
  }

  // Resolves the dimension according to the match mode: plain, wrapped, percent of the parent or ratio
  private void applyDimension(int orientation, int requestedDimension) {
    switch (this.matchMode) {
      case 0:
        break;
      case 1:
        // Wrap mode takes the clamped wrap size, but never more than the space between the
        // anchors.
        dimension.resolve(Math.min(clampDimension(dimension.wrapDimension, orientation), requestedDimension));
        return;
      case 2: {
        // Percent mode leaves the dimension unresolved until there is a parent whose size on the
        // same axis is resolved.
        ConstraintWidget parent = widget.getParent();
        if (parent == null) {
          return;
        }
        DimensionNode other;
        if (orientation == 0) {
          other = parent.horizontalRun.dimension;
        } else {
          other = parent.verticalRun.dimension;
        }
        if (!other.resolved) {
          return;
        }
        float percent = orientation == 0 ? widget.mMatchConstraintPercentWidth : widget.mMatchConstraintPercentHeight;
        // For example, parent size 400 and percent 0.25 give 100, which is then clamped at the end
        // of the method.
        requestedDimension = (int) (other.value * percent + 0.5f);
        break;
      }
      case 3: {
        WidgetRun run = widget.horizontalRun;
        // When both axes are in ratio mode, neither is resolved here.
        if (run.behavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && run.matchMode == 3) {
          WidgetRun vertical = widget.verticalRun;
          if (vertical.behavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && vertical.matchMode == 3) {
            return;
          }
        }
        // Each axis is sized from the other axis, so width = ratio × height and height = width /
        // ratio: ratio 2 and height 50 give width 100. The ratio result is not clamped.
        if (orientation == 0) {
          run = widget.verticalRun;
        }
        if (!run.dimension.resolved) {
          return;
        }
        float ratio = widget.getDimensionRatio();
        int value;
        if (orientation == 1) {
          value = (int) (run.dimension.value / ratio + 0.5f);
        } else {
          value = (int) (ratio * run.dimension.value + 0.5f);
        }
        dimension.resolve(value);
        return;
      }
      default:
        return;
    }
    dimension.resolve(clampDimension(requestedDimension, orientation));
  }

  protected final DependencyNode getTargetNode(ConstraintAnchor anchor) {
    ConstraintAnchor targetAnchor = anchor.mTarget;
    if (targetAnchor == null) {
      return null;
    }

    ConstraintWidget target = targetAnchor.mOwner;
    WidgetRun run;
    switch (targetAnchor.mType) {
      case LEFT: {
        run = target.horizontalRun;
        return run.start;
      }
      case RIGHT: {
        run = target.horizontalRun;
        return run.end;
      }
      case TOP: {
        run = target.verticalRun;
        return run.start;
      }
      case BOTTOM: {
        run = target.verticalRun;
        return run.end;
      }
      case BASELINE: {
        // Baseline targets resolve to the vertical run's baseline node, and anchor types not
        // listed return null.
        return target.verticalRun.baseline;
      }
    }
    return null;
  }

  protected final DependencyNode getTargetNodeForSide(ConstraintAnchor anchor, int orientation) {
    ConstraintAnchor targetAnchor = anchor.mTarget;
    if (targetAnchor == null) {
      return null;
    }

    ConstraintWidget target = targetAnchor.mOwner;
    WidgetRun run;
    // The run is chosen by the orientation argument, not by the anchor type. LEFT or TOP map to
    // start, RIGHT or BOTTOM map to end, and any other type yields null.
    if (orientation == 0) {
      run = target.horizontalRun;
    } else {
      run = target.verticalRun;
    }

    DependencyNode node = null;
    switch (targetAnchor.mType) {
      case LEFT:
      case TOP: {
        node = run.start;
        break;
      }
      case RIGHT:
      case BOTTOM: {
        node = run.end;
        break;
      }
    }
    return node;
  }


  public long getResolvedSize() {
    // Returns 0 while the dimension is unresolved, so callers such as ChainRun count an unsized
    // widget as zero length.
    if (dimension.resolved) {
      return dimension.value;
    }
    return 0;
  }

  public boolean isResolved() {
    // Reports the run's own flag, which is separate from dimension.resolved.
    return resolved;
  }

  abstract boolean isValid();

  enum Alignment {
    NONE, START, END, CENTER
  }
}
