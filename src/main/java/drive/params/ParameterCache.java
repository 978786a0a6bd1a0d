package drive.params;

import com.zenrevo.spider.drive.parameter.ParameterID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds parameters keyed by shared ParameterID instances. A stored parameter replaces any earlier
 * one with the same group and param id. The parameter map is not synchronized, only the listener
 * list is.
 */
public class ParameterCache {

    private final List listeners;
    private final List pending;

    private final Map parameters;

    public ParameterCache() {
        this.listeners = new ArrayList();
        this.pending = new ArrayList();
        this.parameters = new HashMap();

    }


    /**
     * Takes keys from the singleton registry, so equal ids always yield the same key object.
     */
    private ParameterID getKey( int groupId, int paramId ) {
        return KeyRegistry.getInstance().getOrCreateKey( groupId, paramId );
    }

    private ParameterID keyOf( DriveParameter driveParameter ) {
        return this.getKey( driveParameter.getGroupId(), driveParameter.getParamId() );
    }

    
    public void store( DriveParameter driveParameter ) {
        this.parameters.put( this.keyOf( driveParameter ), driveParameter );
    }

    
    public void addListener( ParameterListener parameterListener ) {

        synchronized ( this.listeners ) {

            this.listeners.add( parameterListener );

        }
    }

    public boolean contains( int groupId, int paramId ) {

        ParameterID key = this.getKey( groupId, paramId );

        return this.parameters.containsKey( key );
    }

    /**
     * Finds the parameter identified by the groupId and paramId
     *
     * @return The DriveParameter; Null if not found.
     */
    public @org.jetbrains.annotations.Nullable
    DriveParameter find( int groupId, int paramId ) {


        // Does two lookups, and each creates a registry key if none exists yet. A plain get with a
        // null check would behave the same, because null is never stored as a value.
        if ( this.contains( groupId, paramId ) ) {

            return (DriveParameter) this.parameters.get(this.getKey( groupId, paramId ));


        } else {
            return null;
        }
    }

    /**
     * Runs the DriveParameter changed event on the first listener registered for its key.
     */
    public void notifyListeners( DriveParameter driveParameter ) {

        synchronized ( this.listeners ) {

            for ( ParameterListener listener : (List<ParameterListener>) this.listeners ) {

                if ( this.keyOf( driveParameter ).equals( listener.getKey() ) ) {

                    listener.onChanged( driveParameter );
                    // Only the first matching listener is called. Later listeners for the same key
                    // get no event.
                    break;

                }

            }

        }



    }

    public void removeListener( ParameterListener parameterListener ) {
        synchronized ( this.listeners ) {
            this.listeners.remove( parameterListener );

        }

    }


}
