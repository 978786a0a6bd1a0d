/*
 * Derives the attribute list for a drive parameter from its flags and resolves each attribute's
 * label and icon through an Android Context.
 */
package com.zenrevo.spider.drive.parameter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import java.util.ArrayList;
import java.util.List;

public class ParameterAttributeHandler {
    /**
     * Attributes are added in the enum's declaration order, and a parameter flagged both
     * write-protected and write-protected in UI shows only WRITE_PROTECTED. For example, a
     * modified, write-protected signal gives MODIFIED, WRITE_PROTECTED, SIGNAL.
     */
    public static List<ParameterAttribute> getAttributes(DriveParameterWrapper parameter) {
        List<ParameterAttribute> attributes = new ArrayList<>();
        // MODIFIED means the parameter is not at its default value.
        if (!parameter.isAtDefault()) {
            attributes.add(ParameterAttribute.MODIFIED);
        }
        if (parameter.isWriteProtected()) {
            attributes.add(ParameterAttribute.WRITE_PROTECTED);
        }
        if (parameter.isWriteProtectedInUi() && !attributes.contains(ParameterAttribute.WRITE_PROTECTED)) {
            attributes.add(ParameterAttribute.WRITE_PROTECTED_IN_UI);
        }
        if (parameter.isWriteProtectedWhenStartActive()) {
            attributes.add(ParameterAttribute.WRITE_PROTECTED_WHEN_START_ACTIVE);
        }
        if (parameter.isWritableToDefaultOnly()) {
            attributes.add(ParameterAttribute.WRITE_TO_DEFAULT_ONlY);
        }
        if (parameter.isWriteToDefaultDisabled()) {
            attributes.add(ParameterAttribute.WRITE_TO_DEFAULT_DISABLED);
        }
        if (parameter.isSource()) {
            attributes.add(ParameterAttribute.SOURCE);
        }
        if (parameter.isTrigger()) {
            attributes.add(ParameterAttribute.TRIGGER);
        }
        if (parameter.isSignal()) {
            attributes.add(ParameterAttribute.SIGNAL);
        }

        return attributes;
    }

    public static String getAttributeText(Context context, ParameterAttribute parameterAttribute) {
        return context.getString(parameterAttribute.getTextResourceId());
    }

    public static Drawable getAttributeIcon(Context context, ParameterAttribute parameterAttribute) {
        // Looks up the icon resource through ContextCompat, which resolves it against the
        // context's theme.
        return ContextCompat.getDrawable(context, parameterAttribute.getIconResourceId());
    }
}
