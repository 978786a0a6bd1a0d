package drive.params;

import com.zenrevo.spider.drive.parameter.ParameterID;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide pool of ParameterID objects, so each group and param id pair maps to one shared
 * instance.
 */
public class KeyRegistry {

    private static KeyRegistry instance;

    private final List keys;

    private KeyRegistry() {
        this.keys = new ArrayList();
    }

    public synchronized static KeyRegistry getInstance() {
        if ( instance == null ) {
            instance = new KeyRegistry();
        }
        return instance;
    }

    /**
     * Method that saves a new Key into the keys List.
     */
    private void addKey( ParameterID newKey ) {

        if ( !this.keys.contains( newKey ) ) {
            this.keys.add( newKey );
        }
    }

    /**
     * Linear search over all keys, synchronized on the registry so each pair maps to one key.
     */
    public synchronized ParameterID getOrCreateKey( int famGrpId, int offset ) {

        for ( Object keyObj : this.keys ) {

            ParameterID key = (ParameterID) keyObj;

            if ( key.getGroupId() == famGrpId && key.getParamId() == offset ) {
                return key;

            }

        }

        ParameterID key = new ParameterID( famGrpId, offset );
        this.addKey( key );

        return key;
    }
}
