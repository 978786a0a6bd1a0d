/*
 * Base for a callback tied to one fixed ParameterID. ParameterCache.notifyListeners compares that
 * key with a changed parameter's key and calls onChanged on a match.
 */
package drive.params;

import com.zenrevo.spider.drive.parameter.ParameterID;

/**
 * Listener for changes of single parameter values.
 */
public abstract class ParameterListener {

    private final ParameterID key;

    public ParameterListener( ParameterID key ) {

        this.key = key;
    }

    public ParameterID getKey() {
        return key;
    }


    protected abstract void onChanged( final DriveParameter parameter );


    @org.jetbrains.annotations.NotNull
    @Override
    public String toString() {
        return "[" + this.key.getGroupId() + "," + this.key.getParamId() + "]";
    }

}
