/* Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime is not served). */
package androidx.databinding;

public interface DataBindingComponent {
}
