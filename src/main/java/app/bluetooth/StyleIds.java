package app.bluetooth;

import com.zenrevo.spider.R;

/**
 * Style resource ids, each initialised from the R entry of the same name.
 */
public abstract class StyleIds {

    // Named fields, each initialised from the R entry of the same name.
    public static int dialogTitle = R.style.dialogTitle;
}
