/*
 * Serializes a reference value into a one-field JSON string, e.g. 1.5 gives {"reference":1.5}.
 * org.json rejects NaN and infinite doubles with a JSONException, which is rethrown here as a
 * RuntimeException.
 */
package com.zenrevo.spider.drive.command;

import com.zenrevo.spider.drive.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SetReferenceCommand extends BaseModel<SetReferenceCommand> {
    public SetReferenceCommand()
    {
    }

    public String toJsonString( double reference )
    {
        try {
            final JSONObject json = new JSONObject();
            json.put( "reference", reference );
            return json.toString();
        } catch( JSONException ex )
        {
            throw new RuntimeException( "toJsonString(), failed to generate message" );
        }
    }
}
