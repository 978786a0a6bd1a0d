package app.widget;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

/**
 * ConstraintLayout base that also implements NestedScrollingParent3.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {

    /**
     * Mutable static flag shared by all subclasses; nothing in this class sets it.
     */
    public static boolean sInitialized;

    protected BaseConstraintLayout(){
        // Passes null for both superclass constructor arguments.
        super(null, null);
    }
}
