/*
 * Factory implementation whose create builds a new Product on every call.
 */
package app.factory;

import app.core.Factory;
import app.model.Product;

public class DefaultFactory extends Factory {

    @Override
    public Product create(){
        return new Product();
    }
}
