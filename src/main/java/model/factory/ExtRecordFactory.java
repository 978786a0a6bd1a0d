/*
 * Eagerly built singleton AbstractFactory whose create returns a new ExtRecord on every call,
 * never a shared one.
 */
package model.factory;

public class ExtRecordFactory extends factories.AbstractFactory {
    private static final ExtRecordFactory INSTANCE = new ExtRecordFactory();

    private ExtRecordFactory() {
    }

    public static ExtRecordFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public records.ExtRecord create() {
        return new records.ExtRecord();
    }
}
