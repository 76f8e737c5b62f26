/*
 * Keeps a list of entities in the NodeList tracks, newest first, with count as its size. register
 * checks contains before adding and unregister removes the first equal entry, both by
 * Entity.equals, while findById and containsId match on id alone; every lookup walks the list from
 * the front, so its cost grows with the number of entries. toVector gives a fresh Vector of the
 * non-null values.
 */
package unnamed;

import java.util.Vector;

public class ObjectRegistry
{

    /**
     * getTrackList hands this list out, so entries added or removed through it are not reflected
     * in count.
     */
    NodeList tracks = new NodeList();
    int count = 0;

    /**
     * 获取轨道
     *
     * @return NodeList
     */
    public NodeList getTrackList()
    {
        return tracks;
    }

    /**
     * 查找生物对象根据ID
     *
     * @param id long 生物ID
     * @return Entity
     */
    public Entity findById(long id)
    {
        Entity result;
        // Walks from the newest entry, skipping nodes whose value is null.
        ListNode node = tracks.getFirst();
        while (node != null)
        {
            result = (Entity) node.getValue();
            // Matches on id only and ignores kind, so the most recently registered entity with
            // that id is returned.
            if (result != null && result.id == id)
            {
                return result;
            }
            node = tracks.getNext(node);
        }
        result = null;
        return result;
    }

    /**
     * 判断生物对象是否已存在
     *
     * @param e Entity 生物对象
     * @return boolean
     */
    public boolean contains(Entity e)
    {
        ListNode n = tracks.getFirst();
        while (n != null)
        {
            // Uses Entity.equals, so id and kind must both match. e must not be null.
            if (e.equals(n.getValue()))
            {
                return true;
            }
            n = tracks.getNext(n);
        }
        return false;
    }

    /**
     * 返回生物对象集合
     *
     * @return Vector
     */
    public Vector toVector()
    {
        // The Vector starts at Defaults.defaultCapacity and grows past it if needed.
        Vector v = new Vector(Defaults.defaultCapacity);

        ListNode node = tracks.getFirst();
        while (node != null)
        {
            // Null values are skipped, and each call builds a new Vector.
            if (node.getValue() != null)
            {
                v.addElement(node.getValue());
            }
            node = tracks.getNext(node);
        }
        return v;
    }

    /**
     * 添加精灵生物到注册表
     *
     * @param e Entity 生物对象
     */
    public void register(Entity e)
    {
        // Entities already present by id and kind are ignored. New entities go to the front, and
        // count stays equal to the number of entries.
        if (!contains(e))
        {
            tracks.addFirst(e);
            count++;
        }
    }

    /**
     * 判断是否存在
     *
     * @param id long
     * @return boolean
     */
    public boolean containsId(long id)
    {
        // Same walk and match as findById, answering only whether a match exists.
        ListNode node = tracks.getFirst();
        while (node != null)
        {
            Entity result = (Entity) node.getValue();
            if (result != null && result.id == id)
            {
                return true;
            }
            node = tracks.getNext(node);
        }
        return false;
    }

    /**
     * 清空数据
     */
    public void clear()
    {
        // Clearing resets count as well; otherwise later registrations would count on from the old
        // total.
        tracks.clear();
        count = 0;
    }

    /**
     * 删除生物对象
     *
     * @param e Entity
     */
    public void unregister(Entity e)
    {
        // Like contains, this calls equals on e, so e must not be null.
        ListNode n = tracks.getFirst();
        while (n != null)
        {
            if (e.equals(n.getValue()))
            {
                // Removes only the first matching node. count drops only when a node was actually
                // removed.
                tracks.remove(n);
                count--;
                break;
            }
            n = tracks.getNext(n);
        }
    }

}
