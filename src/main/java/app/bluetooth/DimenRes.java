package app.bluetooth;

import com.zenrevo.spider.R;

/**
 * Holds a single non-final dimension id.
 */
public abstract class DimenRes {

    public static int dimen_7f07009a = 2131165338;

    // Named fields, each initialised from the R entry of the same name.
    public static int dialogMargin = R.dimen.dialogMargin;
}
