/*
 * Eagerly built singleton Factory pairing a fresh ListRecord from create with a new ArrayList from
 * createList; a negative capacity makes ArrayList throw IllegalArgumentException.
 */
package model.factory;

import factories.Factory;

import java.util.ArrayList;
import java.util.List;

public class ListRecordFactory implements Factory {
    private static final ListRecordFactory INSTANCE = new ListRecordFactory();

    private ListRecordFactory() {
    }

    public static ListRecordFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public List createList(int size) {
        return new ArrayList<>(size);
    }

    @Override
    public records.ListRecord create() {
        return new records.ListRecord();
    }
}
