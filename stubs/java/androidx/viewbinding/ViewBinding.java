// Stand-in for androidx.viewbinding (androidx.databinding:viewbinding is not served here): the one
// interface that the hand-kept binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
