/*
 * ArrayList that serializes itself through Externalizable: writeExternal stores the element count
 * and then each element, and readExternal reads the count back and re-adds that many objects in
 * order. Elements that are not Serializable are written as null, so the count and positions
 * survive but those values come back as null.
 */
package com.solrilix.health.bean.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SerializableList<E> extends ArrayList<E> implements
        Externalizable, Serializable {

    /**
     * Externalizable needs a public no-argument constructor to recreate the list before
     * readExternal fills it.
     */
    public SerializableList() {
    }

    public SerializableList(final Collection<? extends E> c) {
        super(c);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(final ObjectInput input) throws IOException,
            ClassNotFoundException {
        final int elementCount = input.readInt();
        // Pre-sizing to the stored count avoids repeated growth while the elements are re-added.
        ensureCapacity(elementCount);
        for (int i = 0; i < elementCount; i++) {
            add((E) input.readObject());
        }
    }

    @Override
    public void writeExternal(final ObjectOutput output) throws IOException {
        output.writeInt(size());
        for (int i = 0; i < size(); i++) {
            if (get(i) instanceof Serializable) {
                output.writeObject(get(i));
            } else {
                output.writeObject(null);
            }
        }
    }
}
