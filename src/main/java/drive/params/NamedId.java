/*
 * Immutable pair of an integer id and a name, where the name may be null.
 */
package drive.params;

import androidx.annotation.Nullable;

import com.zenrevo.spider.drive.model.BaseModel;

public class NamedId extends BaseModel {

    private final int id;

    private final String name;

    public NamedId(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final NamedId namedId = (NamedId) o;

        // Two instances are equal only when both id and name match, with null names matching each
        // other; hashCode mixes the same two fields.
        if (id != namedId.id) return false;
        return name != null ? name.equals(namedId.name) : namedId.name == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    
    @Nullable
    public String getName() {
        return name;
    }
}
