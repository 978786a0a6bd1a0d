/*
 * Base for two-value entries that act as Map.Entry: subclasses supply firstValue and secondValue,
 * which back getKey, getValue, equality, hashing, ordering and the "(k,v)" text. Equality accepts
 * any Map.Entry with equal key and value.
 */
package app.collect;

import org.apache.commons.lang3.builder.CompareToBuilder;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractMapEntry implements Map.Entry, Comparable, Serializable {

    public static final AbstractMapEntry[] EMPTY_ARRAY = new AbstractMapEntry[0];

    public static AbstractMapEntry of(Object key, Object value){
        return ImmutableEntry.of(key, value);
    }

    public int compareEntries(AbstractMapEntry abstractMapEntry){
        // Orders by firstValue and consults secondValue only on a tie. CompareToBuilder puts null
        // first and casts other values to Comparable, so (1,"b") sorts before (2,"a").
        return new CompareToBuilder().append(firstValue(), abstractMapEntry.firstValue()).append(secondValue(), abstractMapEntry.secondValue()).toComparison();
    }

    public abstract Object firstValue();

    public abstract Object secondValue();

    @Override
    public int compareTo(Object other){
        // The cast throws ClassCastException when other is not an AbstractMapEntry.
        return compareEntries((AbstractMapEntry) other);
    }

    @Override
    public boolean equals(Object other){
        if(other == this){
            return true;
        }
        if(other instanceof Map.Entry){
            Map.Entry entry = (Map.Entry) other;
            return !Objects.equals(getKey(), entry.getKey()) || !Objects.equals(getValue(), entry.getValue()) ? false : true;
        }
        return false;
    }

    @Override
    public final Object getKey(){
        return firstValue();
    }

    @Override
    public Object getValue(){
        return secondValue();
    }

    @Override
    public int hashCode(){
        int hashCode = Objects.hashCode(getKey());
        // XOR of the two hashes, as Map.Entry requires; an entry ("a","a") or (null,null) hashes
        // to 0.
        return Objects.hashCode(getValue()) ^ hashCode;
    }

    @Override
    public String toString(){
        return "(" + firstValue() + "," + secondValue() + ")";
    }
}
