package drive.params;

/**
 * Listener for changes of single parameter values.
 */
public abstract class ParameterListener {

    private final ParameterKey key;

    public ParameterListener( ParameterKey key ) {

        this.key = key;
    }

    public ParameterKey getKey() {
        return key;
    }


    /**
     * Called while the cache holds its listener lock. Adding or removing listeners from another
     * thread inside this call will wait.
     */
    protected abstract void onChanged( final DriveParameter parameter );


    @org.jetbrains.annotations.NotNull
    @Override
    public String toString() {
        return "[" + this.key.getGroupId() + "," + this.key.getParamId() + "]";
    }

}
