// Stand-in for MultiType 2.x's ProviderNotFoundException (me.drakeet.multitype), which the served
// MultiType 3.5.0 no longer has (its BinderNotFoundException is package-private): thrown when no
// binder is registered for an item's class.
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(@NonNull Class<?> clazz) {
        super("Do you have registered the provider for {className}.class in the adapter/Pool?"
                .replace("{className}", clazz.getSimpleName()));
    }
}
