package unnamed;

public class ItemRegistry
{
    /**
     * One shared registry, keyed by Account id.
     */
    public static ItemRegistry instance = new ItemRegistry();

    private LongHashMap registry = new LongHashMap();

    public Account getById(long index)
    {
        Object foobar = registry.get(index);

        // Null when the id is absent or the stored value is not an Account.
        return foobar != null && foobar instanceof Account ?
            (Account) foobar : null;
    }

    public void clear()
    {
        registry.clear();
    }

    public void register(Account next)
    {
        registry.put(next.getId(), next);
    }

    public boolean contains(long index)
    {
        return registry.containsKey(index);
    }
}
