/*
 * Fixed key-value pair whose setValue always throws; of() returns one shared instance whenever
 * both arguments are null.
 */
package app.collect;

public class ImmutableEntry extends AbstractMapEntry {

    public static final ImmutableEntry[] ENTRY_ARRAY = new ImmutableEntry[0];

    private static final ImmutableEntry EMPTY = new ImmutableEntry(null, null);

    public final Object key;

    public final Object value;

    /**
     * The constructor does no such sharing, so new ImmutableEntry(null, null) is a separate
     * object, though it still equals EMPTY.
     */
    public ImmutableEntry(Object key, Object value){
        this.key = key;
        this.value = value;
    }

    public static ImmutableEntry empty(){
        return EMPTY;
    }

    public static ImmutableEntry of(Object firstValue, Object secondValue){
        if(firstValue == null && secondValue == null){
            return empty();
        }
        return new ImmutableEntry(firstValue, secondValue);
    }

    @Override
    public Object firstValue(){
        return key;
    }

    @Override
    public Object secondValue(){
        return value;
    }

    @Override
    public Object setValue(Object value){
        throw new UnsupportedOperationException();
    }
}
