/*
 * Stores an editor's initial surrounding text and selection in an EditorInfo. On Android R and
 * later it uses the platform method, and on older versions it writes extras to a Bundle. On older
 * versions the selection is first made relative to the given sub-text. Invalid ranges and password
 * fields store null text. Text longer than 2048 chars is cut to a 2048-char window around the
 * selection, without splitting surrogate pairs.
 */
package app.inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.core.util.Preconditions;

public abstract class EditorInfoCompat {
   private static final String[] EMPTY_STRINGS = new String[0];

   private static boolean isPasswordInputType(int inputType) {
      // Keeps only the low 12 bits, which hold the class and variation, before comparing against
      // three fixed combinations.
      inputType &= 4095;
      return inputType == 129 || inputType == 225 || inputType == 18;
   }

   private static boolean isSurrogateAt(CharSequence cs, int index, int affinity) {
      // Affinity 0 checks for a low surrogate, affinity 1 checks for a high surrogate, and any
      // other affinity returns false.
      if (affinity != 0) {
         return affinity != 1 ? false : Character.isHighSurrogate(cs.charAt(index));
      } else {
         return Character.isLowSurrogate(cs.charAt(index));
      }
   }

   public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
      editorInfo.contentMimeTypes = contentMimeTypes;
   }

   public static void setSurroundingSubText(EditorInfo editorInfo, CharSequence text, int subTextStart) {
      Preconditions.checkNotNull(text);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         Api30Impl.setInitialSurroundingSubText(editorInfo, text, subTextStart);
      } else {
         int selStart = editorInfo.initialSelStart;
         int selEnd = editorInfo.initialSelEnd;
         int headIndex;
         // Head and tail are the lower and upper selection ends, shifted by subTextStart. For
         // example, selStart 10, selEnd 5 and subTextStart 3 give head 2 and tail 7.
         if (selStart > selEnd) {
            headIndex = selEnd - subTextStart;
         } else {
            headIndex = selStart - subTextStart;
         }

         int tailIndex;
         if (selStart > selEnd) {
            tailIndex = selStart - subTextStart;
         } else {
            tailIndex = selEnd - subTextStart;
         }

         int length = text.length();
         // An offset that falls outside the sub-text stores null text with a 0,0 selection.
         if (subTextStart < 0 || headIndex < 0 || tailIndex > length) {
            putSurroundingText(editorInfo, null, 0, 0);
         } else if (isPasswordInputType(editorInfo.inputType)) {
            putSurroundingText(editorInfo, null, 0, 0);
         } else if (length <= 2048) {
            putSurroundingText(editorInfo, text, headIndex, tailIndex);
         } else {
            putTruncatedSurroundingText(editorInfo, text, headIndex, tailIndex);
         }

      }
   }

   public static void setSurroundingText(EditorInfo editorInfo, CharSequence text) {
      // On R and later the platform method handles everything. Older versions reuse the sub-text
      // path with offset 0.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         Api30Impl.setInitialSurroundingSubText(editorInfo, text, 0);
      } else {
         setSurroundingSubText(editorInfo, text, 0);
      }

   }

   private static void putSurroundingText(EditorInfo editorInfo, CharSequence surroundingText, int selectionHead, int selectionTail) {
      // Creates the extras bundle only if the editor has none yet.
      if (editorInfo.extras == null) {
         editorInfo.extras = new Bundle();
      }

      SpannableStringBuilder builder = null;
      if (surroundingText != null) {
         builder = new SpannableStringBuilder(surroundingText);
      }

      // A null builder is still written, so it replaces any earlier text under the same key.
      editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder);
      editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
      editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionTail);
   }

   // Keeps at most 2048 chars around the selection, dropping the selection itself if it is longer than 1024
   private static void putTruncatedSurroundingText(EditorInfo editorInfo, CharSequence surroundingText, int selectionHead, int selectionTail) {
      int selectionLength = selectionTail - selectionHead;
      if (selectionLength > 1024) {
         selectionLength = 0;
      }

      // For example, with length 5000, head 3000 and tail 3100: selection 100, remaining 1900,
      // total 1948, preferred before 1558, after min(1900, 390) = 390, before 1558. The copy is
      // 2048 chars, and the new selection is 1558 to 1658.
      int surroundingRemainingLength = surroundingText.length() - selectionTail;
      int offsetsTotalLength = 2048 - selectionLength;
      int preferredBeforeLength = (int)(offsetsTotalLength * 0.8);
      int afterLength = Math.min(surroundingRemainingLength, offsetsTotalLength - Math.min(selectionHead, preferredBeforeLength));
      int remainingSpace = offsetsTotalLength - afterLength;
      int beforeLength = Math.min(selectionHead, remainingSpace);
      int beforeStart = selectionHead - beforeLength;
      // A low surrogate at the start would split a pair, so the window moves forward one char.
      if (isSurrogateAt(surroundingText, beforeStart, 0)) {
         ++beforeStart;
         --beforeLength;
      }

      // A high surrogate at the end would split a pair, so it is dropped.
      if (isSurrogateAt(surroundingText, selectionTail + afterLength - 1, 1)) {
         --afterLength;
      }

      int lengthToCopy = beforeLength + selectionLength + afterLength;
      CharSequence surroundingTextSubSequence;
      // True only when the selection exceeded 1024 and was zeroed. The text before and after the
      // selection is then joined without the selection.
      if (selectionLength != selectionTail - selectionHead) {
         CharSequence before = surroundingText.subSequence(beforeStart, beforeStart + beforeLength);
         CharSequence after = surroundingText.subSequence(selectionTail, selectionTail + afterLength);
         surroundingTextSubSequence = TextUtils.concat(before, after);
      } else {
         surroundingTextSubSequence = surroundingText.subSequence(beforeStart, beforeStart + lengthToCopy);
      }

      // The selection now starts right after the kept prefix, and it is empty when the selection
      // was dropped.
      int newSelectionHead = 0 + beforeLength;
      putSurroundingText(editorInfo, surroundingTextSubSequence, newSelectionHead, newSelectionHead + selectionLength);
   }

   /**
    * Keeps the R-only EditorInfo call in its own class, so it is reached only after the version
    * check.
    */
   private abstract static class Api30Impl {
      static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence text, int subTextStart) {
         editorInfo.setInitialSurroundingSubText(text, subTextStart);
      }
   }
}
