/*
 * A growable list of Object references backed by an array that only grows: add appends after
 * ensureCapacity has made room, get and indexOf read only the first size slots, and clear nulls
 * those slots without shrinking the array. Because the fields are public, any caller that writes
 * elements or size directly must keep size within elements.length.
 */
package unnamed;

public final class ObjectList
{

	public ObjectList()
	{
		elements = new Object[10];
		capacityIncrement = 0;
	}

	private static Object[] copyArray(Object source[], int newLength)
	{
		Object copy[] = new Object[newLength];
		System.arraycopy(source, 0, copy, 0, Math.min(source.length, newLength));
		return copy;
	}

	private void ensureCapacity(int minCapacity)
	{
		int oldCapacity = elements.length;
		if(minCapacity > oldCapacity)
		{
			int newCapacity;
			// With capacityIncrement 0 the array doubles, so the eleventh add grows 10 slots to
			// 20; a positive increment grows by that amount instead, and the result is never below
			// minCapacity.
			if((newCapacity = capacityIncrement <= 0 ? oldCapacity * 2 : oldCapacity + capacityIncrement) < minCapacity)
				newCapacity = minCapacity;
			elements = copyArray(elements, newCapacity);
		}
	}

	public final int indexOf(Object obj)
	{
		return indexOf(obj, 0);
	}

	private int indexOf(Object obj, int start)
	{
		if(obj == null)
		{
			for(int n = start; n < size; n++)
				if(elements[n] == null)
					return n;

		} else
		{
			for(int n = start; n < size; n++)
				if(obj.equals(elements[n]))
					return n;

		}
		return -1;
	}

	public final Object get(int index)
	{
		if(index >= size)
			throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append(index).append(" >= ").append(size).toString());
		else
			return elements[index];
	}

	public final void add(Object obj)
	{
		ensureCapacity(size + 1);
		elements[size++] = obj;
	}

	public final void clear()
	{
		// Slots are nulled so the backing array stops referring to the removed objects.
		for(int n = 0; n < size; n++)
			elements[n] = null;

		size = 0;
	}

	public final int hashCode()
	{
		return super.hashCode();
	}

	public final String toString()
	{
		return super.toString();
	}

	public Object elements[];

	public int size;

	public int capacityIncrement;
}
