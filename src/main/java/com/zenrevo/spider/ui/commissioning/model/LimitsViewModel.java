/*
 * Collects eleven drive parameters and decides which min/max pair describes the active limits,
 * giving both a title and a range string. Mode selection: motor operation mode 1 means frequency,
 * and motor operation mode 0 with operation mode 3 means torque. Anything else means speed. The
 * title and the range text use the same branching, so the two must change together. Every
 * parameter must be set, even the pairs that are not shown, before either method gives a
 * mode-specific result.
 */
package com.zenrevo.spider.ui.commissioning.model;

import android.content.Context;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Parameter;

import java.text.DecimalFormat;

public class LimitsViewModel
{
	private Parameter minFrequency;
	private Parameter maxFrequency;

	private Parameter minSpeed;

	private Parameter maxSpeed;
	private Parameter minTorque1;
	private Parameter maxTorque1;
	private Parameter minTorque2;
	private Parameter maxTorque2;

	private Parameter torqueLimitSelection;
	private Parameter motorOperationMode;

	private Parameter operationMode;


	public boolean isAllParams()
	{
		return (maxFrequency != null && minFrequency != null && minSpeed != null && maxSpeed != null && minTorque1 != null && maxTorque1 != null && minTorque2 != null && maxTorque2 != null && torqueLimitSelection != null && motorOperationMode != null && operationMode != null);
	}

	/**
	 * If any parameter is missing this returns the generic limits title instead of a mode-specific
	 * one.
	 */
	public String getTitleString(Context context)
	{
		return isAllParams() ? motorOperationMode.getValue() == 1
				? context.getString(R.string.settings_view_list_item_title_frequency_limits)
				: (motorOperationMode.getValue() == 0 && operationMode.getValue() == 3)
				? context.getString(R.string.settings_view_list_item_title_torque_limits)
				: context.getString(R.string.settings_view_list_item_title_speed_limits)
				: context.getString(R.string.settings_view_list_item_title_limits);
	}

	@Override
	public String toString()
	{
		if (isAllParams())
		{
			Parameter min;
			Parameter max;
			DecimalFormat decinalFormat = new DecimalFormat("0.0");

			if (motorOperationMode.getValue() == 1)
			{
				min = minFrequency;
				max = maxFrequency;
			}
			else if (motorOperationMode.getValue() == 0 && operationMode.getValue() == 3)
			{
				// In torque mode the selection picks the pair: 0 picks set 1 and 1 picks set 2.
				// Any other value leaves both null, so the result is an empty string.
				if (torqueLimitSelection.getValue() == 0)
				{
					min = minTorque1;
					max = maxTorque1;
				}
				else if (torqueLimitSelection.getValue() == 1)
				{
					min = minTorque2;
					max = maxTorque2;
				}
				else
				{
					min = null;
					max = null;
				}
			}
			else
			{
				min = minSpeed;
				max = maxSpeed;
			}

			// Each bound gets one decimal and its own unit name. For example, speed limits of 0
			// and 1500 with unit "rpm" give "0.0 rpm..1500.0 rpm".
			return (max != null && min != null) ? decinalFormat.format(min.getValue()) + " " + min.getUnitName() + ".." + decinalFormat.format(max.getValue()) + " " + max.getUnitName() : "";
		}
		else
		{
			return "";
		}
	}

	public void setMinFrequency(Parameter minFrequency)
	{
		this.minFrequency = minFrequency;
	}

	public void setMaxFrequency(Parameter maxFrequency)
	{
		this.maxFrequency = maxFrequency;
	}

	public void setMinSpeed(Parameter minSpeed)
	{
		this.minSpeed = minSpeed;
	}

	public void setMaxSpeed(Parameter maxSpeed)
	{
		this.maxSpeed = maxSpeed;
	}

	public void setMinTorque1(Parameter minTorque1)
	{
		this.minTorque1 = minTorque1;
	}

	public void setMaxTorque1(Parameter maxTorque1)
	{
		this.maxTorque1 = maxTorque1;
	}

	public void setMinTorque2(Parameter minTorque2)
	{
		this.minTorque2 = minTorque2;
	}

	public void setMaxTorque2(Parameter maxTorque2)
	{
		this.maxTorque2 = maxTorque2;
	}

	public void setTorqueLimitSelection(Parameter torqueLimitSelection)
	{
		this.torqueLimitSelection = torqueLimitSelection;
	}



	public void setMotorOperationMode(Parameter motorOperationMode)
	{
		this.motorOperationMode = motorOperationMode;
	}

	public void setOperationMode(Parameter operationMode)
	{
		this.operationMode = operationMode;
	}
}
