package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Stand-in for Realm's query: filters the stored objects of one class by field values. */
public class RealmQuery<E> {
    private final List<E> mRows;

    RealmQuery(List<E> rows) {
        mRows = new ArrayList<>(rows);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> kept = new ArrayList<>();
        for (E row : mRows) {
            if (Objects.equals(Realm.fieldValue(row, fieldName), value)) {
                kept.add(row);
            }
        }
        mRows.retainAll(kept);
        return this;
    }

    public E findFirst() {
        return mRows.isEmpty() ? null : mRows.get(0);
    }
}
