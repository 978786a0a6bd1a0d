/*
 * Turns a parameter wrapper's state into the ordered list of ParamFlag values to show, and
 * resolves each flag's label and icon through an Android Context.
 */
package drive.params;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods related to param flags.
 */
public abstract class ParamFlags {

    public static Drawable getIcon( final Context context, final ParamFlag flag ) {
        // The resource is resolved on each call; nothing is cached here.
        return ContextCompat.getDrawable( context, flag.getIconResId() );
    }

    public static String getLabel( final Context context, final ParamFlag flag ) {
        return context.getString( flag.getLabelResId() );
    }


    /**
     * The checks run in the enum's declaration order, so the list comes out in that order. Each
     * flag appears at most once, and a parameter with no matching state gives an empty list.
     */
    public static List<ParamFlag> getFlags( DriveParameterWrapper driveParameter ) {


        List<ParamFlag> paramFlags = new ArrayList<ParamFlag>();

        if ( !driveParameter.isAtDefault() ) {
            paramFlags.add( ParamFlag.MODIFIED );
        }

        if ( driveParameter.isWriteProtected() ) {
            paramFlags.add( ParamFlag.WRITE_PROTECTED );
        }

        // UI-only write protection is dropped when full write protection is already present, so a
        // parameter with both yields WRITE_PROTECTED alone.
        if ( driveParameter.isWriteProtectedInUi() && !paramFlags.contains( ParamFlag.WRITE_PROTECTED ) ) {
            paramFlags.add( ParamFlag.WRITE_PROTECTED_IN_UI );
        }

        if ( driveParameter.isWriteProtectedWhenStartActive() ) {
            paramFlags.add( ParamFlag.WRITE_PROTECTED_WHEN_START_ACTIVE );
        }

        if ( driveParameter.isWritableToDefaultOnly() ) {
            paramFlags.add( ParamFlag.WRITE_TO_DEFAULT_ONlY );
        }

        if ( driveParameter.isWriteToDefaultDisabled() ) {
            paramFlags.add( ParamFlag.WRITE_TO_DEFAULT_DISABLED );
        }

        if ( driveParameter.isSource() ) {
            paramFlags.add( ParamFlag.SOURCE );
        }

        if ( driveParameter.isTrigger() ) {
            paramFlags.add( ParamFlag.TRIGGER );
        }

        if ( driveParameter.isSignal() ) {
            paramFlags.add( ParamFlag.SIGNAL );
        }

        return paramFlags;
    }

}
