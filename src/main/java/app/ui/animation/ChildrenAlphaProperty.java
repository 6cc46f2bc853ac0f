/*
 * Animatable float property that fades all children of a ViewGroup together. set records the value
 * in a tag on the group and applies it to each current child. get reads that tag back, defaulting
 * to 1, so an animator can start from the last value set.
 */
package app.ui.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> childrenAlpha = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    /**
     * Stores the alpha in the group's tag and applies it to every child.
     */
    @Override
    public void set(ViewGroup object, Float value) {
        // A null value fails when unboxed here, before the tag or any child changes.
        float alpha = value;
        // Only children present now are updated; views added afterwards keep their own alpha until
        // the next set.
        object.setTag(R.id.mtrl_internal_children_alpha_tag,value);
        int childCount = object.getChildCount();
        for(int i=0;i<childCount;i++)
        {
            object.getChildAt(i).setAlpha(alpha);
        }
    }

    /**
     * Returns the stored alpha, or 1 if none was set.
     */
    @Override
    public Float get(ViewGroup object) {
        Float alpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
        if (alpha == null) {
            return 1f;
        }
        return alpha;
    }
}
