/*
 * Abstract layout base offering the context-plus-attributes constructor used for XML inflation.
 * Concrete subclasses must supply every nested-scrolling callback.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

/**
 * ConstraintLayout base that also implements NestedScrollingParent3.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {

    /**
     * One flag shared by all instances and subclasses; it starts false and is not set here.
     */
    public static boolean sInitialized;

    protected BaseConstraintLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }
}
