package com.zenrevo.spider.ui.commissioning.model;

import android.content.res.Resources;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.PackedBoolean;
import com.zenrevo.spider.model.PackedBooleanParameter;
import com.zenrevo.spider.model.Parameter;

/**
 * Builds a cable-failure supervision summary from an enable bit and a function code, using string
 * resources for the label. It gives an empty string until both parameters are set or when the bit
 * is missing.
 */
public class CableFailureViewModel
{
	private Parameter supervisionFunction;
	private PackedBooleanParameter supervisionSelection;
	private Resources resources;

	public CableFailureViewModel(Resources resources)
	{
		this.resources = resources;
	}

	public Parameter getSupervisionFunction()
	{
		return supervisionFunction;
	}

	public void setSupervisionFunction(Parameter supervisionFunction)
	{
		this.supervisionFunction = supervisionFunction;
	}

	public PackedBooleanParameter getSupervisionSelection()
	{
		return supervisionSelection;
	}

	public void setSupervisionSelection(PackedBooleanParameter supervisionSelection)
	{
		this.supervisionSelection = supervisionSelection;
	}

	public boolean isAllParams()
	{
		if (supervisionSelection != null && supervisionFunction != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		if (isAllParams())
		{
			// Only bit 0 of the packed selection is read, and it decides whether supervision is
			// enabled.
			PackedBoolean supervisionSelectionBool = supervisionSelection.getBit(0);

			if (supervisionSelectionBool != null)
			{
				// When the bit is clear the text is the "off" string, whatever the function code.
				// When the bit is set, the code is cast to int and mapped as follows: 1 gives
				// fault, 2 gives warning, 3 gives warning and freeze. Any other code, such as 0,
				// shows the parameter's own value name.
				if (supervisionSelectionBool.getValue().isValue())
				{
					switch ((int) supervisionFunction.getValue())
					{
					case 1:
						return resources.getString(R.string.commissioning_ai_scaling_cable_failure_fault);
					case 2:
						return resources.getString(R.string.commissioning_ai_scaling_cable_failure_warning);
					case 3:
						return resources.getString(R.string.commissioning_ai_scaling_cable_failure_warning_and_freeze);
					default:
						return supervisionFunction.getValueName();
					}
				}
				return resources.getString(R.string.off);
			}
		}
		return "";
	}
}
