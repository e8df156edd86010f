/*
 * Maps keys to values using two ObjectLists; addIfAbsent appends to both together so their indexes
 * line up, and lookups search keys linearly.
 */
package unnamed;

public final class ObjectMap 
{
	public ObjectList keys;
	public ObjectList values;
	
	public ObjectMap()
	{
		this.keys = new ObjectList();
		this.values = new ObjectList();
	}
	
	public final int size()
	{
		return this.keys.size;
	}
	
	private int indexOfKey(Object object)
	{
		return this.keys.indexOf(object);
	}
	
	/**
	 * An existing key keeps its first value, and false is returned.
	 */
	public final boolean addIfAbsent(Object key, Object value)
	{
		if(this.indexOfKey(key) < 0)
		{
			this.keys.add(key);
			this.values.add(value);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public final Object get(Object key)
	{
		int index;
		if((index = this.indexOfKey(key)) < 0)
		{
			return null;
		}
		else
		{
			return this.values.get(index);
		}
	}
	
	public final Object valueAt(int index)
	{
		return this.values.get(index);
	}
}
