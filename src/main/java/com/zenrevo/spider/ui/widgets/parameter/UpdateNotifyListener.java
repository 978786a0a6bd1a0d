/*
 * Callback interface that receives the activity and a Bundle message on update or on error.
 */
package com.zenrevo.spider.ui.widgets.parameter;

import android.os.Bundle;

import com.zenrevo.spider.BaseActivity;

public interface UpdateNotifyListener {

	public void onUpdate(BaseActivity activity, Bundle message);

	public void onError(BaseActivity activity, Bundle message);

}
