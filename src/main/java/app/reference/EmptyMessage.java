/*
 * Message model with no fields of its own beyond BaseModel.
 */
package app.reference;

import com.zenrevo.spider.drive.model.BaseModel;

public class EmptyMessage extends BaseModel {
}
