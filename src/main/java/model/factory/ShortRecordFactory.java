/*
 * Eagerly built singleton AbstractFactory; create returns a fresh ShortRecord on each call, never
 * a shared one.
 */
package model.factory;

public class ShortRecordFactory extends factories.AbstractFactory {
    private static final ShortRecordFactory INSTANCE = new ShortRecordFactory();

    private ShortRecordFactory() {
    }

    public static ShortRecordFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public records.ShortRecord create() {
        return new records.ShortRecord();
    }
}
