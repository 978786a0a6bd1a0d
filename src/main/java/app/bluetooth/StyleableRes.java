package app.bluetooth;

import com.zenrevo.spider.R;

/**
 * Styleable attribute arrays and indexes, each initialised from the R entry of the same name.
 */
public abstract class StyleableRes {

    // Named fields, each initialised from the R entry of the same name.
    public static int[] ActionButton = R.styleable.ActionButton;
    public static int ActionButton_background = R.styleable.ActionButton_background;
    public static int ActionButton_disabledTextColor = R.styleable.ActionButton_disabledTextColor;
    public static int ActionButton_showIcon = R.styleable.ActionButton_showIcon;
    public static int ActionButton_text = R.styleable.ActionButton_text;
    public static int ActionButton_textColor = R.styleable.ActionButton_textColor;
    public static int[] BackButton = R.styleable.BackButton;
    public static int BackButton_showIcon = R.styleable.BackButton_showIcon;
    public static int BackButton_text = R.styleable.BackButton_text;
    public static int BackButton_textColor = R.styleable.BackButton_textColor;
    public static int[] BasicItemRow = R.styleable.BasicItemRow;
    public static int BasicItemRow_arrowVisible = R.styleable.BasicItemRow_arrowVisible;
    public static int BasicItemRow_title = R.styleable.BasicItemRow_title;
    public static int BasicItemRow_value = R.styleable.BasicItemRow_value;
    public static int[] BasicSwitchRow = R.styleable.BasicSwitchRow;
    public static int BasicSwitchRow_checked = R.styleable.BasicSwitchRow_checked;
    public static int BasicSwitchRow_title = R.styleable.BasicSwitchRow_title;
    public static int[] CustomLocalRemoteButton = R.styleable.CustomLocalRemoteButton;
    public static int CustomLocalRemoteButton_type = R.styleable.CustomLocalRemoteButton_type;
    public static int[] PlaceholderEmptyView = R.styleable.PlaceholderEmptyView;
    public static int PlaceholderEmptyView_message = R.styleable.PlaceholderEmptyView_message;
    public static int PlaceholderEmptyView_title = R.styleable.PlaceholderEmptyView_title;
    public static int[] TwoWayGauge = R.styleable.TwoWayGauge;
    public static int TwoWayGauge_backgroundColor = R.styleable.TwoWayGauge_backgroundColor;
    public static int TwoWayGauge_fontSize = R.styleable.TwoWayGauge_fontSize;
    public static int TwoWayGauge_progressColor = R.styleable.TwoWayGauge_progressColor;
    public static int TwoWayGauge_showLabels = R.styleable.TwoWayGauge_showLabels;
    public static int TwoWayGauge_strokeWidth = R.styleable.TwoWayGauge_strokeWidth;
    public static int TwoWayGauge_viewHeight = R.styleable.TwoWayGauge_viewHeight;
}
