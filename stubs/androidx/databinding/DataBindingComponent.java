// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served): the project binds
// through static adapters only, so the component carries no members.
package androidx.databinding;

public interface DataBindingComponent {
}
