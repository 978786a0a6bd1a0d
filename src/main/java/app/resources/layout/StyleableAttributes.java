/*
 * Holds public static int arrays together with index fields that name positions within them.
 * viewAttrsNameIndex and toolbarAttrsNameIndex are left at the default 0, so they select the first
 * entry. The other indices are 1 and 2, which stay within viewAttrs' three entries and
 * toolbarAttrs' two. All fields are mutable statics.
 */
package app.resources.layout;

public abstract class StyleableAttributes {
    public static int viewAttrsNameIndex;
    public static int viewAttrsIdIndex = 1;
    public static int viewAttrsTagIndex = 2;
    public static int toolbarAttrsNameIndex;
    public static int toolbarAttrsTagIndex = 1;

    public static int[] textAppearanceAttrs = {16843173, 16843551, 16844359, 2130968624, 2130969213};
    public static int[] dialogAttrs = {2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110};
    public static int[] recyclerAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969102, 2130969111, 2130969112, 2130969113, 2130969847};
    public static int[] viewAttrs = {16842755, 16842960, 16842961};
    public static int[] toolbarAttrs = {16842755, 16842961};
    public static int[] itemAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] switchAttrs = {16843173, 16844052};
}
