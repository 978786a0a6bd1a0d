/*
 * Eagerly built singleton Factory: createList gives a new ArrayList sized to the capacity
 * argument, which throws for a negative size, and create gives a new ListExtRecord.
 */
package model.factory;

import factories.Factory;

import java.util.ArrayList;
import java.util.List;

public class ListExtFactory implements Factory {
    private static final ListExtFactory INSTANCE = new ListExtFactory();

    private ListExtFactory() {
    }

    public static ListExtFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public List createList(int size) {
        return new ArrayList(size);
    }

    @Override
    public records.ListExtRecord create() {
        return new records.ListExtRecord();
    }
}
