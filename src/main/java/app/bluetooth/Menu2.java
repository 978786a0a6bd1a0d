package app.bluetooth;

import com.zenrevo.spider.R;

/**
 * Menu resource ids, each initialised from the R entry of the same name.
 */
public abstract class Menu2 {

    // Named fields, each initialised from the R entry of the same name.
    public static int home_menu = R.menu.home_menu;
    public static int hybrid_module_menu = R.menu.hybrid_module_menu;
    public static int menu_add_backup = R.menu.menu_add_backup;
    public static int menu_backup_list = R.menu.menu_backup_list;
    public static int menu_delete_backups = R.menu.menu_delete_backups;
    public static int modified_parameters = R.menu.modified_parameters;
}
