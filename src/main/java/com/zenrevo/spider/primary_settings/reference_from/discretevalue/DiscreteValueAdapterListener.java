/*
 * Callback that receives the data model and the discrete value the user tapped.
 */
package com.zenrevo.spider.primary_settings.reference_from.discretevalue;

import com.zenrevo.spider.drive.parameter.DiscreteValue;

public interface DiscreteValueAdapterListener<T> {

    void onItemClick(T model, DiscreteValue dischargeValue);
}
