package app.paramlist;

// This interface is used for receiving item selection events
public interface ItemSelectionListener {
    // Callback called when item is selected
    void onItemSelected(Object item);
}
