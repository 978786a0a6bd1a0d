/*
 * Eagerly built singleton Factory: createList returns a new ArrayList with the given initial
 * capacity, and create returns a new BlockRecord each call.
 */
package model.factory;

import factories.Factory;

import java.util.ArrayList;
import java.util.List;

public class BlockFactory implements Factory {
    private static final BlockFactory INSTANCE = new BlockFactory();

    private BlockFactory() {
    }

    public static BlockFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public List createList(int size) {
        return new ArrayList(size);
    }

    @Override
    public records.BlockRecord create() {
        return new records.BlockRecord();
    }
}
