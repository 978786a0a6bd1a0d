/*
 * Variant of the discrete list picker whose shown value comes from an AppSetting instead of the
 * parameter's value name. Its update passes the chosen parameter to the activity's changeLanguage
 * rather than writing it to the drive and reading it back. The labels refresh only once both the
 * parameter and the setting are present, whichever is set first.
 */
package com.zenrevo.spider.ui.widgets.parameter;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.model.AppSetting;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterDiscreteValue;

/**
 * Slightly modified discrete list editor to place a language change into this component.
 */
public class LanguageEditor extends DiscreteListEditor {

	/**
	 * TAG for logging purpose.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = LanguageEditor.class.getSimpleName();

	private AppSetting language;

	public LanguageEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LanguageEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppSetting getLanguage() {
		return language;
	}

	@Override
	public void setParameter(Parameter parameter) {
		// The base labels are skipped, so nothing is shown until language is also set.
		this.parameter = parameter;
		refresh();
	}

	public void setLanguage(AppSetting language) {
		this.language = language;
		refresh();
	}

	private void refresh() {
		if (parameter != null && language != null) {
			parameterName.setText(parameter.getParamName());
			// get appropriate value name from parameter discrete values
			for (ParameterDiscreteValue value : getParameter().getDiscreteValues()) {
				// There is no break, so with several matches the last one's name is shown; with
				// none, the value text keeps what it showed before.
				if (value.getValue() == Integer.valueOf(language.getValue())) {
					parameterValue.setText(value.getValueName());
				}
			}
		}
	}

	@Override
	public void triggerUpdate() {
		BaseActivity activity = (BaseActivity) getContext();
		try {
			startSpinning();
			// No read-back follows, unlike the base class.
			activity.changeLanguage(getParameter());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
