package com.bratenor.base;

/**
 * A ring of a fixed set of reusable items. getNext() hands out the slot after the last one handed
 * out (the oldest once all are used); only handed-out items take part in containsOne/toString.
 */
public class LimitedList<T>
{
    private final T[] m_items;
    private int m_next = 0;
    private int m_used = 0;

    public LimitedList(T[] items)
    {
        m_items = items;
    }

    public synchronized T getNext()
    {
        T item = m_items[m_next];
        m_next = (m_next + 1) % m_items.length;
        if (m_used < m_items.length)
            m_used++;
        return item;
    }

    /** true when a handed-out item equals one of the candidates (item.equals(candidate)) */
    public synchronized boolean containsOne(Object[] candidates)
    {
        if (candidates == null)
            return false;
        for (int i = 0; i < m_used; i++)
        {
            T item = m_items[i];
            if (item == null)
                continue;
            for (Object c : candidates)
            {
                if (c != null && item.equals(c))
                    return true;
            }
        }
        return false;
    }

    @Override
    public synchronized String toString()
    {
        StringBuilder sb = new StringBuilder("[");
        // newest first
        for (int k = 1; k <= m_used; k++)
        {
            int i = (m_next - k + m_items.length) % m_items.length;
            if (k > 1)
                sb.append("; ");
            sb.append(m_items[i]);
        }
        return sb.append("]").toString();
    }
}
