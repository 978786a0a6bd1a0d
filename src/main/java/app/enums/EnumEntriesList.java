/*
 * Read-only list view over an enum constants array, held without copying, so later writes to the
 * array show through. Lookups use each constant's ordinal as its expected index instead of
 * scanning.
 */
package app.enums;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

final class EnumEntriesList extends AbstractList implements EnumEntries, Serializable {
    private final Enum[] elements;

    public EnumEntriesList(Enum[] entries){
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.elements = entries;
    }

    @Override
    public int getSize(){
        return elements.length;
    }

    @Override
    public final boolean contains(Object element){
        if(!(element instanceof Enum)){
            return false;
        }
        return containsEnum((Enum) element);
    }

    public boolean containsEnum(Enum element){
        Intrinsics.checkNotNullParameter(element, "element");
        // Found only if the slot at the element's ordinal holds that same constant. An ordinal
        // past the end gets null from getOrNull, and a constant of another enum fails the identity
        // test.
        return ArraysKt.getOrNull(this.elements, element.ordinal()) == element;
    }

    @Override
    public Enum get(int i){
        // An index outside 0 to length-1 throws IndexOutOfBoundsException before the array is
        // read.
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(i, this.elements.length);
        return this.elements[i];
    }

    @Override
    public final int indexOf(Object element){
        if(!(element instanceof Enum)){
            return -1;
        }
        return ordinalIndexOf((Enum) element);
    }

    public int ordinalIndexOf(Enum element){
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        if(ArraysKt.getOrNull(this.elements, ordinal) != element){
            return -1;
        }
        return ordinal;
    }

    public int indexOfEnum(Enum element){
        Intrinsics.checkNotNullParameter(element, "element");
        return indexOf(element);
    }

    @Override
    public final int lastIndexOf(Object element){
        if(!(element instanceof Enum)){
            return -1;
        }
        // Returns the same result as indexOf, since only the ordinal slot is ever checked.
        return indexOfEnum((Enum) element);
    }
}
