/*
 * Holds the five parameters that describe an analog input scaling and turns them into one summary
 * line. toString returns an empty string until every parameter has been set. Raw limits get no
 * decimals and scaled limits get one. For example, with min 4, max 20, unit value name "mA" and
 * scaled 0 to 100, it gives "4..20 mA = 0.0..100.0". The unit text is the unit parameter's value
 * name, not a unit name.
 */
package com.zenrevo.spider.ui.commissioning.model;

import com.zenrevo.spider.model.Parameter;

import java.text.DecimalFormat;

public class AIListViewItemModel
{
	private Parameter aiMin;
	private Parameter aiMax;
	private Parameter aiScaledMin;
	private Parameter aiScaledMax;
	private Parameter aiUnit;

	public Parameter getAiMin()
	{
		return aiMin;
	}

	public void setAiMin(Parameter aiMin)
	{
		this.aiMin = aiMin;
	}

	public Parameter getAiMax()
	{
		return aiMax;
	}

	public void setAiMax(Parameter aiMax)
	{
		this.aiMax = aiMax;
	}

	public Parameter getAiScaledMin()
	{
		return aiScaledMin;
	}

	public void setAiScaledMin(Parameter aiScaledMin)
	{
		this.aiScaledMin = aiScaledMin;
	}

	public Parameter getAiScaledMax()
	{
		return aiScaledMax;
	}

	public void setAiScaledMax(Parameter aiScaledMax)
	{
		this.aiScaledMax = aiScaledMax;
	}

	public Parameter getAiUnit()
	{
		return aiUnit;
	}

	public void setAiUnit(Parameter aiUnit)
	{
		this.aiUnit = aiUnit;
	}

	/**
	 * toString relies on this check before it dereferences any parameter.
	 */
	public boolean isAllParams()
	{
		return (aiMin != null && aiMax != null && aiScaledMin != null && aiScaledMax != null && aiUnit != null);
	}

	@Override
	public String toString()
	{
		DecimalFormat decinalFormat1 = new DecimalFormat("0.0");
		DecimalFormat decinalFormat = new DecimalFormat("0");
		return isAllParams() ? decinalFormat.format(getAiMin().getValue()) + ".."
				+ decinalFormat.format(getAiMax().getValue()) + " " + getAiUnit().getValueName() + " = "
				+ decinalFormat1.format(getAiScaledMin().getValue()) + ".."
				+ decinalFormat1.format(getAiScaledMax().getValue()) : "";
	}
}
