/*
 * Eagerly built singleton AbstractFactory; create returns a new BasicRecord on each call.
 */
package model.factory;

public class RecordFactory extends factories.AbstractFactory {
    private static final RecordFactory INSTANCE = new RecordFactory();

    private RecordFactory() {
    }

    public static RecordFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public records.BasicRecord create() {
        return new records.BasicRecord();
    }
}
